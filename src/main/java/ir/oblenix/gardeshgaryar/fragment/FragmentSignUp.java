/*
 * Collects a display name and an optional profile photo and posts them as a multipart sign-up
 * request. Tapping the photo opens a MediaPicker dialog whose onResult stores the picked file path
 * and previews it; tapping submit checks the name, hides the keyboard and calls signUp. While the
 * request runs, the submit text is blanked and a spinner shown, and both response listeners
 * restore them. On success the returned token and name are saved to preferences, the drawer menu
 * is synced and the back stack is popped through the "start" entry; otherwise a toast reports the
 * failure.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.wang.avi.AVLoadingIndicatorView;

import ir.oblenix.gardeshgaryar.ActivityMain;
import ir.oblenix.gardeshgaryar.FragmentBase;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.app.Logger;
import ir.oblenix.gardeshgaryar.custom_view.CustomEditText;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.helper.HelperApp;
import ir.oblenix.gardeshgaryar.helper.HelperScreen;
import ir.oblenix.gardeshgaryar.utility.UIHelper;
import ir.oblenix.gardeshgaryar.utility.gallery.MediaPicker;
import ir.oblenix.gardeshgaryar.utility.gallery.SessionIdentifierGenerator;
import ir.oblenix.gardeshgaryar.webservice.AppHelper;
import ir.oblenix.gardeshgaryar.webservice.Url;
import ir.oblenix.gardeshgaryar.webservice.VolleyMultipartRequest;
import ir.oblenix.gardeshgaryar.webservice.VolleySingleton;
import ir.oblenix.gardeshgaryar.webservice.WebModule;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSignUp extends FragmentBase implements MediaPicker.ResultCallback {
    private static final int REQUEST_GALLERY_INTENT = 1221;
    private UI ui;
    /**
     * Path of the chosen photo; it stays empty until onResult runs, and while empty getByteData
     * adds no image part.
     */
    private String filePath = "";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_sign_up, container, false);
        ui = new UI(view);

        init();

        return view;
    }

    private void init() {
        ui.edtName.setText(AppPreferences.get("user_name", ""));
    }

    private void showGalleryIntent(int mediaType) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Media type 2 switches the pick to videos; any other value picks images.
        if (mediaType == 2)
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_GALLERY_INTENT);
    }

    @Override
    public void setOnClicks() {
        ui.imgProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaPicker mediaPicker = new MediaPicker();
                mediaPicker.setCustomView(R.layout.dialog_choose_photo);
                mediaPicker.setGalleryButtonId(R.id.txtGallery);
                mediaPicker.setCameraButtonId(R.id.txtCamera);
                // The picker is limited to images and resized to 256 as needed, and a camera shot
                // is written under G.DIR_PICK_IMAGE with a new session id as its .jpg name.
                mediaPicker.setMediaType(MediaPicker.IMAGE);
                mediaPicker.setResizeIfNeeded(256);
                mediaPicker.setCameraDestiantionFilePath(G.DIR_PICK_IMAGE + SessionIdentifierGenerator.nextSessionId() + ".jpg");
                // Registering this fragment as the callback is what routes the picked path to
                // onResult.
                mediaPicker.setResultCallback(FragmentSignUp.this);
                mediaPicker.show(((ActivityMain) activity).getSupportFragmentManager(), "mediaPicker");
            }
        });
        ui.txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isValid()) {
                    HelperScreen.hideSoftKeyboard(ui.edtName);
                    signUp();
                }
            }
        });
    }

    private boolean isValid() {
        // Only an empty field fails; a name made of spaces passes, since the text is not trimmed.
        if (ui.edtName.getText().toString().isEmpty()) {
            ((ActivityMain) activity).showToast(getString(R.string.enter_name));
            return false;
        }
        return true;
    }

    private void signUp() {
        final String url = Url.SIGN_UP;

        // Blanking the button text and showing the spinner marks the request as pending; both
        // listeners undo this first.
        ui.txtSubmit.setText("");
        ui.avProgress.setVisibility(View.VISIBLE);

        Logger.Log("url : " + url);

        // An empty map, so getHeaders supplies no headers of its own.
        final Map<String, String> mHeaders = new ArrayMap<>();

        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, url,
                null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        Logger.Log("result : " + result.toString());
                        ui.avProgress.setVisibility(View.INVISIBLE);
                        ui.txtSubmit.setText(G.resources.getString(R.string.submit));

                        if (WebModule.getValue(result, "result", false)) {
                            // The user object sits at data[0].user; each lookup is given an empty
                            // default of the type it expects.
                            JSONObject user = WebModule.getValue(WebModule.getValue(WebModule.getValue(result, "data", new JSONArray()), 0, new JSONObject()), "user", new JSONObject());
                            AppPreferences.set("token", WebModule.getValue(user, "token", ""));
                            AppPreferences.set("user_name", WebModule.getValue(user, "name", ""));
                            // Runs after the token and name are stored; popBackStackImmediate then
                            // removes every entry down to and including the one named "start".
                            FragmentNavigationDrawer.syncMenu();
                            ActivityMain.fragmentManager.popBackStackImmediate("start", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                            ((ActivityMain) activity).showToast(AppPreferences.get("user_name", "") + " عزیز، خوش آمدید!");
                        } else
                            ((ActivityMain) activity).showToast(WebModule.getValue(result, "errorMessage", ""));
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Logger.Log("error : " + error.toString());
                        ui.avProgress.setVisibility(View.INVISIBLE);
                        ui.txtSubmit.setText(G.resources.getString(R.string.submit));

                        // No connection and timeout share the offline message, a ServerError gets
                        // the server message, and any other error shows its own message.
                        if (error != null && (error instanceof NoConnectionError || error instanceof TimeoutError))
                            ((ActivityMain) activity).showToast(G.resources.getString(R.string.rm_no_internet_connection));
                        else if (error != null && error instanceof ServerError)
                            ((ActivityMain) activity).showToast(G.resources.getString(R.string.rm_server_error));
                        else
                            ((ActivityMain) activity).showToast(error.getMessage());
                    }
                }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                try {
                    // The name is percent-encoded as UTF-8, so a space becomes "+"; the mobile
                    // number is sent from preferences unencoded. Every Java platform must support
                    // UTF-8, so the catch is not expected to run.
                    params.put("name", URLEncoder.encode(ui.edtName.getText().toString(), "utf-8"));
                    params.put("mobileNumber", AppPreferences.get("mobile_number", ""));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Logger.Log("params : " + params.toString());
                return params;
            }


            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Map<String, VolleyMultipartRequest.DataPart> files = new HashMap<>();
                // The part's file name is the text after the last slash, so "/pics/a1.jpg" is sent
                // as "a1.jpg"; a path with no slash gives index 0 and sends the whole path.
                if (!filePath.isEmpty())
                    files.put("image", new VolleyMultipartRequest.DataPart(filePath.substring(filePath.lastIndexOf("/") + 1, filePath.length()), AppHelper.getFileDataFromFile(G.context, filePath), "image/jpeg"));
                Logger.Log("files : " + files.toString());
                return files;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return mHeaders;
            }
        };

        // A 600000 ms (ten minute) timeout with one retry; with a multiplier of 1.0, Volley raises
        // the retry's timeout to 600000 + 600000 × 1.0 = 1200000 ms.
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(600000, 1, 1.0f));

        VolleySingleton.getInstance(G.context).addToRequestQueue(volleyMultipartRequest);
    }

    @Override
    public void onResult(String filePath, boolean isFromCamera) {
        // Stored so the next signUp attaches the photo, then decoded from the file and shown as
        // the profile image.
        this.filePath = filePath;
        ui.imgProfile.setImageBitmap(HelperApp.getBitmapFromFile(G.context, this.filePath));
    }

    /**
     * Holds the views that signUp and setOnClicks use; only the root view is passed to the
     * UIHelper constructor.
     */
    public class UI extends UIHelper {
        public ImageView imgProfile;
        public CustomEditText edtName;
        public CustomTextView txtSubmit;
        public AVLoadingIndicatorView avProgress;

        public UI(View view) {
            super(view);
        }
    }
}
