/*
 * Rounded image view whose height follows its width by a ratio from the heightRatio attribute or
 * setHeightRatio; with no positive ratio it measures like its parent class.
 */
package ir.oblenix.gardeshgaryar.custom_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.makeramen.roundedimageview.RoundedImageView;

import ir.oblenix.gardeshgaryar.R;

public class DynamicHeightImageView extends RoundedImageView {
    /**
     * Height divided by width; 0, the default, turns the override off.
     */
    private float mHeightRatio;

    public DynamicHeightImageView(Context context, AttributeSet attrs){
        super(context,attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.DynamicHeightImageView,
                0, 0);
        try {
            mHeightRatio = a.getFloat(R.styleable.DynamicHeightImageView_heightRatio, 0);
        } finally {
            a.recycle();
        }
    }

    public DynamicHeightImageView(Context context) {
        super(context);
    }

    public void setHeightRatio(float ratio) {
        // Skips the relayout when the value is unchanged.
        if (ratio != mHeightRatio) {
            mHeightRatio = ratio;
            requestLayout();
        }
    }

    public double getHeightRatio() {
        return mHeightRatio;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height spec is ignored: a width of 400 px with ratio 0.75 measures 400 by 300.
        if (mHeightRatio > 0.0) {
            // set the image views size
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width * mHeightRatio);
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
