package ir.oblenix.gardeshgaryar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.graphics.drawable.DrawerArrowDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.enums.ToolbarMode;
import ir.oblenix.gardeshgaryar.fragment.FragmentLogin;
import ir.oblenix.gardeshgaryar.fragment.FragmentSignUp;
import ir.oblenix.gardeshgaryar.fragment.FragmentVerification;

/**
 * Base of every screen shown in ActivityMain's container. activity and context are set when the
 * fragment is attached, before onCreateView; subclasses assign view in onCreateView and attach
 * their listeners in setOnClicks, which runs once the view exists.
 */
public abstract class FragmentBase extends Fragment {

    /**
     * Null until the subclass's onCreateView assigns it.
     */
    protected View view;
    protected Activity activity;
    protected Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Read at attach time, so it is set for the whole time the fragment is attached.
        this.activity = getActivity();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so subclasses may use their UI fields inside setOnClicks.
        setOnClicks();
    }

    /**
     * Runs on every onViewCreated, so a rebuilt view gets its listeners again.
     */
    public abstract void setOnClicks();

    /**
     * Sets the title and the navigation button by ToolbarMode: BACK and BACK_PRIMARY show a back
     * arrow that calls handleBack, NAVIGATION shows the menu button that opens the drawer, NONE
     * shows no button.
     */
    public void setToolbar(Toolbar toolbar, String title, int mode) {
        toolbar.setTitle(title);
        switch (mode) {
            case ToolbarMode.BACK:
            case ToolbarMode.BACK_PRIMARY:
                toolbar.setNavigationIcon(android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
                // mutate keeps the white filter off other users of the same drawable.
                toolbar.getNavigationIcon().mutate().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handleBack();
                    }
                });
                break;
            case ToolbarMode.NAVIGATION:
                toolbar.setNavigationIcon(new DrawerArrowDrawable(toolbar.getContext()));
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActivityMain.openDrawer();
                    }
                });
                break;
            default:
                // Covers NONE and any code not listed above.
                toolbar.setNavigationIcon(null);
                toolbar.setNavigationOnClickListener(null);
                break;
        }
    }

    /**
     * True when a user token is stored. Otherwise opens the sign-in flow at the step the stored
     * state calls for, as the drawer's login entry does, and returns false.
     */
    public boolean isLogin() {
        if (!AppPreferences.get("token", "").isEmpty())
            return true;

        // No mobile number goes to login, a verified number to sign-up, and anything else to
        // verification. All three use the back-stack name "start", so the whole flow can be popped
        // at once.
        if (AppPreferences.get("mobile_number", "").isEmpty())
            ActivityMain.openFragment(new FragmentLogin(), true, "login", "start", null);
        else if (AppPreferences.get("is_verified", false))
            ActivityMain.openFragment(new FragmentSignUp(), true, "sign_up", "start", null);
        else
            ActivityMain.openFragment(new FragmentVerification(), true, "verification", "start", null);
        return false;
    }

    /**
     * Leaves the screen by popping the back stack, as the on-screen back and close buttons do.
     */
    public void handleBack() {
        // Does nothing on an empty back stack; unlike the system Back key, it never closes the
        // app.
        ActivityMain.fragmentManager.popBackStack();
    }

    /**
     * Called by ActivityMain when the system Back key is pressed, before it pops the back stack.
     * Screens that must undo something on leaving override it.
     */
    public void backPressed() {

    }
}
