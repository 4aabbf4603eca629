/*
 * Runs the mobile-number login step. init pre-fills the field from the stored "mobile_number",
 * then resets "is_verified" to false and clears the stored number. A tap validates the input,
 * hides the keyboard and sends the number through WebModule.checkPhone. On a true "result" the
 * number is stored again and FragmentVerification opens; otherwise the server's error message or
 * the failure message is shown. While a request is pending, the button is disabled and a progress
 * indicator replaces its label.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wang.avi.AVLoadingIndicatorView;

import ir.oblenix.gardeshgaryar.ActivityMain;
import ir.oblenix.gardeshgaryar.FragmentBase;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.custom_view.CustomEditText;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.helper.HelperScreen;
import ir.oblenix.gardeshgaryar.helper.HelperString;
import ir.oblenix.gardeshgaryar.utility.UIHelper;
import ir.oblenix.gardeshgaryar.webservice.OnResultListener;
import ir.oblenix.gardeshgaryar.webservice.WebModule;

import org.json.JSONObject;

public class FragmentLogin extends FragmentBase {
    private UI ui;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login, container, false);

        ui = new UI(view);

        init();

        return view;
    }

    private void init() {
        // The field is filled before the preference is cleared below; reversing the order would
        // lose the previous number.
        if (!AppPreferences.get("mobile_number", "").isEmpty())
            ui.edtMobile.setText(AppPreferences.get("mobile_number", ""));

        // Starting a login resets verification, and the number is stored again only after the
        // server accepts it.
        AppPreferences.set("is_verified", false);
        AppPreferences.set("mobile_number", "");
    }

    @Override
    public void setOnClicks() {
        ui.txtCheckPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validation()) {
                    HelperScreen.hideSoftKeyboard(ui.edtMobile);
                    checkPhone();
                }
            }
        });
    }

    /**
     * An empty field and a number rejected by HelperString.isMobile each show their own toast, and
     * the empty check comes first.
     */
    private boolean validation() {
        if (ui.edtMobile.getText().toString().isEmpty()) {
            ((ActivityMain) activity).showToast(getString(R.string.enter_mobile_number));
            return false;
        }

        if (!HelperString.isMobile(ui.edtMobile.getText().toString())) {
            ((ActivityMain) activity).showToast(getString(R.string.mobile_number_is_invalid));
            return false;
        }

        return true;
    }

    private void checkPhone() {
        // Disabling the button while the request runs stops a second tap from sending another
        // request.
        ui.txtCheckPhone.setEnabled(false);
        ui.txtCheckPhone.setText("");
        ui.avProgress.setVisibility(View.VISIBLE);
        // Captured before the request so the stored value is the number that was sent, even if the
        // field changes meanwhile.
        final String mobileNumber = ui.edtMobile.getText().toString();

        WebModule.checkPhone(mobileNumber, new OnResultListener() {
            @Override
            public void onSuccessfullyResponse(JSONObject response, String tag) {
                // A screen left before the answer opens nothing more.
                if (!isAdded())
                    return;
                ui.txtCheckPhone.setEnabled(true);
                ui.txtCheckPhone.setText(getString(R.string.login));
                ui.avProgress.setVisibility(View.INVISIBLE);

                // A missing "result" key defaults to false and is handled like a refusal.
                if (WebModule.getValue(response, "result", false)) {
                    AppPreferences.set("mobile_number", mobileNumber);

                    ActivityMain.openFragment(new FragmentVerification(), true, "verification", null);
                } else {
                    ui.txtCheckPhone.setEnabled(true);
                    ui.txtCheckPhone.setText(getString(R.string.login));
                    ui.avProgress.setVisibility(View.INVISIBLE);

                    ((ActivityMain) activity).showToast(WebModule.getValue(response, "errorMessage", ""));
                }
            }

            @Override
            public void onError(String message, String tag) {
                // A fragment no longer attached skips the toast and the view updates.
                if (!isAdded())
                    return;
                ((ActivityMain) activity).showToast(message);

                // Re-enables the button and restores its label so the user can retry.
                ui.txtCheckPhone.setEnabled(true);
                ui.txtCheckPhone.setText(getString(R.string.login));
                ui.avProgress.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Holds the login screen's views as public fields; this class only passes the root view to
     * UIHelper.
     */
    public class UI extends UIHelper {
        public CustomEditText edtMobile;
        public CustomTextView txtCheckPhone;
        public AVLoadingIndicatorView avProgress;

        public UI(View v) {
            super(v);
        }
    }
}
