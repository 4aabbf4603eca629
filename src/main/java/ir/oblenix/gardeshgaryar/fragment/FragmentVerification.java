/*
 * Runs the screen where the user types a four-digit SMS code sent to the mobile number stored
 * under "mobile_number", and lets them request a new code or go back and change the number. Typing
 * and backspace move focus across the four boxes; sending joins them into one code for
 * WebModule.activation. On success the returned user data goes into AppPreferences and the
 * verification back stack is cleared. A one-minute resend wait is kept in the "resend_timer"
 * preference as a start time, so startTimer can rebuild the countdown in every onStart and after
 * each successful resend.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.balysv.materialripple.MaterialRippleLayout;
import com.wang.avi.AVLoadingIndicatorView;

import ir.oblenix.gardeshgaryar.ActivityMain;
import ir.oblenix.gardeshgaryar.FragmentBase;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.custom_view.CustomEditText;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.helper.HelperDate;
import ir.oblenix.gardeshgaryar.helper.HelperScreen;
import ir.oblenix.gardeshgaryar.utility.UIHelper;
import ir.oblenix.gardeshgaryar.webservice.OnResultListener;
import ir.oblenix.gardeshgaryar.webservice.WebModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentVerification extends FragmentBase {

    private UI ui;
    /**
     * Countdown shown on the resend button; it stays null when no wait remains, and it is
     * cancelled in onStop and onDestroy.
     */
    private CountDownTimer timer;
    /**
     * Resend wait of 60000 ms (one minute), measured from the time stored in "resend_timer".
     */
    private static final int DEFAULT_TIMER = 1 * 60 * 1000;

    public FragmentVerification() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_verification, container, false);
        ui = new UI(view);
        init();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so a wait still pending when the user left resumes with its
        // remaining time.
        startTimer();
    }

    private void init() {
        // Stays false until activation succeeds, where it is set to true.
        AppPreferences.set("is_verified", false);
        // The stored number sits between the two message parts; it is an empty string if no number
        // is stored.
        ui.txtVerification.setText(G.resources.getString(R.string.message_verification_pre) + " " +
                AppPreferences.get("mobile_number", "") + " " +
                G.resources.getString(R.string.message_verification_post));
        // Backspace chain; edtFirst gets no listener because it has no box before it.
        setBackSpaceListener(ui.edtSecond, ui.edtFirst);
        setBackSpaceListener(ui.edtThird, ui.edtSecond);
        setBackSpaceListener(ui.edtForth, ui.edtThird);
        // Forward chain: text in one box moves focus to the next one.
        ui.edtFirst.addTextChangedListener(setWatcher(ui.edtFirst, ui.edtSecond));
        ui.edtSecond.addTextChangedListener(setWatcher(ui.edtSecond, ui.edtThird));
        ui.edtThird.addTextChangedListener(setWatcher(ui.edtThird, ui.edtForth));
        // The last box has nothing to move to, so filling it hides the keyboard instead.
        ui.edtForth.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!ui.edtForth.getText().toString().isEmpty()) {
                    HelperScreen.hideSoftKeyboard(ui.edtForth);
                }
            }
        });
    }

    @Override
    public void setOnClicks() {
        ui.rippleResend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCode();
            }
        });
        ui.txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activation runs only when all four boxes hold text.
                if (validation())
                    activation();
            }
        });
        ui.rippleChangeMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // reset timer if user press change mobile number button
                AppPreferences.set("resend_timer", 0L);
                // Clears every entry down to and including the "start" entry, then opens the login
                // screen with the "login" and "start" tags.
                ActivityMain.fragmentManager.popBackStackImmediate("start", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                ActivityMain.openFragment(new FragmentLogin(), true, "login", "start", null);
            }
        });
    }

    /**
     * Builds a watcher that moves focus to nextTextView once textView holds any text.
     */
    private TextWatcher setWatcher(final CustomEditText textView, final CustomEditText nextTextView) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!textView.getText().toString().isEmpty())
                    nextTextView.requestFocus();
            }
        };
    }

    /**
     * On a delete key press, the first press clears editText if it holds text; a press in an empty
     * box moves focus to lastEditText.
     */
    private void setBackSpaceListener(final CustomEditText editText, final CustomEditText lastEditText) {
        editText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only ACTION_DOWN is handled, so one key press acts once and not also on its
                // key-up event.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!editText.getText().toString().isEmpty())
                        editText.setText("");
                    else
                        lastEditText.requestFocus();
                }
                // Returning false leaves the event unconsumed, so the box's own key handling still
                // runs.
                return false;
            }
        });
    }

    /**
     * Shows a toast and returns false if any of the four boxes is empty.
     */
    private boolean validation() {
        if (ui.edtFirst.getText().toString().isEmpty() ||
                ui.edtSecond.getText().toString().isEmpty() ||
                ui.edtThird.getText().toString().isEmpty() ||
                ui.edtForth.getText().toString().isEmpty()) {
            ((ActivityMain) activity).showToast(getString(R.string.enter_verification_code_validation));
            return false;
        }
        return true;
    }

    private void activation() {
        // Boxes holding 1, 2, 3 and 4 give the code "1234".
        String activeNumber = ui.edtFirst.getText().toString() +
                ui.edtSecond.getText().toString() +
                ui.edtThird.getText().toString() +
                ui.edtForth.getText().toString();
        // Swaps the button text for a spinner; only the failure and error paths below restore the
        // button.
        ui.txtLogin.setEnabled(false);
        ui.txtLogin.setText("");
        ui.avProgress.setVisibility(View.VISIBLE);
        // Without a stored number, no request is sent and the user goes straight to the login
        // screen.
        if (AppPreferences.get("mobile_number", "").isEmpty()) {
            ActivityMain.openFragment(new FragmentLogin(), false, "login", null);
            return;
        }
        WebModule.activation(AppPreferences.get("mobile_number", ""), activeNumber, new OnResultListener() {
            @Override
            public void onSuccessfullyResponse(JSONObject result, String tag) {
                if (WebModule.getValue(result, "result", false)) {
                    try {
                        // Reads "user" from the first element of the "data" array;
                        // getJSONObject(0) throws JSONException when that array is empty, which
                        // the catch below only prints.
                        JSONObject jsonObject = WebModule.getValue(WebModule.getValue(result, "data", new JSONArray()).getJSONObject(0), "user", new JSONObject());
                        AppPreferences.set("token", WebModule.getValue(jsonObject, "token", ""));
                        AppPreferences.set("user_name", WebModule.getValue(jsonObject, "name", ""));
                        AppPreferences.set("user_image", WebModule.getValue(jsonObject, "image", ""));
                        AppPreferences.set("is_verified", true);
                        // A verified user needs no resend wait, so it is cleared.
                        AppPreferences.set("resend_timer", 0L);
                        // Removes the verification and login entries so back does not return to
                        // them.
                        ActivityMain.fragmentManager.popBackStackImmediate("start", FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        // If the response carried no token, the user is sent on to the sign-up
                        // screen.
                        if (AppPreferences.get("token", "").isEmpty())
                            ActivityMain.openFragment(new FragmentSignUp(), true, "sign_up", "start", null);
                        FragmentNavigationDrawer.syncMenu();
                        ((ActivityMain) activity).updateToken();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Server refused the code: the button comes back and the server's
                    // "errorMessage" is shown.
                    ui.txtLogin.setEnabled(true);
                    ui.txtLogin.setText(G.resources.getString(R.string.send));
                    ui.avProgress.setVisibility(View.INVISIBLE);
                    ((ActivityMain) activity).showToast(WebModule.getValue(result, "errorMessage", ""));
                }
            }

            @Override
            public void onError(String error, String tag) {
                ((ActivityMain) activity).showToast(error);
                ui.txtLogin.setEnabled(true);
                ui.txtLogin.setText(G.resources.getString(R.string.send));
                ui.avProgress.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void resendCode() {
        // Disables the resend button and shows its spinner until either callback restores them.
        ui.rippleResend.setEnabled(false);
        ui.txtResend.setVisibility(View.INVISIBLE);
        ui.avProgressResend.setVisibility(View.VISIBLE);
        WebModule.resendCode(AppPreferences.get("mobile_number", ""), new OnResultListener() {
            @Override
            public void onSuccessfullyResponse(JSONObject result, String tag) {
                // A screen left before the answer starts no countdown.
                if (!isAdded())
                    return;
                ui.rippleResend.setEnabled(true);
                ui.txtResend.setVisibility(View.VISIBLE);
                ui.avProgressResend.setVisibility(View.INVISIBLE);
                if (WebModule.getValue(result, "result", false)) {
                    ((ActivityMain) activity).showToast(getString(R.string.sms_sent));
                    // The send time starts a new one-minute wait, which startTimer then counts
                    // down.
                    AppPreferences.set("resend_timer", System.currentTimeMillis());
                    startTimer();
                } else
                    ((ActivityMain) activity).showToast(WebModule.getValue(result, "errorMessage", ""));
            }

            @Override
            public void onError(String error, String tag) {
                ((ActivityMain) activity).showToast(error);
                ui.rippleResend.setEnabled(true);
                ui.txtResend.setVisibility(View.VISIBLE);
                ui.avProgressResend.setVisibility(View.INVISIBLE);
            }
        });
    }

    private void startTimer() {
        // Example: a code sent 20000 ms ago gives diff 20000, so the countdown runs for the
        // remaining 40000 ms.
        long diff = System.currentTimeMillis() - AppPreferences.get("resend_timer", 0L);
        // A stored value of 0 makes diff equal to the current epoch time, far above 60000, so the
        // button is enabled at once.
        if (diff >= DEFAULT_TIMER) {
            ui.txtResend.setText(getString(R.string.resend_code));
            ui.rippleResend.setEnabled(true);
        } else {
            ui.rippleResend.setEnabled(false);
            // Ticks every 1000 ms and updates the label with the time left.
            timer = new CountDownTimer(DEFAULT_TIMER - diff, 1000) {

                public void onTick(long millisUntilFinished) {
                    ui.txtResend.setText(getString(R.string.resend_code) + " (" + HelperDate.getStrTimeFromMillis((int) millisUntilFinished) + ")");
                }

                public void onFinish() {
                    // Resets the stored start time so later calls to startTimer see the wait as
                    // over.
                    AppPreferences.set("resend_timer", 0L);
                    ui.txtResend.setText(getString(R.string.resend_code));
                    ui.rippleResend.setEnabled(true);
                }
            };
            timer.start();
        }
    }

    @Override
    public void onStop() {
        // onStart starts the countdown again from the stored time.
        if (timer != null)
            timer.cancel();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancels the countdown so its callbacks stop touching this screen's views.
        if (timer != null)
            timer.cancel();
        super.onDestroy();
    }


    public class UI extends UIHelper {
        public CustomTextView txtVerification, txtResend, txtChangeMobile, txtLogin;
        public CustomEditText edtFirst, edtSecond, edtThird, edtForth;
        public MaterialRippleLayout rippleResend, rippleChangeMobile;
        public AVLoadingIndicatorView avProgress, avProgressResend;

        public UI(View view) {
            super(view);
        }
    }
}
