/*
 * ViewPager that can advance pages on a timer and can have swiping turned off. setSwitcher
 * schedules a task on a Timer thread that posts each step to the UI thread, wrapping to page 0
 * after the page count given to setSize. Visibility changes stop and restart the timer, and the
 * enabled flag gates both touch hooks.
 */
package ir.oblenix.gardeshgaryar.custom_view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import ir.oblenix.gardeshgaryar.app.G;

import java.util.Timer;
import java.util.TimerTask;

public class CustomViewPager extends ViewPager {

    private Timer timer;
    private int duration = 0, size = 0;
    private boolean enabled=true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * duration is in seconds and must be positive, as Timer rejects a zero period; 2 gives a first
     * step after 2000 ms and then one every 2000 ms.
     */
    public void setSwitcher(int duration) {
        cancelSwitcher();
        this.duration = duration;
        timer = new Timer();
        timer.scheduleAtFixedRate(new RemindTask(), duration * 1000, duration * 1000);
    }

    public void cancelSwitcher() {
        if (timer != null) {
            timer.cancel();
        }
    }


    /**
     * Must match the adapter's page count for the wrap back to page 0; with the default 0 the task
     * only ever moves forward.
     */
    public void setSize(int size){

        this.size = size;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (visibility == VISIBLE) {
            if (duration > 0) {
                setSwitcher(duration);
            }
        } else {
            cancelSwitcher();
        }
    }

    private class RemindTask extends TimerTask {
        @Override
        public void run() {
            G.currentActivity.runOnUiThread(new Runnable() {
                public void run() {
                    if (getCurrentItem() == size - 1) {
                        setCurrentItem(0, true);
                    } else {
                        setCurrentItem(getCurrentItem() + 1, true);
                    }
                }
            });
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With paging disabled both overrides report the event as unhandled, so the user can't
        // swipe, while setCurrentItem from the timer still moves pages.
        if (enabled) {
            return super.onTouchEvent(ev);
        }

        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (enabled) {
            return super.onInterceptTouchEvent(ev);
        }

        return false;
    }

    public void setPagingEnabled(boolean enabled){
        this.enabled = enabled;

    }
}
