/*
 * Compound rating row that inflates a title, a numeric label, a clear icon and five circle icons,
 * and keeps a rate from 0 to 5. Tapping the clear icon or the n-th circle sets the rate to 0 or n,
 * redraws the circles and the label, and notifies the registered listener. setRate redraws the
 * same way but notifies no one. Every constructor stores its arguments and calls initialize, so
 * the child views exist before any setter can run.
 */
package ir.oblenix.gardeshgaryar.custom_view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ir.oblenix.gardeshgaryar.R;

public class CustomApplySurvey extends LinearLayout {

    ImageView imgClear, imgFirst, imgSecond, imgThird, imgForth, imgFifth;
    CustomTextView txtSurveyTitle, txtRate;
    /**
     * The label is not written until the first setRate call or tap, so until then it shows
     * whatever text the layout gives it.
     */
    private double rate = 0.0;
    private String title = "";

    LayoutInflater inflater;
    Context context;
    AttributeSet attrs;

    public CustomApplySurvey(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initialize();
    }

    public CustomApplySurvey(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        this.attrs = attrs;

        inflater = LayoutInflater.from(context);
        initialize();
    }

    public CustomApplySurvey(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;
        this.attrs = attrs;

        inflater = LayoutInflater.from(context);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomApplySurvey(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        this.context = context;
        this.attrs = attrs;

        inflater = LayoutInflater.from(context);
        initialize();
    }

    /**
     * Fired only from icon taps, with the new whole-number rate from 0 to 5.
     */
    public interface OnRateChangedListener {
        void onChange(double rate);
    }

    private OnRateChangedListener onRateChangedListener;

    public void setOnRateChangedListener(OnRateChangedListener onRateChangedListener) {
        this.onRateChangedListener = onRateChangedListener;
    }

    private void initialize() {

        // With attachToRoot set to true, inflate adds the layout's children to this view and
        // returns this view, so the lookups below search those children. The layout must contain
        // each id with the cast type, or the cast fails.
        LinearLayout ll_main = (LinearLayout) inflater.inflate(R.layout.custom_view_apply_survey, this, true);

        txtSurveyTitle = (CustomTextView) ll_main.findViewById(R.id.txtSurveyTitle);
        txtRate = (CustomTextView) ll_main.findViewById(R.id.txtRate);
        imgClear = (ImageView) ll_main.findViewById(R.id.imgClear);
        imgFirst = (ImageView) ll_main.findViewById(R.id.imgFirst);
        imgSecond = (ImageView) ll_main.findViewById(R.id.imgSecond);
        imgThird = (ImageView) ll_main.findViewById(R.id.imgThird);
        imgForth = (ImageView) ll_main.findViewById(R.id.imgForth);
        imgFifth = (ImageView) ll_main.findViewById(R.id.imgFifth);

        setOnClicks();
    }

    private void setOnClicks() {

        imgClear.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A rate of 0 falls below every fill range, so all five circles end up empty.
                rate = 0;
                updateRate();

                // The listener is optional; when it is null the tap only updates the view.
                if (onRateChangedListener != null) onRateChangedListener.onChange(rate);
            }
        });

        imgFirst.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rate = 1;
                updateRate();

                if (onRateChangedListener != null) onRateChangedListener.onChange(rate);
            }
        });

        imgSecond.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rate = 2;
                updateRate();

                if (onRateChangedListener != null) onRateChangedListener.onChange(rate);
            }
        });

        imgThird.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rate = 3;
                updateRate();

                if (onRateChangedListener != null) onRateChangedListener.onChange(rate);
            }
        });

        imgForth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rate = 4;
                updateRate();

                if (onRateChangedListener != null) onRateChangedListener.onChange(rate);
            }
        });

        imgFifth.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                rate = 5;
                updateRate();

                if (onRateChangedListener != null) onRateChangedListener.onChange(rate);
            }
        });
    }

    /**
     * Accepts fractional and out-of-range values and never fires the listener.
     */
    public void setRate(double rate) {
        this.rate = rate;
        updateRate();
    }

    public void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    public double getRate() {
        return this.rate;
    }

    private void updateTitle() {
        txtSurveyTitle.setText(title);
    }

    private void updateRate() {
        // The label shows the double form, so a rate of 3 reads "3.0".
        txtRate.setText("" + rate);

        // Every circle is reset first, so a lower rate clears circles that a higher rate had
        // filled.
        imgFirst.setImageResource(R.drawable.circle_rate_empty);
        imgSecond.setImageResource(R.drawable.circle_rate_empty);
        imgThird.setImageResource(R.drawable.circle_rate_empty);
        imgForth.setImageResource(R.drawable.circle_rate_empty);
        imgFifth.setImageResource(R.drawable.circle_rate_empty);

        // Circles are filled up to the rate rounded half up: 3.7 falls in [3.5, 4.5) and fills
        // four, while 0.4, negative values and anything above 5 fill none.
        if (rate >= 0.5 && rate < 1.5)
            imgFirst.setImageResource(R.drawable.circle_rate_fill);
        else if (rate >= 1.5 && rate < 2.5) {
            imgFirst.setImageResource(R.drawable.circle_rate_fill);
            imgSecond.setImageResource(R.drawable.circle_rate_fill);
        } else if (rate >= 2.5 && rate < 3.5) {
            imgFirst.setImageResource(R.drawable.circle_rate_fill);
            imgSecond.setImageResource(R.drawable.circle_rate_fill);
            imgThird.setImageResource(R.drawable.circle_rate_fill);
        } else if (rate >= 3.5 && rate < 4.5) {
            imgFirst.setImageResource(R.drawable.circle_rate_fill);
            imgSecond.setImageResource(R.drawable.circle_rate_fill);
            imgThird.setImageResource(R.drawable.circle_rate_fill);
            imgForth.setImageResource(R.drawable.circle_rate_fill);
        } else if (rate >= 4.5 && rate <= 5) {
            imgFirst.setImageResource(R.drawable.circle_rate_fill);
            imgSecond.setImageResource(R.drawable.circle_rate_fill);
            imgThird.setImageResource(R.drawable.circle_rate_fill);
            imgForth.setImageResource(R.drawable.circle_rate_fill);
            imgFifth.setImageResource(R.drawable.circle_rate_fill);
        }
    }
}
