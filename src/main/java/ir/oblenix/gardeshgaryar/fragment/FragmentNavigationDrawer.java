/*
 * Builds the side-menu fragment and switches its entries between logged-in and logged-out states
 * from values kept in AppPreferences. onCreateView stores the view holder in a static field so the
 * static syncMenu can update the menu from anywhere. syncMenu needs that view to exist first.
 * setOnClicks wires each entry, and every entry except the empty area hands its work to
 * ActivityMain.closeDrawer as a close callback, so the action runs when the drawer reports that it
 * has closed. Logging out clears the session keys and then calls syncMenu so the menu shows the
 * logged-out state.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.oblenix.gardeshgaryar.ActivityMain;
import ir.oblenix.gardeshgaryar.FragmentBase;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.dialog.DialogLanguages;
import ir.oblenix.gardeshgaryar.helper.IntentManager;
import ir.oblenix.gardeshgaryar.utility.ImageHelper;
import ir.oblenix.gardeshgaryar.utility.UIHelper;

/**
 * Side menu. Its visible state depends only on the "token", "user_name" and "user_image"
 * preferences, which syncMenu reads each time it runs.
 */
public class FragmentNavigationDrawer extends FragmentBase {

    /*
     * UI
     */
    private static UI ui;

    /*
     * constructor
     */
    public FragmentNavigationDrawer() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container is used only for layout parameters and the
        // returned view is added by the fragment manager.
        view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);

        // The holder goes into the static ui field because syncMenu is static and has no instance
        // to reach views through. Each new view replaces the holder that earlier calls used.
        ui = new UI(view);

        init();

        return view;
    }

    private void init() {

    }

    /**
     * Redraws the login, profile image, exit and bookmarks entries from the stored session. It
     * must only be called after onCreateView has assigned ui, and it always acts on the most
     * recently created view.
     */
    public static void syncMenu() {
        // A missing token reads as "" and is treated the same as an empty one, so a fresh install
        // shows the logged-out menu.
        if (AppPreferences.get("token", "").isEmpty()) {
            // When logged out, the login entry is clickable and the logged-in-only entries (exit,
            // bookmarks) are hidden. The last user's picture gives way to the transparent drawable.
            ImageHelper.loadImage("", ui.imgProfile, R.drawable.transparent);
            ui.txtLogin.setText(G.resources.getString(R.string.login_to_account));
            ui.txtLogin.setEnabled(true);
            ui.txtExit.setVisibility(View.GONE);
            ui.txtBookmarks.setVisibility(View.GONE);
        } else {
            // The picture address is the stored base_url with the relative user_image appended as
            // plain text, so base "B/" and image "u.jpg" give "B/u.jpg". The transparent drawable
            // stands in while loading and on failure.
            ImageHelper.loadImage(AppPreferences.get("base_url", "") + AppPreferences.get("user_image", ""),
                    ui.imgProfile, R.drawable.transparent);
            // While logged in, the login entry shows the user name and is disabled, so its login
            // flow below cannot be started until logout.
            ui.txtLogin.setText(AppPreferences.get("user_name", ""));
            ui.txtLogin.setEnabled(false);
            ui.txtExit.setVisibility(View.VISIBLE);
            ui.txtBookmarks.setVisibility(View.VISIBLE);
        }

        // The language entry is hidden in both states, so its click listener below is wired but
        // unreachable from this menu.
        ui.txtLanguage.setVisibility(View.GONE);
    }

    /**
     * Registers every menu action. Each handler asks ActivityMain to close the drawer and does its
     * work in the close callback, so navigation or an outside intent starts only after the drawer
     * has closed.
     */
    @Override
    public void setOnClicks() {
        ui.layoutEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty area only closes the drawer. The null listener means no follow-up
                // action.
                ActivityMain.closeDrawer(null);
            }
        });

        ui.txtShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.closeDrawer(new ActivityMain.OnDrawerCloseListener() {
                    @Override
                    public void onClose() {
                        // The strings are read inside the callback through the fragment's
                        // getString. The shared text is the title, the description and the store
                        // link, each on its own line.
                        String title = getString(R.string.gardeshgaryar_khusestan_application);
                        String description = getString(R.string.invite_description);

                        // share intent
                        IntentManager.newInstance(activity).shareIntent(title + "\n" + description
                                + "\nhttps://cafebazaar.ir/app/ir.oblenix.gardeshgaryar/?l=fa");
                    }
                });
            }
        });

        // Opens this app's own store page, using the package name from the global context rather
        // than a fixed id.
        ui.txtUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.closeDrawer(new ActivityMain.OnDrawerCloseListener() {
                    @Override
                    public void onClose() {
                        // open app page in store
                        IntentManager.newInstance(activity).cafeBazaarIntent(G.context.getPackageName());
                    }
                });
            }
        });

        // Each of the three logo images opens a fixed web address in an outside app through
        // IntentManager.
        ui.imgMirasLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.closeDrawer(new ActivityMain.OnDrawerCloseListener() {
                    @Override
                    public void onClose() {
                        IntentManager.newInstance(activity).urlIntent("http://heritage-office.example");
                    }
                });
            }
        });

        ui.imgDegarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.closeDrawer(new ActivityMain.OnDrawerCloseListener() {
                    @Override
                    public void onClose() {
                        IntentManager.newInstance(activity).urlIntent("http://www.studio.example");
                    }
                });
            }
        });

        ui.imgDanaLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.closeDrawer(new ActivityMain.OnDrawerCloseListener() {
                    @Override
                    public void onClose() {
                        IntentManager.newInstance(activity).urlIntent("http://www.dmap.ir");
                    }
                });
            }
        });

        // Opens the contact screen under the back-stack tag "call_us", following the same
        // openFragment pattern as about, introduction, bookmarks and news.
        ui.txtCallUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.closeDrawer(new ActivityMain.OnDrawerCloseListener() {
                    @Override
                    public void onClose() {
                        // call us
                        ActivityMain.openFragment(new FragmentCallUs(), true, "call_us", null);
                    }
                });
            }
        });

        // Starts a phone-call intent to a fixed short number instead of opening a screen.
        ui.txtCallGardeshgary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.closeDrawer(new ActivityMain.OnDrawerCloseListener() {
                    @Override
                    public void onClose() {
                        // call tourist
                        IntentManager.newInstance(activity).callIntent("09629");
                    }
                });
            }
        });

        ui.txtAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.closeDrawer(new ActivityMain.OnDrawerCloseListener() {
                    @Override
                    public void onClose() {
                        // about us
                        ActivityMain.openFragment(new FragmentAboutUs(), true, "about_us", null);
                    }
                });
            }
        });

        ui.txtIntroduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.closeDrawer(new ActivityMain.OnDrawerCloseListener() {
                    @Override
                    public void onClose() {
                        // introducing app
                        ActivityMain.openFragment(new FragmentIntroduction(), true, "introduction", null);
                    }
                });
            }
        });

        ui.txtLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.closeDrawer(new ActivityMain.OnDrawerCloseListener() {
                    @Override
                    public void onClose() {
                        // choose language
                        DialogLanguages dialogLanguages = new DialogLanguages();
                        Bundle bundle = new Bundle();
                        // The dialog receives needReset=true through its arguments bundle. What
                        // the flag changes is decided inside DialogLanguages.
                        bundle.putSerializable("needReset", true);
                        dialogLanguages.setArguments(bundle);
                        // Casting activity to ActivityMain is needed for
                        // getSupportFragmentManager, so this drawer must be hosted by
                        // ActivityMain.
                        dialogLanguages.show(((ActivityMain) activity).getSupportFragmentManager(), "dialogLanguages");
                    }
                });
            }
        });

        ui.txtLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.closeDrawer(new ActivityMain.OnDrawerCloseListener() {
                    @Override
                    public void onClose() {
                        // Picks the sign-in step from stored progress. No mobile number opens
                        // login. A number with is_verified true opens sign-up. A number that is
                        // not yet verified opens verification. This overload takes an extra
                        // "start" argument that the other entries do not pass.
                        if (AppPreferences.get("mobile_number", "").isEmpty())
                            ActivityMain.openFragment(new FragmentLogin(), true, "login", "start", null);
                        else if (AppPreferences.get("is_verified", false))
                            ActivityMain.openFragment(new FragmentSignUp(), true, "sign_up", "start", null);
                        else
                            ActivityMain.openFragment(new FragmentVerification(), true, "verification", "start", null);
                    }
                });
            }
        });

        ui.txtBookmarks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.closeDrawer(new ActivityMain.OnDrawerCloseListener() {
                    @Override
                    public void onClose() {
                        ActivityMain.openFragment(new FragmentBookmarks(), true, "bookmarks", null);
                    }
                });
            }
        });

        ui.txtNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.closeDrawer(new ActivityMain.OnDrawerCloseListener() {
                    @Override
                    public void onClose() {
                        ActivityMain.openFragment(new FragmentNews(), true, "news", null);
                    }
                });
            }
        });

        ui.txtExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.closeDrawer(new ActivityMain.OnDrawerCloseListener() {
                    @Override
                    public void onClose() {
                        // to logout
                        AppPreferences.set("mobile_number", "");
                        // Logout clears every session key before syncMenu runs, so syncMenu reads
                        // an empty token and switches to the logged-out layout. resend_timer is
                        // reset with a long literal.
                        AppPreferences.set("token", "");
                        AppPreferences.set("is_verified", false);
                        AppPreferences.set("user_name", "");
                        AppPreferences.set("user_image", "");
                        AppPreferences.set("resend_timer", 0L);
                        // Called on the static holder, so it updates the current drawer view even
                        // though this code runs inside a callback.
                        syncMenu();
                    }
                });
            }
        });
    }

    /**
     * Holds the drawer's views by field name. Nothing here assigns them, because the constructor
     * only passes the inflated view to UIHelper.
     */
    public class UI extends UIHelper {
        public ImageView imgDanaLogo;
        public ImageView imgDegarLogo;
        public ImageView imgMirasLogo;
        public ImageView imgProfile;
        public LinearLayout layoutEmpty;
        public CustomTextView txtAbout;
        public CustomTextView txtBookmarks;
        public CustomTextView txtCallGardeshgary;
        public CustomTextView txtCallUs;
        public CustomTextView txtExit;
        public CustomTextView txtIntroduction;
        public CustomTextView txtLanguage;
        public CustomTextView txtLogin;
        public CustomTextView txtNews;
        public CustomTextView txtShare;
        public CustomTextView txtUpdate;

        /*
         * constructor
         */
        public UI(View view) {
            super(view);
        }

    }
}
