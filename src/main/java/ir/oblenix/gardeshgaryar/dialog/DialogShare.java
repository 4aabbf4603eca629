/*
 * Shares a place as text through IntentManager. One option sends a map link built from the place's
 * latitude and longitude. The other sends a page link whose query carries the place's id and type,
 * Base64-encoded and then URL-encoded. Both messages start with the app name and place name, and
 * both options dismiss afterwards. The place comes from the "place" argument.
 */
package ir.oblenix.gardeshgaryar.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.Logger;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.helper.HelperNavigation;
import ir.oblenix.gardeshgaryar.helper.IntentManager;
import ir.oblenix.gardeshgaryar.model.Place;
import ir.oblenix.gardeshgaryar.utility.UIHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DialogShare extends DialogBase {
    private UI ui;
    private Place place;
    private OnResultListener onResultListener;

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public DialogShare() {
        // Default empty Place so the click handlers have an object even when no "place" argument
        // is supplied.
        place = new Place();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_share, container, false);
        ui = new UI(view);
        init();
        return view;
    }

    private void init() {
        if (getArguments() != null && getArguments().containsKey("place"))
            place = (Place) getArguments().getSerializable("place");
        ui.txtLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appName = getString(R.string.gardeshgaryar_khusestan_application);
                String placeName = place.getName();
                String location = getString(R.string.location_colon);
                // Coordinates are appended as-is, comma separated: lat 31.3 and lng 48.6 give
                // q=31.3,48.6.
                String link = "https://maps.google.com/?q=" + place.getLat() + "," + place.getLng();
                IntentManager.newInstance(getActivity()).shareIntent(appName + "\n" + placeName + "\n" + location + "\n" + link);
                dismiss();
            }
        });
        ui.txtPage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                byte[] data;
                // Payload is "id,type", e.g. id 12 and type 3 give "12,3".
                String text = place.getId() + "," + place.getType();
                Logger.Log("place share: " + text);
                try {
                    // Base64.DEFAULT wraps lines and adds a trailing newline, and its output may
                    // hold +, / and =; the URLEncoder call below turns all of these into percent
                    // escapes for the query.
                    data = Base64.encode(text.getBytes("UTF-8"), Base64.DEFAULT);
                    String appName = getString(R.string.gardeshgaryar_khusestan_application);
                    String placeName = place.getName();
                    String description = getString(R.string.share_place_description);
                    String link = "http://places-share.example/?place=" + URLEncoder.encode(new String(data));
                    IntentManager.newInstance(getActivity()).shareIntent(appName + "\n" + placeName + "\n" + description + "\n" + link);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                // Dismisses whether or not encoding succeeded.
                dismiss();
            }
        });
    }

    @Override
    public void setOnClicks() {

    }

    public class UI extends UIHelper {
        public CustomTextView txtLocation;
        public CustomTextView txtPage;

        public UI(View view) {
            super(view);
        }
    }

    public interface OnResultListener {
        void onResult(HelperNavigation.Apps result);
    }
}
