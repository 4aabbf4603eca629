/*
 * Shows the detail screen of one attraction. init takes the Place passed in the arguments, detail
 * asks WebModule for its full record, builds a new Place from the JSON and hands it to updateUI,
 * which fills or hides each section of the layout. The field place is the state the parts share:
 * the network callback replaces it, and the click handlers in setOnClicks, the survey dialog
 * result and the favorite toggle read or change it later. Two inner adapters feed the cover image
 * pager and the horizontal video, voice and panorama lists, and setupIndicator keeps a row of dots
 * in step with the pager.
 */
package ir.oblenix.gardeshgaryar.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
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
import ir.oblenix.gardeshgaryar.helper.HelperString;
import ir.oblenix.gardeshgaryar.helper.IntentManager;
import ir.oblenix.gardeshgaryar.model.City;
import ir.oblenix.gardeshgaryar.model.CliackableText;
import ir.oblenix.gardeshgaryar.model.County;
import ir.oblenix.gardeshgaryar.model.Multimedia;
import ir.oblenix.gardeshgaryar.model.Place;
import ir.oblenix.gardeshgaryar.model.Survey;
import ir.oblenix.gardeshgaryar.utility.ImageHelper;
import ir.oblenix.gardeshgaryar.utility.UIHelper;
import ir.oblenix.gardeshgaryar.webservice.OnResultListener;
import ir.oblenix.gardeshgaryar.webservice.WebModule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import static ir.oblenix.gardeshgaryar.webservice.WebModule.getValue;

public class FragmentPlace extends FragmentBase {

    /**
     * Starts as an empty Place, is replaced by the argument in init, and is replaced again by the
     * parsed server record in detail; handlers read it at click time, so they always see the
     * latest of these.
     */
    private Place place = new Place();
    /**
     * Built in onCreateView before init runs, because init and everything after it reach views
     * only through this holder.
     */
    private UI ui;

    /**
     * Kept as fields only so each updateUI pass can swap in a fresh adapter; each one wraps the
     * matching list of the current place.
     */
    private MultimediaAdapter videoAdapter;
    private MultimediaAdapter voiceAdapter;
    private MultimediaAdapter panoramaAdapter;

    /**
     * The two prefixes are joined to the handle the server sends, both for the text shown in
     * updateUI and for the URL opened on click, so a handle "abc" gives the same string in both
     * places.
     */
    private String instagramPrefix = "https://www.instagram.com/";
    private String aparatPrefix = "https://www.aparat.com/";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is stored in the inherited view field before UI is built from it, so
        // the order of these three lines matters.
        view = inflater.inflate(R.layout.fragment_place, container, false);
        ui = new UI(view);
        init();
        return view;
    }

    private void init() {
        // Without a "place" argument no request is made and no toolbar title is set, so the screen
        // keeps its inflated defaults.
        if (getArguments() != null && getArguments().containsKey("place")) {
            place = (Place) getArguments().getSerializable("place");
            // The title first comes from the passed Place, which may carry an empty name when
            // opened from a description link; updateUI sets it again from the loaded record.
            setToolbar(ui.toolbar, place.getName(), ToolbarMode.BACK);
            // true marks a first load, so failures fill the empty layout instead of showing a
            // toast.
            detail(true);
        }
    }

    /**
     * isLoading chooses how the result is shown: with true the content is hidden behind the
     * spinner and errors replace the screen; with false the current content stays and errors only
     * show as a toast.
     */
    public void detail(final boolean isLoading) {
        if (isLoading) {
            ui.layoutEmpty.setVisibility(View.INVISIBLE);
            ui.scrollView.setVisibility(View.INVISIBLE);
            ui.appbar.setVisibility(View.INVISIBLE);
            ui.avProgress.setVisibility(View.VISIBLE);
        }
        // The type here, like the type passed to share, favorite and survey calls, matches the
        // hyper type that opens this fragment.
        WebModule.placeDetail(HyperPlaceType.ATTRACTION, place.getId(), new OnResultListener() {
            @Override
            public void onSuccessfullyResponse(JSONObject response, String tag) {
                // A screen left before the answer has nothing to show it on.
                if (!isAdded())
                    return;
                // On any answer the spinner goes and the content returns; the failure branch below
                // hides the content again when this was a first load.
                ui.avProgress.setVisibility(View.INVISIBLE);
                ui.scrollView.setVisibility(View.VISIBLE);
                ui.appbar.setVisibility(View.VISIBLE);
                // Every read through getValue passes a default of the expected type, so the parse
                // below goes ahead field by field even when keys are absent.
                if (getValue(response, "result", false)) {
                    JSONArray data = getValue(response, "data", new JSONArray());
                    // Only the first element of data is used; the place itself sits under its
                    // "place" key while the surveys and their count sit next to it.
                    JSONObject itemObject = getValue(data, 0, new JSONObject());
                    JSONObject placeObject = getValue(itemObject, "place", new JSONObject());
                    Place place = new Place();
                    place.setId(getValue(placeObject, "id", -1));
                    place.setName(getValue(placeObject, "name", ""));
                    place.setInstagram(getValue(placeObject, "instagram", ""));
                    place.setAparat(getValue(placeObject, "aparat", ""));
                    place.setDescription(getValue(placeObject, "description", ""));
                    place.setStrPlaceTypes(getValue(placeObject, "placeType", ""));
                    place.setStrAge(getValue(placeObject, "age", ""));
                    place.setStrSeasons(getValue(placeObject, "season", ""));
                    place.setLat(getValue(placeObject, "latitude", 0.0));
                    place.setLng(getValue(placeObject, "longitude", 0.0));
                    // Flags come as integers and count as true only when equal to 1; any other
                    // number, or the default 0, reads as false.
                    place.setFavorite(getValue(placeObject, "isFavorite", 0) == 1);
                    place.setNationalRegistration(getValue(placeObject, "isNationalRegistration", 0) == 1);
                    place.setUniversalRegistration(getValue(placeObject, "isUniversalRegistration", 0) == 1);
                    place.setWebsite(getValue(placeObject, "website", ""));
                    place.setDate(getValue(placeObject, "date", ""));
                    place.setDynasty(getValue(placeObject, "dynasty", ""));
                    place.setHasDynasty(getValue(placeObject, "hasDynasty", 0) == 1);

                    // City and county arrive as plain names, so each gets a new model object
                    // holding only that name.
                    City city = new City();
                    city.setName(getValue(placeObject, "city", ""));
                    place.setCity(city);

                    County county = new County();
                    county.setName(getValue(placeObject, "county", ""));
                    place.setCounty(county);

                    ArrayList<Multimedia> images = new ArrayList<>();
                    ArrayList<Multimedia> videos = new ArrayList<>();
                    ArrayList<Multimedia> voices = new ArrayList<>();
                    ArrayList<Multimedia> panoramas = new ArrayList<>();
                    JSONArray multimedias = getValue(placeObject, "multimedias", new JSONArray());
                    // Each media entry is sorted into one of four lists by its numeric fileType; a
                    // type matching none of the four FileType constants is dropped. For example
                    // entries of types IMAGE, VIDEO, IMAGE give two images and one video.
                    for (int i = 0; i < multimedias.length(); i++) {
                        JSONObject mediaObject = getValue(multimedias, i, new JSONObject());
                        Multimedia multimedia = new Multimedia();
                        multimedia.setFile(getValue(mediaObject, "file", ""));
                        multimedia.setThumbnail(getValue(mediaObject, "thumbnail", ""));
                        multimedia.setFileType(getValue(mediaObject, "fileType", 0));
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
                    place.setImages(images);
                    place.setVideos(videos);
                    place.setVoices(voices);
                    place.setPanoramas(panoramas);
                    ArrayList<Survey> surveys = new ArrayList<>();
                    // Survey rows come from the item object, not from the place object read above.
                    JSONArray surveyArray = getValue(itemObject, "surveyTitles", new JSONArray());
                    for (int i = 0; i < surveyArray.length(); i++) {
                        JSONObject surveyObject = getValue(surveyArray, i, new JSONObject());
                        Survey survey = new Survey();
                        survey.setId(getValue(surveyObject, "id", -1));
                        survey.setTitle(getValue(surveyObject, "title", ""));
                        survey.setRate(getValue(surveyObject, "rate", 0.0));
                        surveys.add(survey);
                    }
                    place.setSurveys(surveys);
                    // The count sits between two string resources, so a surveyCount of 7 reads as
                    // the first label, then 7, a space and the second label.
                    ui.txtSurveyLabel.setText(getString(R.string.comments_pranthes) + getValue(itemObject, "surveyCount", 0) + " " + getString(R.string.comment_pranthes));
                    // The field is replaced only after the whole record is built, so updateUI and
                    // later clicks never see a half-filled Place.
                    FragmentPlace.this.place = place;
                    updateUI();
                } else {
                    // A failed first load turns the screen into the error view with the server
                    // message; a later reload keeps what is shown and only shows a toast.
                    if (isLoading) {
                        ui.scrollView.setVisibility(View.INVISIBLE);
                        ui.appbar.setVisibility(View.INVISIBLE);
                        ui.layoutEmpty.setVisibility(View.VISIBLE);
                        ui.txtEmpty.setText(getValue(response, "errorMessage", ""));
                        ui.imgEmpty.setImageResource(R.drawable.ic_error_32dp);
                    } else {
                        ((ActivityMain) activity).showToast(getValue(response, "errorMessage", ""));
                    }
                }
            }

            @Override
            public void onError(String error, String tag) {
                // Transport errors follow the same split as server failures, using the error text
                // passed to the listener.
                if (isLoading) {
                    ui.layoutEmpty.setVisibility(View.VISIBLE);
                    ui.avProgress.setVisibility(View.INVISIBLE);
                    ui.txtEmpty.setText(error);
                    ui.imgEmpty.setImageResource(R.drawable.ic_error_32dp);
                } else {
                    ((ActivityMain) activity).showToast(error);
                }
            }
        });
    }

    @Override
    public void setOnClicks() {
        // The URL is read back from the view text, which updateUI fills from place.getWebsite().
        ui.txtWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentManager.newInstance(activity).urlIntent(ui.txtWebsite.getText().toString());
            }
        });

        ui.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogShare dialogShare = new DialogShare();
                Bundle bundle = new Bundle();
                // The dialog gets a reduced Place holding only id, type, name and coordinates,
                // with the type fixed to ATTRACTION.
                Place sharePlace = new Place();
                sharePlace.setId(place.getId());
                sharePlace.setType(HyperPlaceType.ATTRACTION);
                sharePlace.setName(place.getName());
                sharePlace.setLat(place.getLat());
                sharePlace.setLng(place.getLng());
                bundle.putSerializable("place", sharePlace);
                dialogShare.setArguments(bundle);
                dialogShare.show(((ActivityMain) activity).getSupportFragmentManager(), "dialogShare");
            }
        });

        ui.txtSurvey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Survey and favorite actions go on only when isLogin() returns true.
                if (!isLogin ()) {
                    return;
                }
                DialogSurvey dialogSurvey = new DialogSurvey();
                Bundle bundle = new Bundle();
                // The dialog receives the current survey list, the place id and the type; its
                // result replaces both the list and the count label so the screen matches what was
                // sent.
                bundle.putSerializable("surveyTitles", place.getSurveys());
                bundle.putSerializable("placeId", place.getId());
                bundle.putSerializable("type", HyperPlaceType.ATTRACTION);
                dialogSurvey.setArguments(bundle);
                dialogSurvey.setOnResultListener(new DialogSurvey.OnResultListener() {
                    @Override
                    public void onResult(ArrayList<Survey> surveys, int count) {
                        ui.txtSurveyLabel.setText(getString(R.string.comments_pranthes) + count + " " + getString(R.string.comment_pranthes));
                        place.setSurveys(surveys);
                        // setSurveys clears the rows before adding, so redrawing after the dialog
                        // does not duplicate them.
                        setSurveys();
                    }
                });
                dialogSurvey.show(((ActivityMain) activity).getSupportFragmentManager(), "dialogSurvey");
            }
        });

        ui.txtNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either coordinate at exactly zero stops navigation; this also covers a record
                // whose latitude or longitude was missing and parsed as the 0.0 default.
                if (place.getLat() == 0 || place.getLng() == 0) {
                    ((ActivityMain) activity).showToast(getString(R.string.can_not_navigation));
                    return;
                }
                DialogNavigation dialogNavigation = new DialogNavigation();
                dialogNavigation.setOnResultListener(new DialogNavigation.OnResultListener() {
                    @Override
                    public void onResult(HelperNavigation.Apps apps) {
                        // The coordinates are read when the user picks an app, after the dialog
                        // closes, from the place stored at that time.
                        HelperNavigation helperNavigation = new HelperNavigation(G.context);
                        helperNavigation.setDestination(apps, new HelperNavigation.LatLng(place.getLat(), place.getLng())).guideMe(true);
                    }
                });
                dialogNavigation.show(((ActivityMain) activity).getSupportFragmentManager(), "dialogNavigation");
            }
        });

        ui.layoutInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentManager.newInstance(activity).urlIntent(instagramPrefix + place.getInstagram());
            }
        });

        ui.layoutAparat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentManager.newInstance(activity).urlIntent(aparatPrefix + place.getAparat());
            }
        });

        ui.txtFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin ()) {
                    return;
                }
                // The button flips at once, before the request, while place itself is left
                // unchanged until the server answers.
                setFavorite(!place.isFavorite());
                WebModule.setFavorite(place.getId(), HyperPlaceType.ATTRACTION, new OnResultListener() {
                    @Override
                    public void onSuccessfullyResponse(JSONObject response, String tag) {
                        if (getValue(response, "result", false)) {
                            JSONArray data = getValue(response, "data", new JSONArray());
                            JSONObject itemObject = getValue(data, 0, new JSONObject());
                            // The stored flag takes the server value, not the flipped one, and the
                            // bookmark listener is told only in this success case.
                            place.setFavorite(getValue(itemObject, "isFavorite", 0) == 1);
                            if (onBookmarkChanged != null) {
                                onBookmarkChanged.onChanged();
                            }
                        } else {
                            ((ActivityMain) activity).showToast(getValue(response, "errorMessage", ""));
                        }
                        // Runs on both outcomes: after success it shows the server state, after a
                        // failure place is unchanged, so the button goes back. For example with
                        // isFavorite false the tap shows bookmarked, and an error returns it to
                        // the not bookmarked look.
                        setFavorite(place.isFavorite());
                    }

                    @Override
                    public void onError(String error, String tag) {
                        ((ActivityMain) activity).showToast(error);
                        // Same reset as above, so a network error leaves the button as it was
                        // before the tap.
                        setFavorite(place.isFavorite());
                    }
                });
            }
        });
    }

    /**
     * Callback for whoever holds this fragment, fired after the server confirms a favorite change.
     */
    public interface OnBookmarkChanged {
        void onChanged();
    }

    /**
     * May stay null; the favorite handler checks it before calling.
     */
    private OnBookmarkChanged onBookmarkChanged;

    public void setOnBookmarkChanged(OnBookmarkChanged onBookmarkChanged) {
        this.onBookmarkChanged = onBookmarkChanged;
    }

    /**
     * Replaced on each updateUI pass that has images; setupIndicator reads its count.
     */
    private CoverAdapter coverAdapter;

    /**
     * Runs after each successful detail load and rebuilds every section from place; each section
     * is shown when its data is present and set to GONE otherwise, so a reload with fewer fields
     * hides what was shown before.
     */
    private void updateUI() {
        if (place.getImages ().size() != 0) {
            ui.frameImages.setVisibility(View.VISIBLE);
            coverAdapter = new CoverAdapter(G.context, place.getImages());
            ui.viewPager.setAdapter(coverAdapter);
            // The pager is also told the page count through setSize.
            ui.viewPager.setSize(place.getImages().size());
            setupIndicator();
        } else {
            ui.frameImages.setVisibility(View.GONE);
        }
        // Built from the parts that are present: with both names the result is label, city,
        // separator, label, county; with only the county the separator is left out.
        String subtitle = "";
        if (!place.getCity().getName().isEmpty()) {
            subtitle += getString(R.string.county) + ": " + place.getCity().getName();
        }
        if (!place.getCounty().getName().isEmpty()) {
            // The separator comes only after a city part.
            subtitle += (subtitle.isEmpty() ? "" : " " + getString(R.string.cama)) + getString(R.string.city) + ": " + place.getCounty().getName();
        }
        setToolbar(ui.toolbar, place.getName(), ToolbarMode.BACK);
        ui.txtSubtitle.setText(subtitle);
        // The other name row is hidden on every pass.
        ui.layoutOtherName.setVisibility(View.GONE);

        if (place.getDate().isEmpty()) {
            ui.layoutDateAge.setVisibility(View.GONE);
        } else {
            ui.layoutDateAge.setVisibility(View.VISIBLE);
            ui.txtDateAge.setText(place.getDate());
        }
        if (place.getWebsite().isEmpty()) {
            ui.layoutWebsite.setVisibility(View.GONE);
        } else {
            ui.layoutWebsite.setVisibility(View.VISIBLE);
            ui.txtWebsite.setText(place.getWebsite());
        }

        if (place.getStrAge().isEmpty()) {
            ui.layoutAge.setVisibility(View.GONE);
        } else {
            ui.layoutAge.setVisibility(View.VISIBLE);
            ui.txtAge.setText(place.getStrAge());
        }

        if (place.getStrPlaceTypes().isEmpty()) {
            ui.layoutPlaceType.setVisibility(View.GONE);
        } else {
            ui.layoutPlaceType.setVisibility(View.VISIBLE);
            ui.txtPlaceType.setText(place.getStrPlaceTypes());
        }

        if (place.getStrSeasons().isEmpty()) {
            ui.layoutSeason.setVisibility(View.GONE);
        } else {
            ui.layoutSeason.setVisibility(View.VISIBLE);
            ui.txtSeason.setText(place.getStrSeasons());
        }

        if (place.isNationalRegistration()) {
            ui.txtNationalRegistered.setVisibility(View.VISIBLE);
        } else {
            ui.txtNationalRegistered.setVisibility(View.GONE);
        }

        if (place.isUniversalRegistration()) {
            ui.txtUniversalRegistered.setVisibility(View.VISIBLE);
        } else {
            ui.txtUniversalRegistered.setVisibility(View.GONE);
        }

        if (place.getInstagram().isEmpty()) {
            ui.txtInstagramLabel.setVisibility(View.GONE);
            ui.layoutInstagram.setVisibility(View.GONE);
        } else {
            ui.txtInstagramLabel.setVisibility(View.VISIBLE);
            ui.layoutInstagram.setVisibility(View.VISIBLE);
            ui.txtInstagram.setText(instagramPrefix + place.getInstagram());
        }

        if (place.getAparat().isEmpty()) {
            ui.txtAparatLabel.setVisibility(View.GONE);
            ui.layoutAparat.setVisibility(View.GONE);
        } else {
            ui.txtAparatLabel.setVisibility(View.VISIBLE);
            ui.layoutAparat.setVisibility(View.VISIBLE);
            ui.txtAparat.setText(aparatPrefix + place.getAparat());
        }

        // Each media list gets a horizontal LinearLayoutManager and a new adapter over that list;
        // an empty list hides both its label and its container.
        if (place.getVideos().size() > 0) {
            ui.txtVideoLabel.setVisibility(View.VISIBLE);
            ui.layoutVideo.setVisibility(View.VISIBLE);
            ui.recyclerVideo.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            ui.recyclerVideo.setLayoutManager(linearLayoutManager);
            videoAdapter = new MultimediaAdapter(place.getVideos());
            ui.recyclerVideo.setAdapter(videoAdapter);
        } else {
            ui.txtVideoLabel.setVisibility(View.GONE);
            ui.layoutVideo.setVisibility(View.GONE);
        }

        if (place.getVoices().size() > 0) {
            ui.txtVoiceLabel.setVisibility(View.VISIBLE);
            ui.layoutVoice.setVisibility(View.VISIBLE);
            ui.recyclerVoice.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            ui.recyclerVoice.setLayoutManager(linearLayoutManager);
            voiceAdapter = new MultimediaAdapter(place.getVoices());
            ui.recyclerVoice.setAdapter(voiceAdapter);
        } else {
            ui.txtVoiceLabel.setVisibility(View.GONE);
            ui.layoutVoice.setVisibility(View.GONE);
        }

        if (place.getPanoramas().size() > 0) {
            ui.txtPanoramaLabel.setVisibility(View.VISIBLE);
            ui.layoutPanorama.setVisibility(View.VISIBLE);
            ui.recyclerPanorama.setHasFixedSize(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
            ui.recyclerPanorama.setLayoutManager(linearLayoutManager);
            panoramaAdapter = new MultimediaAdapter(place.getPanoramas());
            ui.recyclerPanorama.setAdapter(panoramaAdapter);
        } else {
            ui.txtPanoramaLabel.setVisibility(View.GONE);
            ui.layoutPanorama.setVisibility(View.GONE);
        }

        if (place.getDescription().isEmpty()) {
            ui.txtDescription.setVisibility(View.GONE);
        } else {
            ui.txtDescription.setVisibility(View.VISIBLE);
            Spanned html;
            // On API 24 and up the mode-taking fromHtml is used with the legacy mode; older
            // versions only have the one-argument form. Newlines become <br> first because HTML
            // rendering folds raw newlines into spaces, so "a\nb" shows on two lines.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                html = Html.fromHtml(place.getDescription().replaceAll("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY);
            } else {
                html = Html.fromHtml(place.getDescription().replaceAll("\n", "<br>"));
            }
            ui.txtDescription.setText(html);
            ui.txtDescription.setMovementMethod(LinkMovementMethod.getInstance());
        }

        // Spans are built on a copy of the text now in the view, which is the HTML result when
        // there is a description.
        Spannable spannable = new SpannableString(ui.txtDescription.getText());
        // Each global clickable text is passed through HelperString with the running spannable,
        // and the returned spannable feeds the next call, so the links of all entries build up on
        // one copy.
        for (final CliackableText text : G.clickableTexts) {
            spannable = HelperString.setClickableHighLightedText(ui.txtDescription, spannable, text.getText(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The opened screen gets a Place with only id, type and an empty name; that
                    // screen loads the rest itself.
                    Place place = new Place();
                    place.setId(text.getPlaceId());
                    place.setType(text.getHyperType());
                    place.setName("");
                    bundle.putSerializable("place", place );
                    // Attraction, resident and food types each open their own fragment; the listed
                    // service types all open FragmentTourismService, and any other type opens
                    // nothing.
                    switch (text.getHyperType()) {
                        case HyperPlaceType.ATTRACTION:
                            ActivityMain.openFragment(new FragmentPlace(), true, "place", bundle);
                            break;
                        case HyperPlaceType.RESIDENT:
                            ActivityMain.openFragment(new FragmentResident(), true, "resident", bundle);
                            break;
                        case HyperPlaceType.FOOD:
                            ActivityMain.openFragment(new FragmentFood(), true, "food", bundle);
                            break;
                        default:
                            switch (text.getHyperType()) {
                                case HyperPlaceType.TRANSPORT:
                                case HyperPlaceType.TRAVEL_AGENCY:
                                case HyperPlaceType.HEALTH:
                                case HyperPlaceType.CURRENCY:
                                case HyperPlaceType.GOVERNMENT_SERVICE:
                                case HyperPlaceType.POLICE10:
                                case HyperPlaceType.POLICE:
                                case HyperPlaceType.RECREATIONAL:
                                case HyperPlaceType.SHOP:
                                case HyperPlaceType.GOVERNMENT_OFFICE:
                                case HyperPlaceType.COMPLEX_SERVICE:
                                    ActivityMain.openFragment(new FragmentTourismService(), true, "tourism_service", bundle);
                            }
                            break;
                    }
                }
            });
        }

        // The favorite button and survey rows are set from the freshly loaded place.
        setFavorite(place.isFavorite());
        setSurveys();

        // Overwrites the HTML text set above with the span-decorated copy; the two setText
        // calls must stay in this order or the clickable highlights are lost.
        ui.txtDescription.setText(spannable);
        ui.txtDescription.setMovementMethod(LinkMovementMethod.getInstance());

        // The dynasty row needs both the flag and a non-empty name; either one missing hides it.
        if (place.isHasDynasty() && !place.getDynasty().isEmpty()) {
            ui.layoutDynasty.setVisibility(View.VISIBLE);
            ui.txtDynasty.setText(place.getDynasty());
        }
        else {
            ui.layoutDynasty.setVisibility(View.GONE);
        }
    }

    /**
     * Serves one list of media per RecyclerView; the view type of each row is its file type, which
     * lets onCreateViewHolder pick the layout.
     */
    public class MultimediaAdapter extends RecyclerView.Adapter<MultimediaAdapter.ViewHolder> {
        private ArrayList<Multimedia> data;

        @Override
        public int getItemViewType(int position) {
            // Returns the raw file type number, so the view types are the FileType values.
            return data.get(position).getFileType();
        }

        public MultimediaAdapter(ArrayList<Multimedia> data) {
            this.data = data;
        }

        @Override
        public MultimediaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolder viewHolder = null;
            // Videos use their own thumbnail layout; every other type, here voices and panoramas,
            // shares the generic one.
            if (viewType == FileType.VIDEO) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_video_thumbnail, parent, false);
                viewHolder = new ViewHolder(view);
            }
            else { // 3-voice 4-panorama
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_multimedia_thumbnail, parent, false);
                viewHolder = new ViewHolder(view);
            }
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MultimediaAdapter.ViewHolder holder, final int position) {
            // Each branch shows a different preview and opens a different player; a type outside
            // the three gets neither an image nor a click handler.
            final Multimedia multimedia = data.get(position);
            if (multimedia.getFileType() == FileType.VIDEO) {
                holder.imgType.setVisibility(View.GONE);
                // The thumbnail path is relative to the stored base URL, as in the video screen.
                ImageHelper.loadImage(AppPreferences.get("base_url", "") + multimedia.getThumbnail(), holder.imgIndicator, R.drawable.gradient_primary);
                holder.imgIndicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("multimedia", multimedia);
                        ActivityMain.openFragment(new FragmentVideo(), true, "video", bundle);
                    }
                });
            }
            else if (multimedia.getFileType() == FileType.VOICE) {
                // Voice rows load no image and show only the voice icon over the row.
                holder.imgType.setVisibility(View.VISIBLE);
                holder.imgType.setImageResource(R.drawable.ic_voice_18dp);
                holder.imgIndicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("multimedia", multimedia);
                        // FragmentVoice comes from getInstance; when that fragment is already on
                        // screen it gets the new arguments and init() is called on it again
                        // instead of opening a second one.
                        FragmentVoice fragmentVoice = FragmentVoice.getInstance();
                        if (!fragmentVoice.isAdded()) {
                            ActivityMain.openFragmentFromBottom(fragmentVoice, true, "voice", bundle);
                        } else {
                            fragmentVoice.setArguments(bundle);
                            fragmentVoice.init();
                        }
                    }
                });
            }
            else if (multimedia.getFileType() == FileType.PANORAMA) {
                holder.imgType.setVisibility(View.GONE);
                // Panoramas preview their own file, not a thumbnail, through the loadImage
                // overload that takes two extra numbers.
                ImageHelper.loadImage(AppPreferences.get("base_url", "") + multimedia.getFile(), holder.imgIndicator,
                        R.drawable.gradient_primary, 200, 200);
                holder.imgIndicator.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("multimedia", multimedia);
                        ActivityMain.openFragment(new FragmentPanorama(), true, "panorama", bundle);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return data.size();
        }

        /**
         * Both item layouts must contain layoutRoot, imgIndicator and imgType, since the same
         * holder looks up all three.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            public FrameLayout layoutRoot;
            public ImageView imgIndicator;
            public ImageView imgType;

            public ViewHolder(View itemView) {
                super(itemView);
                layoutRoot = (FrameLayout) itemView.findViewById(R.id.layoutRoot);
                imgIndicator = (ImageView) itemView.findViewById(R.id.imgIndicator);
                imgType = (ImageView) itemView.findViewById(R.id.imgType);
            }
        }
    }

    /**
     * Pager adapter over the cover images; each page is one inflated cover view whose subject text
     * is hidden.
     */
    public class CoverAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<Multimedia> covers = new ArrayList<>();

        public CoverAdapter(Context context, ArrayList<Multimedia> covers) {
            this.mContext = context;
            this.mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.covers = covers;
        }

        @Override
        public int getCount() {
            return covers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so a page matches its key only by
            // identity.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page is inflated without a parent and then added to the pager at index 0 by
            // hand, which destroyItem undoes.
            View itemView = mLayoutInflater.inflate(R.layout.layout_item_cover, null);

            ImageView imgCover = (ImageView) itemView.findViewById(R.id.imgCover);
            CustomTextView txtSubject = (CustomTextView) itemView.findViewById(R.id.txtSubject);
            txtSubject.setVisibility(View.INVISIBLE);
            ImageHelper.loadImage(AppPreferences.get("base_url", "")  + covers.get(position).getFile(), imgCover, R.drawable.img_default_place);
            ((ViewPager) container).addView(itemView, 0);
            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the ViewPager drop and rebuild every page whenever the adapter
            // reports a data change.
            return PagerAdapter.POSITION_NONE;
        }
    }

    /**
     * Must run after coverAdapter is set; it draws one dot per cover and marks the selected one.
     * With a single image no dots are drawn.
     */
    private void setupIndicator() {
        final ArrayList<ImageView> indicators = new ArrayList<>();
        if (coverAdapter.getCount() <= 1) {
            return;
        }
        ui.layoutIndicators.removeAllViews();
        // For example 3 covers give 3 not-selected dots, and the first is then marked as selected
        // to match page 0.
        for (int i = 0; i < coverAdapter.getCount(); i++) {
            ImageView imgIndicator = (ImageView) G.inflater.inflate(R.layout.layout_item_indicator_not_selected, ui.layoutIndicators, false);
            indicators.add(imgIndicator);
            ui.layoutIndicators.addView(imgIndicator);
        }
        indicators.get(0).setImageDrawable(G.resources.getDrawable(R.drawable.circle_indicator_selected));
        // The listener of an earlier load holds the old dots, so it goes before the new one comes.
        ui.viewPager.clearOnPageChangeListeners();
        ui.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every dot is reset before the chosen one is marked, so selecting page 2 of 3
                // leaves only the third dot marked.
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
     * Rebuilds the survey rows from place, one CustomSurvey per entry; an empty list leaves the
     * container empty.
     */
    private void setSurveys() {
        ui.layoutSurveys.removeAllViews();
        for (Survey survey : place.getSurveys()) {
            CustomSurvey customSurvey = new CustomSurvey(G.context);
            customSurvey.setTitle(survey.getTitle());
            customSurvey.setRate(survey.getRate());
            ui.layoutSurveys.addView(customSurvey);
        }
    }

    /**
     * Sets only the look of the button, leaving place untouched, which is what lets the tap
     * handler flip the display first and correct it after the answer.
     */
    private void setFavorite(boolean isFavorite) {
        if (isFavorite) {
            ui.txtFavorite.setText(G.resources.getString(R.string.place_bookmarked));
            ui.txtFavorite.setBackgroundDrawable(G.resources.getDrawable(R.drawable.gradient_middle));
            ui.txtFavorite.setTextColor(G.resources.getColor(R.color.colorWhite));
            ui.txtFavorite.setCompoundDrawablesWithIntrinsicBounds(null, null, G.resources.getDrawable(R.drawable.ic_bookmarked_24dp), null);
        }
        else {
            ui.txtFavorite.setBackgroundDrawable(G.resources.getDrawable(R.drawable.ripple_button_white));
            ui.txtFavorite.setTextColor(G.resources.getColor(R.color.color43));
            ui.txtFavorite.setCompoundDrawablesWithIntrinsicBounds(null, null, G.resources.getDrawable(R.drawable.ic_bookmark_24dp), null);
            ui.txtFavorite.setText(G.resources.getString(R.string.add_to_bookmarks));
        }
    }

    /**
     * Holds the views of the fragment_place layout; the constructor only hands the root view to
     * UIHelper and assigns no field in this class.
     */
    public class UI extends UIHelper {
        public Toolbar toolbar;
        public ImageView imgShare;
        public CustomTextView txtSubtitle;
        public CustomTextView txtOtherName;
        public LinearLayout layoutOtherName;
        public FrameLayout frameImages;
        public CustomViewPager viewPager;
        public LinearLayout layoutIndicators;
        public CustomTextView txtDateAge;
        public LinearLayout layoutDateAge;
        public CustomTextView txtDescription;
        public CustomTextView txtVideoLabel;
        public LinearLayout layoutVideo;
        public RecyclerView recyclerVideo;
        public CustomTextView txtVoiceLabel;
        public LinearLayout layoutVoice;
        public RecyclerView recyclerVoice;
        public CustomTextView txtPanoramaLabel;
        public LinearLayout layoutPanorama;
        public RecyclerView recyclerPanorama;
        public CustomTextView txtNationalRegistered;
        public CustomTextView txtUniversalRegistered;
        public LinearLayout layoutSurveys;
        public CustomTextView txtSurvey;
        public LinearLayout layoutWebsite;
        public CustomTextView txtWebsite;
        public CustomTextView txtSurveyLabel;
        public CustomTextView txtInstagramLabel;
        public CustomTextView txtInstagram;
        public LinearLayout layoutInstagram;
        public CustomTextView txtAparatLabel;
        public CustomTextView txtAparat;
        public LinearLayout layoutAparat;
        public LinearLayout layoutPlaceType;
        public CustomTextView txtPlaceType;
        public LinearLayout layoutSeason;
        public CustomTextView txtSeason;
        public LinearLayout layoutAge;
        public CustomTextView txtAge;
        public CustomTextView txtNavigation;
        public CustomTextView txtFavorite;
        public NestedScrollView scrollView;
        public AppBarLayout appbar;
        public LinearLayout layoutEmpty;
        public AVLoadingIndicatorView avProgress;
        public CustomTextView txtEmpty;
        public ImageView imgEmpty;
        public LinearLayout layoutDynasty;
        public CustomTextView txtDynasty;

        public UI(View view) {
            super(view);
        }
    }
}
