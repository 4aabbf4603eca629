/*
 * Shows a confirm dialog whose title and two button texts may be overridden through the "title",
 * "submit" and "cancel" arguments. Submit and cancel both dismiss and report true or false to the
 * listener. The most recently created instance is kept in a static field, returned by
 * getDialogMessage.
 */
package ir.oblenix.gardeshgaryar.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.utility.UIHelper;

public class DialogMessage extends DialogBase {
    /**
     * Set in onCreateView, so it holds the last dialog whose view was created; nothing here clears
     * it on dismiss or destroy.
     */
    private static DialogMessage dialogMessage;
    private UI ui;

    private Activity activity;
    private OnResultListener onResultListener;
    /**
     * Declares its own view field, which hides DialogBase.view; onCreateView and initialize work
     * with this one.
     */
    private View view;

    public static DialogMessage getDialogMessage() {
        return dialogMessage;
    }

    public void setOnResultListener(OnResultListener onResultListener){
        this.onResultListener = onResultListener;
    }
    public interface OnResultListener{
        void onResult(boolean result);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialogStyle);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_message, container, false);
        initialize();
        dialogMessage = this;
        return view;
    }

    private void initialize(){
        ui = new UI(G.context, view);
        // Each key is optional; without it the layout's own text stays.
        if ( getArguments() != null ) {
            if ( getArguments().containsKey("title") )
                ui.txtTitle.setText((String)getArguments().getSerializable("title"));
            if ( getArguments().containsKey("submit") )
                ui.txtSubmit.setText((String)getArguments().getSerializable("submit"));
            if ( getArguments().containsKey("cancel") )
                ui.txtCancel.setText((String)getArguments().getSerializable("cancel"));
        }

        ui.txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses before notifying, so the listener runs with the dialog already
                // closing; with no listener the button only closes.
                dismiss();
                if ( onResultListener != null )
                    onResultListener.onResult(true);
            }
        });
        ui.txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Cancel reports false through the same listener that submit uses for true.
                if ( onResultListener != null )
                    onResultListener.onResult(false);
            }
        });
    }

    @Override
    public void setOnClicks() {

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    public class UI extends UIHelper {

        public CustomTextView txtTitle;
        public CustomTextView txtSubmit;
        public CustomTextView txtCancel;

        public UI(Context mContext, View view) {
            super(view);
        }

    }

}
