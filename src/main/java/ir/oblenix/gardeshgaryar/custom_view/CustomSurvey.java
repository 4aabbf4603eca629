/*
 * Shows a survey title, a numeric score and five dots that fill to reflect the score. initialize
 * inflates the layout into this view and caches its text and image views. setTitle and setRate
 * store their value and push it to those views at once, so both rely on the views the constructor
 * inflated.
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

public class CustomSurvey extends LinearLayout {

    Context context;
    LayoutInflater inflater;
    AttributeSet attrs;

    CustomTextView txtSurveyTitle, txtRate;
    ImageView imgFirst, imgSecond, imgThird, imgForth, imgFifth;
    /**
     * Starts at 0, which fills no dots.
     */
    private double rate = 0;
    private String title = "";

    public CustomSurvey(Context context) {
        super(context);
        this.context = context;
        inflater = LayoutInflater.from(context);
        initialize();
    }

    public CustomSurvey(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.attrs = attrs;
        inflater = LayoutInflater.from(context);
        initialize();
    }

    public CustomSurvey(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        this.context = context;
        this.attrs = attrs;
        inflater = LayoutInflater.from(context);
        initialize();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CustomSurvey(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        this.attrs = attrs;
        inflater = LayoutInflater.from(context);
        initialize();
    }

    private void initialize() {
        View v = inflater.inflate(R.layout.custom_view_survey, this, true);
        txtSurveyTitle = (CustomTextView) v.findViewById(R.id.txtSurveyTitle);
        txtRate = (CustomTextView) v.findViewById(R.id.txtRate);
        imgFirst = (ImageView) v.findViewById(R.id.imgFirst);
        imgSecond = (ImageView) v.findViewById(R.id.imgSecond);
        imgThird = (ImageView) v.findViewById(R.id.imgThird);
        imgForth = (ImageView) v.findViewById(R.id.imgForth);
        imgFifth = (ImageView) v.findViewById(R.id.imgFifth);
    }

    /**
     * Stores the score and redraws the text and dots straight away.
     */
    public void setRate(double rate) {
        this.rate = rate;
        updateRate();
    }

    public void setTitle(String title) {
        this.title = title;
        updateTitle();
    }

    private void updateTitle() {
        txtSurveyTitle.setText(title);
    }

    /**
     * Every dot is reset to empty first, so lowering the score clears dots filled by an earlier
     * call.
     */
    private void updateRate() {
        // Concatenation uses Double.toString, so 4 shows as "4.0".
        txtRate.setText(rate+"");
        imgFirst.setImageResource(R.drawable.circle_rate_empty);
        imgSecond.setImageResource(R.drawable.circle_rate_empty);
        imgThird.setImageResource(R.drawable.circle_rate_empty);
        imgForth.setImageResource(R.drawable.circle_rate_empty);
        imgFifth.setImageResource(R.drawable.circle_rate_empty);

        // Fills dots by rounding half up: 2.7 falls in [2.5, 3.5) and fills three, 0.4 fills none,
        // and any score above 5 or below 0.5 leaves all five empty.
        if (rate >= 0.5 && rate < 1.5) {
            imgFirst.setImageResource(R.drawable.circle_rate_fill);
        } else if (rate >= 1.5 && rate < 2.5) {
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
