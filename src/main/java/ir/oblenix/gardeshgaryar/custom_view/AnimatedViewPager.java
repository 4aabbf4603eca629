/*
 * Carousel ViewPager that acts as its own page transformer. The padding lets neighbouring pages
 * show at the edges, and pages near the centre are scaled up and can be faded. An optional Timer
 * advances one page per interval and wraps back to the first page. The timer stops when the window
 * is hidden and is rebuilt from the stored duration when the window becomes visible again.
 */
package ir.oblenix.gardeshgaryar.custom_view;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import ir.oblenix.gardeshgaryar.app.G;

import java.util.Timer;
import java.util.TimerTask;

public class AnimatedViewPager extends ViewPager implements ViewPager.PageTransformer {
    private float
            MAX_SCALE = 0;//which alpha is 100%

    private boolean animationEnabled = true;
    private boolean fadeEnabled = false;
    private Timer timer;

    private float fadeFactor = 0.5f;
    private int mPageMargin;

    public AnimatedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Clipping is turned off so that scaled-up pages, and neighbours drawn inside the padding,
        // are not cut at the pager's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        setOverScrollMode(OVER_SCROLL_NEVER);

        setPageTransformer(false, this);
        setOffscreenPageLimit(3);

        // The 24dp margin is converted to pixels and used as padding on every side; transformPage
        // later gives each page a third of it.
        mPageMargin = dp2px(context.getResources(), 24);
        setPadding(mPageMargin, mPageMargin, mPageMargin, mPageMargin);

    }

    public AnimatedViewPager(Context context) {
        this(context, null);
    }

    public int dp2px(Resources resources, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public void setAnimationEnabled(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    public void setFadeEnabled(boolean fadeEnabled) {
        this.fadeEnabled = fadeEnabled;
    }

    public void setFadeFactor(float fadeFactor) {
        this.fadeFactor = fadeFactor;
    }

    @Override
    public void setPageMargin(int marginPixels) {
        mPageMargin = marginPixels;
        setPadding(mPageMargin, mPageMargin, mPageMargin, mPageMargin);
    }

    @Override
    public void transformPage(View page, float position) {
        // Pages are left untouched while the margin is zero or animation is off.
        if (mPageMargin > 0 && animationEnabled) {
            page.setPadding(mPageMargin / 3, mPageMargin / 3, mPageMargin / 3, mPageMargin / 3);

            // the first fractional position seen is taken as the offset of the centred page
            if (MAX_SCALE == 0 && position > 0 && position < 1) MAX_SCALE = position;
            // MAX_SCALE is both the reference position and the extra scale. Example: with
            // MAX_SCALE 0.1, a page at position 0.6 has offset 0.5 and scale 0.1*(1-0.5)+1 = 1.05,
            // with alpha max(0.5, 0.5) = 0.5 when fading. The page at position 0.1 gets scale 1.1
            // and full alpha.
            float myOffset = position - MAX_SCALE;
            float scaleFactor = Math.abs(myOffset);

            // Pages a whole page or more from the centre keep whatever scale they last had; only
            // their alpha is set, and only when fading is on.
            if (myOffset <= -1 || myOffset >= 1) {
                if (fadeEnabled) page.setAlpha(fadeFactor);
            } else if (myOffset == 0) {
                page.setScaleX(MAX_SCALE + 1);
                page.setScaleY(MAX_SCALE + 1);
                page.setAlpha(1);
            } else {
                page.setScaleY(MAX_SCALE * (1 - scaleFactor) + 1);
                page.setScaleX(MAX_SCALE * (1 - scaleFactor) + 1);
                if (fadeEnabled) page.setAlpha(Math.max(fadeFactor, (1 - scaleFactor)));
            }
        }
    }

    private int duration = 0;

    public void setSwitcher(int duration) {
        cancelSwitcher();

        this.duration = duration;
        timer = new Timer();
        // Duration is in seconds and is converted to milliseconds; the first switch happens one
        // full interval after the call.
        timer.scheduleAtFixedRate(new RemindTask(), duration * 1000, duration * 1000);
    }

    public void cancelSwitcher() {
        if (timer != null) timer.cancel();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        if (visibility == VISIBLE) {
            // The switcher resumes only if setSwitcher stored a positive duration earlier.
            if (duration > 0) setSwitcher(duration);
        } else cancelSwitcher();
    }

    private class RemindTask extends TimerTask {
        public void run() {

            // The TimerTask runs on the Timer's background thread, so the page change is posted to
            // the UI thread of G.currentActivity.
            G.currentActivity.runOnUiThread(new Runnable() {
                public void run() {

                    // wrap around to the first page after the last one
                    int lastItem = getAdapter() != null ? getAdapter().getCount() - 1 : getChildCount() - 1;
                    if (getCurrentItem() == lastItem) setCurrentItem(0, true);
                    else setCurrentItem(getCurrentItem() + 1, true);
                }
            });
        }
    }
}
