/*
 * Shows a dialog with one rating row per survey item passed in its arguments, and sends those
 * ratings to the server. onCreateView inflates the layout and builds UI; init then reads the
 * arguments and setSurveys adds a CustomApplySurvey row for each item. Each row writes its rating
 * straight into the shared surveys list, which the submit handler sends through WebModule.survey.
 * On success the returned items and count go to the optional listener and the dialog closes; on
 * failure a toast is shown and the dialog stays open.
 */
package ir.oblenix.gardeshgaryar.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.wang.avi.AVLoadingIndicatorView;

import ir.oblenix.gardeshgaryar.ActivityMain;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.app.Logger;
import ir.oblenix.gardeshgaryar.custom_view.CustomApplySurvey;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.model.Survey;
import ir.oblenix.gardeshgaryar.utility.UIHelper;
import ir.oblenix.gardeshgaryar.webservice.WebModule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class DialogSurvey extends DialogBase {

    //**********************************************************************************************
    public interface OnResultListener {
        /**
         * Receives the items parsed from the server reply, with their rates, and the value of
         * "surveyCount", which is 0 when that key is missing.
         */
        void onResult(ArrayList<Survey> surveys, int surveyCount);
    }

    //**********************************************************************************************
    public class UI extends UIHelper {

        public LinearLayout layoutItemContainer;
        public CustomTextView txtCancel, txtSubmit;
        public FrameLayout layoutSubmit;
        public CustomTextView txtTitle;
        public AVLoadingIndicatorView avProgress;

        public UI(View view) {
            super(view);
        }
    }

    private UI ui;
    private OnResultListener onResultListener;
    /**
     * Shared by the rating rows, which change each item's rate, and by the submit request, which
     * sends these same objects.
     */
    private ArrayList<Survey> surveys = new ArrayList<>();
    /**
     * Both stay -1 unless the arguments contain "surveyTitles".
     */
    private int placeId = -1, type = -1;

    public void setOnResultListener(OnResultListener onResultListener) {
        this.onResultListener = onResultListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.dialog_survey, container, false);
        ui = new UI(view);
        init();
        return view;
    }

    private void init() {
        // placeId and type are read only when "surveyTitles" is present, and both are unboxed to
        // int, so arguments carrying that key must also carry both integers.
        if (getArguments() != null && getArguments().containsKey("surveyTitles")) {
            // Clearing first keeps items from doubling if the view is created again for the same
            // fragment.
            surveys.clear();
            surveys.addAll((ArrayList<Survey>) getArguments().getSerializable("surveyTitles"));
            placeId = (int) getArguments().getSerializable("placeId");
            type = (int) getArguments().getSerializable("type");
            Logger.Log("placeId: " + placeId);
        }
        setSurveys();
    }

    private void setSurveys() {
        // Removing old rows first stops a rebuild from stacking a second set of rows.
        ui.layoutItemContainer.removeAllViews();
        for (final Survey survey : surveys) {
            CustomApplySurvey customApplySurvey = new CustomApplySurvey(G.context);
            customApplySurvey.setTitle(survey.getTitle());
            // The listener captures this loop's final survey, so each row updates only its own
            // item.
            customApplySurvey.setOnRateChangedListener(new CustomApplySurvey.OnRateChangedListener() {
                @Override
                public void onChange(double rate) {
                    survey.setRate(rate);
                }
            });
            ui.layoutItemContainer.addView(customApplySurvey);
        }
    }

    @Override
    public void setOnClicks() {
        ui.txtSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The spinner replaces the button until one of the two callbacks restores it.
                // INVISIBLE keeps the button's layout space.
                ui.avProgress.setVisibility(View.VISIBLE);
                ui.txtSubmit.setVisibility(View.INVISIBLE);
                WebModule.survey(placeId, type, surveys, new ir.oblenix.gardeshgaryar.webservice.OnResultListener() {
                    @Override
                    public void onSuccessfullyResponse(JSONObject jObj, String tag) {
                        ui.avProgress.setVisibility(View.INVISIBLE);
                        ui.txtSubmit.setVisibility(View.VISIBLE);
                        // A missing "result" defaults to false and counts as failure. In that case
                        // the errorMessage toast relies on G.currentActivity being an
                        // ActivityMain.
                        if (WebModule.getValue(jObj, "result", false)) {
                            // Results are read from the first element of the "data" array. Missing
                            // pieces fall back to an empty array or object, so the loop runs zero
                            // times and the listener gets an empty list.
                            JSONObject surveyObj = WebModule.getValue(WebModule.getValue(jObj, "data", new JSONArray()), 0, new JSONObject());
                            ArrayList<Survey> surveyTitles = new ArrayList<>();
                            JSONArray jSurveyTitles = WebModule.getValue(surveyObj, "surveyTitles", new JSONArray());

                            for (int i = 0; i < jSurveyTitles.length(); i++) {
                                JSONObject jSurvey = WebModule.getValue(jSurveyTitles, i, new JSONObject());
                                Survey survey = new Survey();
                                // Missing keys give id -1, title "" and rate 0.0.
                                survey.setId(WebModule.getValue(jSurvey, "id", -1));
                                survey.setTitle(WebModule.getValue(jSurvey, "title", ""));
                                survey.setRate(WebModule.getValue(jSurvey, "rate", 0.0));
                                surveyTitles.add(survey);
                            }
                            // The listener is optional, and the dialog is dismissed whether or not
                            // one is set.
                            if (onResultListener != null)
                                onResultListener.onResult(surveyTitles, WebModule.getValue(surveyObj, "surveyCount", 0));
                            DialogSurvey.this.dismiss();
                        } else {
                            ((ActivityMain) G.currentActivity).showToast(WebModule.getValue(jObj, "errorMessage", ""));
                        }

                    }

                    @Override
                    public void onError(String message, String tag) {
                        // Restores the button so the user can retry, then shows the error message
                        // as a toast.
                        ui.avProgress.setVisibility(View.INVISIBLE);
                        ui.txtSubmit.setVisibility(View.VISIBLE);
                        ((ActivityMain) G.currentActivity).showToast(message);
                    }
                });
            }
        });
        ui.txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes without sending anything. Ratings already entered stay on the Survey
                // objects.
                DialogSurvey.this.dismiss();
            }
        });
    }
}
