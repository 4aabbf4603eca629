/*
 * Shows a contact screen whose four rows each hand off to another app. onCreateView inflates the
 * layout, binds the views and sets a back-mode toolbar. setOnClicks, when called, gives the
 * website, Telegram and Instagram rows a URL intent and the email row an email intent, each
 * through a new IntentManager built on the fragment's activity.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import ir.oblenix.gardeshgaryar.FragmentBase;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.enums.ToolbarMode;
import ir.oblenix.gardeshgaryar.helper.IntentManager;
import ir.oblenix.gardeshgaryar.utility.UIHelper;

public class FragmentCallUs extends FragmentBase {
    private UI ui;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_call_us, container, false);
        ui = new UI(view);
        setToolbar(ui.toolbar, getString(R.string.contact_us), ToolbarMode.BACK);
        init();
        return view;
    }

    @Override
    public void setOnClicks() {
        // Each tap builds a new IntentManager from activity at click time, so the fragment keeps
        // no IntentManager between taps.
        ui.layoutWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentManager.newInstance(activity).urlIntent("http://www.sampleapp.example");
            }
        });

        ui.layoutEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentManager.newInstance(activity).emailIntent("support@sampleapp.example");
            }
        });

        ui.layoutTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentManager.newInstance(activity).urlIntent("https://t.me/sampleapp_channel");
            }
        });

        ui.layoutInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IntentManager.newInstance(activity).urlIntent("https://www.instagram.com/sampleapp.page");
            }
        });
    }

    private void init() {
    }

    /**
     * Holds the toolbar and the four row layouts declared on one line. The constructor hands the
     * container to UIHelper and assigns none of these fields itself.
     */
    public class UI extends UIHelper {

        public Toolbar toolbar;
        public LinearLayout layoutWebsite, layoutEmail, layoutTelegram, layoutInstagram;

        public UI(View container) {
            super(container);
        }
    }
}
