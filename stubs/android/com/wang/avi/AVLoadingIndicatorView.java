/*
 * Stand-in for the AVLoadingIndicatorView library (com.wang.avi), which no package registry
 * serves. The app only inflates it from layouts and sets its visibility, so a plain indeterminate
 * ProgressBar takes its place.
 */
package com.wang.avi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class AVLoadingIndicatorView extends ProgressBar {

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
