/*
 * Shows the detail page of one tourism service place. onCreateView inflates the layout and reads
 * the serialized Place argument, then detail requests the place from WebModule and parses the JSON
 * reply into a fresh TourismService. That object replaces the shared tourismService field before
 * updateUI fills the views from it. The click handlers set in setOnClicks read the same field for
 * sharing, calling, opening the website, surveys, navigation and bookmarking, so they act on
 * default values until a load succeeds. CoverAdapter pages the image covers, and setupIndicator
 * keeps a row of dots in step with the pager.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.wang.avi.AVLoadingIndicatorView;

import ir.oblenix.gardeshgaryar.ActivityMain;
import ir.oblenix.gardeshgaryar.FragmentBase;
import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.app.Logger;
import ir.oblenix.gardeshgaryar.custom_view.CustomSurvey;
import ir.oblenix.gardeshgaryar.custom_view.CustomTextView;
import ir.oblenix.gardeshgaryar.custom_view.CustomViewPager;
import ir.oblenix.gardeshgaryar.dialog.DialogNavigation;
import ir.oblenix.gardeshgaryar.dialog.DialogShare;
import ir.oblenix.gardeshgaryar.dialog.DialogSurvey;
import ir.oblenix.gardeshgaryar.enums.FileType;
import ir.oblenix.gardeshgaryar.enums.HyperPlaceType;
import ir.oblenix.gardeshgaryar.enums.ToolbarMode;
import ir.oblenix.gardeshgaryar.helper.HelperNavigation;
import ir.oblenix.gardeshgaryar.helper.IntentManager;
import ir.oblenix.gardeshgaryar.model.City;
import ir.oblenix.gardeshgaryar.model.County;
import ir.oblenix.gardeshgaryar.model.Multimedia;
import ir.oblenix.gardeshgaryar.model.Place;
import ir.oblenix.gardeshgaryar.model.SimpleModel;
import ir.oblenix.gardeshgaryar.model.Survey;
import ir.oblenix.gardeshgaryar.model.TourismService;
import ir.oblenix.gardeshgaryar.utility.ImageHelper;
import ir.oblenix.gardeshgaryar.utility.UIHelper;
import ir.oblenix.gardeshgaryar.webservice.OnResultListener;
import ir.oblenix.gardeshgaryar.webservice.WebModule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentTourismService extends FragmentBase {
    /**
     * Callback for a host that reacts to bookmark changes; it fires only after the server accepts
     * a favorite toggle, not on the immediate button change.
     */
    public interface OnBookmarkChanged {
        void onChanged();
    }

    private UI ui;

    /**
     * Starts as an empty Place so the field is non-null when the fragment has no "place" argument;
     * init then returns early and no request is sent.
     */
    private Place place = new Place();
    /**
     * Replaced as a whole by detail on each successful load; updateUI and the click handlers read
     * whichever instance is current, so before a load they see a freshly constructed
     * TourismService.
     */
    private TourismService tourismService = new TourismService();

    /**
     * Rebuilt by updateUI whenever images exist and read by setupIndicator for the page count, so
     * setupIndicator must run after the pager adapter is assigned.
     */
    private CoverAdapter coverAdapter;

    private OnBookmarkChanged onBookmarkChanged;

    /**
     * May be left unset; the only call site checks for null before calling it.
     */
    public void setOnBookmarkChanged(OnBookmarkChanged onBookmarkChanged) {
        this.onBookmarkChanged = onBookmarkChanged;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // view is the FragmentBase field; the UI holder is built from it before init so init and
        // detail can reach the views.
        view = inflater.inflate(R.layout.fragment_tourism_service, container, false);
        ui = new UI(view);

        init();

        return view;
    }

    private void init() {
        // Without a serialized Place under "place" the layout stays as inflated and nothing is
        // requested.
        if (getArguments() == null || !getArguments().containsKey("place")) {
            return;
        }

        place = (Place) getArguments().getSerializable("place");

        // The passed-in name fills the title while loading; updateUI later overwrites it with the
        // name from the server.
        setToolbar(ui.toolbar, place.getName(), ToolbarMode.BACK);

        detail(true);
    }

    /**
     * isShowLoading chooses between a full load and a quiet refresh: true hides the content and
     * shows the spinner, and failures go to the empty layout; false leaves the current content
     * showing and reports failures as a toast.
     */
    public void detail(boolean isShowLoading) {
        if (isShowLoading) {
            ui.layoutEmpty.setVisibility(View.INVISIBLE);
            ui.scrollView.setVisibility(View.INVISIBLE);
            ui.avProgress.setVisibility(View.VISIBLE);
        }

        WebModule.placeDetail(place.getType(), place.getId(), new OnResultListener() {
            @Override
            public void onSuccessfullyResponse(JSONObject jsonObject, String tag) {
                // A screen left before the answer has nothing to show it on.
                if (!isAdded())
                    return;
                ui.avProgress.setVisibility(View.INVISIBLE);
                ui.scrollView.setVisibility(View.VISIBLE);

                // Every lookup supplies a default, so missing keys give an empty array, object or
                // string, -1 or 0 instead of an exception; an empty "data" array yields an empty
                // object and so a TourismService made entirely of defaults.
                if (WebModule.getValue(jsonObject, "result", false)) {
                    JSONArray data = WebModule.getValue(jsonObject, "data", new JSONArray());
                    JSONObject dataItem = WebModule.getValue(data, 0, new JSONObject());

                    JSONObject jObjPlace = WebModule.getValue(dataItem, "place", new JSONObject());

                    // Built in a local and assigned to the field only after all parsing, so the
                    // handlers never see a half-filled object.
                    TourismService tourismService = new TourismService();

                    // place fields
                    tourismService.setId(WebModule.getValue(jObjPlace, "id", -1));
                    // isFavorite arrives as a number and only 1 counts as bookmarked; 0, 2 or a
                    // missing key all give false.
                    tourismService.setFavorite(WebModule.getValue(jObjPlace, "isFavorite", 0) == 1);
                    tourismService.setType(WebModule.getValue(jObjPlace, "type", ""));
                    tourismService.setName(WebModule.getValue(jObjPlace, "name", ""));
                    // A missing coordinate becomes 0.0, which the navigation handler treats as no
                    // location.
                    tourismService.setLat(WebModule.getValue(jObjPlace, "latitude", 0.0d));
                    tourismService.setLng(WebModule.getValue(jObjPlace, "longitude", 0.0d));
                    tourismService.setAddress(WebModule.getValue(jObjPlace, "address", ""));
                    tourismService.setWebsite(WebModule.getValue(jObjPlace, "website", ""));
                    tourismService.setFeatures(WebModule.getValue(jObjPlace, "features", ""));
                    tourismService.setAccessLine(WebModule.getValue(jObjPlace, "accessLine", ""));
                    tourismService.setCode(WebModule.getValue(jObjPlace, "code", ""));
                    tourismService.setServices(WebModule.getValue(jObjPlace, "services", ""));
                    tourismService.setClassification(WebModule.getValue(jObjPlace, "classification", ""));
                    tourismService.setPhone(WebModule.getValue(jObjPlace, "phone", ""));
                    tourismService.setWebsite(WebModule.getValue(jObjPlace, "website", ""));

                    // City and county arrive only as name strings, so each is wrapped in a new
                    // model holding just its name.
                    City city = new City();
                    city.setName(WebModule.getValue(jObjPlace, "city", ""));
                    tourismService.setCity(city);

                    County county = new County();
                    county.setName(WebModule.getValue(jObjPlace, "county", ""));
                    tourismService.setCounty(county);

                    // surveys
                    ArrayList<Survey> surveys = new ArrayList<>();
                    // surveyTitles sits beside "place" in the data item, not inside it; a survey
                    // entry lacking keys gets id -1, an empty title or rate 0.0.
                    JSONArray surveyTitles = WebModule.getValue(dataItem, "surveyTitles", new JSONArray());
                    for (int i = 0; i < surveyTitles.length(); i++) {
                        JSONObject jObjSurveyTitle = WebModule.getValue(surveyTitles, i, new JSONObject());

                        Survey survey = new Survey();
                        survey.setId(WebModule.getValue(jObjSurveyTitle, "id", -1));
                        survey.setTitle(WebModule.getValue(jObjSurveyTitle, "title", ""));
                        survey.setRate(WebModule.getValue(jObjSurveyTitle, "rate", 0.0));

                        surveys.add(survey);
                    }
                    tourismService.setSurveys(surveys);

                    int surveyCount = WebModule.getValue(dataItem, "surveyCount", 0);
                    // A surveyCount of 5 gives the comments_pranthes text, then "5", a space, then
                    // the comment_pranthes text; the survey dialog result rebuilds the label in
                    // the same format.
                    ui.txtSurveyLabel.setText(getString(R.string.comments_pranthes)
                            + surveyCount
                            + " "
                            + getString(R.string.comment_pranthes));


                    // multimedia
                    ArrayList<Multimedia> images = new ArrayList<>();
                    ArrayList<Multimedia> videos = new ArrayList<>();
                    ArrayList<Multimedia> voices = new ArrayList<>();
                    ArrayList<Multimedia> panoramas = new ArrayList<>();

                    // multimedias lives inside the place object; entries are sorted by their
                    // numeric fileType, and a type matching none of the four FileType values is
                    // dropped.
                    JSONArray multimedias = WebModule.getValue(jObjPlace, "multimedias", new JSONArray());
                    for (int i = 0; i < multimedias.length(); i++) {
                        JSONObject jObjMultimedia = WebModule.getValue(multimedias, i, new JSONObject());

                        Multimedia multimedia = new Multimedia();
                        multimedia.setFile(WebModule.getValue(jObjMultimedia, "file", ""));
                        multimedia.setThumbnail(WebModule.getValue(jObjMultimedia, "thumbnail", ""));
                        multimedia.setFileType(WebModule.getValue(jObjMultimedia, "fileType", 0));

                        if (multimedia.getFileType() == FileType.IMAGE) {
                            images.add(multimedia);
                        } else if (multimedia.getFileType() == FileType.VIDEO) {
                            videos.add(multimedia);
                        } else if (multimedia.getFileType() == FileType.VOICE) {
                            voices.add(multimedia);
                        } else if (multimedia.getFileType() == FileType.PANORAMA) {
                            panoramas.add(multimedia);
                        }
                    }
                    tourismService.setImages(images);
                    tourismService.setVideos(videos);
                    tourismService.setVoices(voices);
                    tourismService.setPanoramas(panoramas);

                    // The qualified name is needed because the local of the same name shadows the
                    // field.
                    FragmentTourismService.this.tourismService = tourismService;

                    updateUI();
                } else {
                    // On a quiet refresh a failed result keeps the existing content and shows
                    // errorMessage as a toast instead.
                    if (isShowLoading) {
                        ui.scrollView.setVisibility(View.INVISIBLE);
                        ui.layoutEmpty.setVisibility(View.VISIBLE);
                        ui.txtEmpty.setText(WebModule.getValue(jsonObject, "errorMessage", ""));
                        ui.imgEmpty.setImageResource(R.drawable.ic_error_32dp);
                    } else {
                        ((ActivityMain) activity).showToast(WebModule.getValue(jsonObject, "errorMessage", ""));
                    }
                }
            }

            // On a full load the spinner is replaced by the empty layout with the error message,
            // and the scroll view stays hidden as the load left it.
            @Override
            public void onError(String message, String tag) {
                if (isShowLoading) {
                    ui.layoutEmpty.setVisibility(View.VISIBLE);
                    ui.avProgress.setVisibility(View.INVISIBLE);

                    ui.txtEmpty.setText(message);
                    ui.imgEmpty.setImageResource(R.drawable.ic_error_32dp);
                } else {
                    ((ActivityMain) activity).showToast(message);
                }
            }
        });
    }

    @Override
    public void setOnClicks() {
        // The loaded type field holds the text for the type row, so the shared Place takes its
        // type from the argument place, the same type used for the detail request, while id, name
        // and coordinates come from the loaded data.
        ui.imgShare.setOnClickListener(v -> {
            DialogShare dialogShare = new DialogShare();

            Place place = new Place();
            place.setId(tourismService.getId());
            place.setType(FragmentTourismService.this.place.getType());
            place.setName(tourismService.getName());
            place.setLat(tourismService.getLat());
            place.setLng(tourismService.getLng());

            Bundle bundle = new Bundle();
            bundle.putSerializable("place", place);

            dialogShare.setArguments(bundle);
            dialogShare.show(((ActivityMain) activity).getSupportFragmentManager(), "dialogShare");
        });

        // Phone and website act on the text currently displayed, which setValue fills from the
        // loaded data; when a value is empty its row is hidden along with this view.
        ui.txtPhone.setOnClickListener(v -> IntentManager.newInstance(activity).callIntent(ui.txtPhone.getText().toString()));

        ui.txtWebsite.setOnClickListener(v -> IntentManager.newInstance(activity).urlIntent(ui.txtWebsite.getText().toString()));

        ui.txtSurvey.setOnClickListener(v -> {
            // isLogin comes from FragmentBase; when it returns false the handler does nothing
            // more.
            if (!isLogin()) {
                return;
            }

            DialogSurvey dialogSurvey = new DialogSurvey();
            Bundle bundle = new Bundle();
            // The dialog gets the current survey list with the place id and type; its result
            // replaces the label and the list, and setSurveys then rebuilds the rows from the new
            // list.
            bundle.putSerializable("surveyTitles", tourismService.getSurveys());
            bundle.putSerializable("placeId", place.getId());
            bundle.putSerializable("type", place.getType());
            dialogSurvey.setArguments(bundle);

            dialogSurvey.setOnResultListener(new DialogSurvey.OnResultListener() {
                @Override
                public void onResult(ArrayList<Survey> surveys, int surveyCount) {
                    ui.txtSurveyLabel.setText(getString(R.string.comments_pranthes)
                            + surveyCount
                            + " "
                            + getString(R.string.comment_pranthes));
                    tourismService.setSurveys(surveys);
                    setSurveys();
                }
            });

            dialogSurvey.show(((ActivityMain) activity).getSupportFragmentManager(), "dialogSurvey");
        });

        ui.txtNavigation.setOnClickListener(view -> {
            // A coordinate of exactly 0 is treated as unknown, which covers the 0.0 written when
            // the reply lacks latitude or longitude.
            if (tourismService.getLat() == 0 || tourismService.getLng() == 0) {
                ((ActivityMain) activity).showToast(getString(R.string.can_not_navigation));
                return;
            }

            Logger.Log("latitude : " + tourismService.getLat());
            Logger.Log("longitude : " + tourismService.getLng());

            DialogNavigation dialogNavigation = new DialogNavigation();
            dialogNavigation.setOnResultListener(new DialogNavigation.OnResultListener() {
                @Override
                public void onResult(HelperNavigation.Apps apps) {

                    Logger.Log("latitude A : " + tourismService.getLat());
                    Logger.Log("longitude A : " + tourismService.getLng());

                    // The coordinates are read when an app is picked, not when the dialog opens,
                    // so a reload in between sends the newer values.
                    new HelperNavigation(G.context)
                            .setDestination(apps, new HelperNavigation.LatLng(tourismService.getLat(), tourismService.getLng())).guideMe(true);
                }
            });
            dialogNavigation.show(((ActivityMain) activity).getSupportFragmentManager(), "dialogNavigation");
        });

        ui.txtFavorite.setOnClickListener(v -> {
            if (!isLogin()) {
                return;
            }

            // Only the button is flipped here; the model keeps its old value until the server
            // answers.
            setFavorite(!tourismService.isFavorite());

            // Sends the loaded id with the argument place's type and no desired state, so the
            // server decides the new value and returns it.
            WebModule.setFavorite(tourismService.getId(), place.getType(), new OnResultListener() {
                @Override
                public void onSuccessfullyResponse(JSONObject jsonObject, String tag) {
                    if (WebModule.getValue(jsonObject, "result", false)) {
                        JSONArray data = WebModule.getValue(jsonObject, "data", new JSONArray());
                        JSONObject dataItem = WebModule.getValue(data, 0, new JSONObject());
                        // On success the model takes the server's value, which may differ from the
                        // flipped button.
                        tourismService.setFavorite(WebModule.getValue(dataItem, "isFavorite", 0) == 1);

                        if (onBookmarkChanged != null) {
                            onBookmarkChanged.onChanged();
                        }
                    } else {
                        ((ActivityMain) activity).showToast(WebModule.getValue(jsonObject, "errorMessage", ""));
                    }

                    // Redraws from the model in every outcome: success shows the server's state,
                    // and a failed result falls back to the unchanged model, undoing the flip.
                    setFavorite(tourismService.isFavorite());
                }

                @Override
                public void onError(String message, String tag) {
                    ((ActivityMain) activity).showToast(message);
                    setFavorite(tourismService.isFavorite());
                }
            });
        });
    }

    private void updateUI() {
        // Each load that has images builds a new adapter for the pager and then rebuilds the
        // indicator dots from it.
        if (tourismService.getImages().size() != 0) {
            ui.frameImages.setVisibility(View.VISIBLE);

            coverAdapter = new CoverAdapter(G.context, tourismService.getImages());
            ui.viewPager.setAdapter(coverAdapter);
            ui.viewPager.setSize(tourismService.getImages().size());

            setupIndicator();
        } else {
            ui.frameImages.setVisibility(View.GONE);
        }

        String subtitle = "";

        // Each part of the subtitle is added only when its name is non-empty, and the separator only
        // after a first part.
        if (!tourismService.getCity().getName().isEmpty()) {
            // City "A" and county "B" give the county label and ": A", a space, the cama text,
            // then the city label and ": B"; with only county "B" the text starts straight with
            // the city label.
            subtitle = getString(R.string.county)
                    + ": "
                    + tourismService.getCity().getName();
        }

        if (!tourismService.getCounty().getName().isEmpty()) {
            subtitle += (subtitle.isEmpty() ? "" : " " + getString(R.string.cama))
                    + getString(R.string.city)
                    + ": "
                    + tourismService.getCounty().getName();
        }

        setToolbar(ui.toolbar, tourismService.getName(), ToolbarMode.BACK);
        ui.txtSubtitle.setText(subtitle);

        // Each single-value row is hidden when its string is empty, so rows appear only for fields
        // the server filled.
        setValue(ui.layoutTourismServiceType, ui.txtTourismServiceType, tourismService.getType());
        setValue(ui.layoutAddress, ui.txtAddress, tourismService.getAddress());
        setValue(ui.layoutAccessLine, ui.txtAccessLine, tourismService.getAccessLine());
        setValue(ui.layoutCode, ui.txtCode, tourismService.getCode());
        setValue(ui.layoutClassification, ui.txtClassification, tourismService.getClassification());
        setValue(ui.layoutPhone, ui.txtPhone, tourismService.getPhone());
        setValue(ui.layoutWebsite, ui.txtWebsite, tourismService.getWebsite());

        // For travel agencies the services string holds "|"-separated ids looked up in
        // G.travelAgencyServices; for other types it is shown as plain text. Features are always
        // looked up as ids in G.complexServiceFeatures.
        if (place.getType() == HyperPlaceType.TRAVEL_AGENCY) {
            setMultiValues(ui.layoutServices, ui.txtServices, tourismService.getServices(), G.travelAgencyServices);
        } else {
            setValue(ui.layoutServices, ui.txtServices, tourismService.getServices());
        }

        setMultiValues(ui.layoutFeatures, ui.txtFeatures, tourismService.getFeatures(), G.complexServiceFeatures);

        // Also resets the bookmark button from the model, replacing any flip still waiting on an
        // earlier tap.
        setFavorite(tourismService.isFavorite());

        setSurveys();
    }

    private void setSurveys() {
        // Cleared first so a rebuild after a reload or a survey result replaces the rows instead
        // of appending to them.
        ui.layoutSurveys.removeAllViews();

        for (Survey survey : tourismService.getSurveys()) {
            CustomSurvey customSurvey = new CustomSurvey(G.context);
            customSurvey.setTitle(survey.getTitle());
            customSurvey.setRate(survey.getRate());

            ui.layoutSurveys.addView(customSurvey);
        }
    }

    private void setValue(LinearLayout layout, CustomTextView textView, String value) {
        // value must not be null because isEmpty is called on it directly; the parser supplies ""
        // for missing keys.
        if (value.isEmpty()) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            textView.setText(value);
        }
    }

    /**
     * -1 marks a missing number, matching the -1 default the parser uses for missing integer keys.
     */
    private void setIntValue(LinearLayout layout, CustomTextView textView, int value) {
        if (value == -1) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);
            textView.setText("" + value);
        }
    }

    private void setMultiValues(LinearLayout layout, CustomTextView textView, String value, ArrayList<SimpleModel> items) {
        if (value.isEmpty()) {
            layout.setVisibility(View.GONE);
        } else {
            layout.setVisibility(View.VISIBLE);

            String text = "";
            // split takes a regular expression, so the pipe is escaped; "|3" yields an empty part,
            // which is skipped, then "3". Each non-empty part is expected to be a decimal integer.
            String[] ids = value.split("\\|");
            for (int i = 0; i < ids.length; i++) {
                if (!ids[i].isEmpty()) {
                    int id = Integer.parseInt(ids[i]);

                    // An id with no matching item adds nothing; the first match ends the inner
                    // search, so an id repeated in items contributes only one title.
                    for (SimpleModel simpleModel : items) {
                        if (id == simpleModel.getId()) {
                            // The separator goes before every matched title but the first, so
                            // "3|7" where only 3 matches gives the one title alone.
                            if (!text.isEmpty()) {
                                text += getString(R.string.cama) + " ";
                            }
                            text += simpleModel.getTitle();
                            break;
                        }
                    }
                }
            }

            textView.setText(text);
        }
    }

    /**
     * Text, background, text color and right-hand icon are set in both branches, so either state
     * fully overwrites the other.
     */
    private void setFavorite(boolean isFavorite) {
        if (isFavorite) {
            ui.txtFavorite.setText(G.resources.getString(R.string.place_bookmarked));
            ui.txtFavorite.setBackgroundDrawable(G.resources.getDrawable(R.drawable.gradient_middle));
            ui.txtFavorite.setTextColor(G.resources.getColor(R.color.colorWhite));
            ui.txtFavorite.setCompoundDrawablesWithIntrinsicBounds(null,
                    null,
                    G.resources.getDrawable(R.drawable.ic_bookmarked_24dp),
                    null);
        } else {
            ui.txtFavorite.setBackgroundDrawable(G.resources.getDrawable(R.drawable.ripple_button_white));
            ui.txtFavorite.setTextColor(G.resources.getColor(R.color.color43));
            ui.txtFavorite.setCompoundDrawablesWithIntrinsicBounds(null,
                    null,
                    G.resources.getDrawable(R.drawable.ic_bookmark_24dp),
                    null);
            ui.txtFavorite.setText(G.resources.getString(R.string.add_to_bookmarks));
        }
    }

    private void setupIndicator() {
        ArrayList<ImageView> indicators = new ArrayList<>();

        // With one image or none, no dots are built and no page listener is added.
        if (coverAdapter.getCount() <= 1) {
            return;
        }

        ui.layoutIndicators.removeAllViews();

        for (int i = 0; i < coverAdapter.getCount(); i++) {
            ImageView indicator = (ImageView) G.inflater.inflate(R.layout.layout_item_indicator_not_selected, ui.layoutIndicators, false);
            indicators.add(indicator);
            ui.layoutIndicators.addView(indicator);
        }
        // The first dot starts selected to match the page the pager starts on.
        indicators.get(0).setImageDrawable(G.resources.getDrawable(R.drawable.circle_indicator_selected));

        // Clearing first keeps a reload from stacking a second listener that would still write to
        // an older list of dots.
        ui.viewPager.clearOnPageChangeListeners();
        ui.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset before the chosen one is marked, so exactly one is
                // highlighted; position indexes the list directly because there is one dot per
                // adapter page.
                for (int i = 0; i < indicators.size(); i++) {
                    indicators.get(i).setImageDrawable(G.resources.getDrawable(R.drawable.circle_indicator_not_selected));
                }

                indicators.get(position).setImageDrawable(G.resources.getDrawable(R.drawable.circle_indicator_selected));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Pager adapter over the cover images; each page is an inflated cover view whose image is
     * loaded from base_url plus the file path, with the subject text hidden.
     */
    public class CoverAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;

        ArrayList<Multimedia> covers = new ArrayList<>();

        public CoverAdapter(Context context, ArrayList<Multimedia> covers) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.covers = covers;
        }

        @Override
        public int getCount() {
            return covers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity check
            // matches a page to its view.
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Inflated without a parent, then added to the container at index 0.
            View itemView = mLayoutInflater.inflate(R.layout.layout_item_cover, null);

            ImageView imageCover = itemView.findViewById(R.id.imgCover);

            CustomTextView txtSubject = itemView.findViewById(R.id.txtSubject);
            txtSubject.setVisibility(View.INVISIBLE);

            // base_url is read from AppPreferences each time a page is created and prefixed to the
            // relative file path; img_default_place is passed as the fallback image.
            ImageHelper.loadImage(AppPreferences.get("base_url", "")
                            + covers.get(position).getFile(),
                    imageCover,
                    R.drawable.img_default_place);

            ((ViewPager) container).addView(itemView, 0);

            return itemView;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page whenever the adapter
            // reports a data change.
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the view that instantiateItem added, which is the key object handed back
            // here.
            container.removeView((View) object);
        }
    }

    /**
     * View holder through which every method of the fragment reaches the layout; the constructor
     * passes the root view to UIHelper.
     */
    public class UI extends UIHelper {
        public FrameLayout frameImages;
        public CustomViewPager viewPager;
        public LinearLayout layoutIndicators;

        public AppBarLayout appbar;
        public Toolbar toolbar;
        public CustomTextView txtSubtitle;
        public ImageView imgShare;

        public NestedScrollView scrollView;
        public LinearLayout layoutTourismServiceType;
        public CustomTextView txtTourismServiceType;
        public LinearLayout layoutAddress;
        public CustomTextView txtAddress;

        public LinearLayout layoutFeatures;
        public CustomTextView txtFeatures;

        public LinearLayout layoutServices;
        public CustomTextView txtServices;

        public LinearLayout layoutCode;
        public CustomTextView txtCode;

        public LinearLayout layoutAccessLine;
        public CustomTextView txtAccessLine;

        public LinearLayout layoutClassification;
        public CustomTextView txtClassification;

        public LinearLayout layoutPhone;
        public CustomTextView txtPhone;

        public LinearLayout layoutWebsite;
        public CustomTextView txtWebsite;

        public CustomTextView txtSurveyLabel;
        public LinearLayout layoutSurveys;

        public CustomTextView txtSurvey;
        public CustomTextView txtNavigation;
        public CustomTextView txtFavorite;

        public AVLoadingIndicatorView avProgress;

        public LinearLayout layoutEmpty;
        public CustomTextView txtEmpty;
        public ImageView imgEmpty;

        public UI(View v) {
            super(v);
        }
    }
}
