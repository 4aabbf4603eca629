/*
 * Lets the user choose Persian or English. Each option stores the new locale through
 * G.localeManager. It then either recreates the host activity, when the caller asked for a reset
 * and the language actually changed, or notifies the listener. In both cases it then dismisses.
 */
package ir.oblenix.gardeshgaryar.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.utility.UIHelper;

public class DialogLanguages extends DialogBase {
    private UI ui;

    private OnResultListener onResultListener;
    /**
     * Read from the "needReset" argument in init; false when that argument is absent.
     */
    private boolean needReset;

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    public interface OnResultListener {
        void onResult();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after DialogBase.onCreate, so this style replaces the base one.
        setStyle(STYLE_NO_TITLE, R.style.dialogStyleNoCancel);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_languages, container, false);
        ui = new UI(view);
        init();
        return view;
    }


    private void init() {
        if (getArguments() != null && getArguments().containsKey("needReset"))
            needReset = (boolean) getArguments().getSerializable("needReset");
        ui.txtFa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured before setNewLocale so the change can be detected. Example: current
                // "en" with needReset true takes the reset path; current "fa" goes to the listener
                // instead.
                String language = G.localeManager.getLanguage();
                G.localeManager.setNewLocale(G.context, "fa");
                if (needReset && !language.equals("fa")) {
                    reset("fa");
                } else {
                    if (onResultListener != null)
                        onResultListener.onResult();
                }
                // Dismiss runs on both paths, after recreate has been requested.
                dismiss();
            }
        });

        ui.txtEn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String language = G.localeManager.getLanguage();
                G.localeManager.setNewLocale(G.context, "en");
                if (needReset && !language.equals("en")) {
                    reset("en");
                } else {
                    if (onResultListener != null)
                        onResultListener.onResult();
                }
                dismiss();
            }
        });
    }

    @Override
    public void setOnClicks() {

    }


    /**
     * Sets the locale again, then recreates the activity so its views are built in the new
     * language; the listener is not called on this path.
     */
    private void reset(String lan) {
        G.localeManager.setNewLocale(G.context, lan);
        getActivity().recreate();
    }


    public class UI extends UIHelper {
        public CustomTextView txtFa;
        public CustomTextView txtEn;

        public UI(View view) {
            super(view);
        }
    }

}
