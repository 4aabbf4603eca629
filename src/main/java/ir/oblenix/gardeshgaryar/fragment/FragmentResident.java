/*
 * Shows the detail screen of one residence: the place passed in the fragment arguments gives the
 * id, detail asks WebModule for the full record, parses the JSON into a fresh Resident and hands
 * it to updateUI, which fills or hides each row of the UI holder. The resident field is the shared
 * state: the click handlers in setOnClicks, the survey rows, the favorite button and the image
 * pager all read it, so they reflect the load that finished last. Loading is shown by switching
 * visibility among the progress spinner, the scroll view and the empty or error layout. A favorite
 * toggle changes the button at once, is then settled by the server's answer, and on success an
 * optional OnBookmarkChanged listener is told.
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
import android.support.v7.widget.Toolbar;
import android.text.Html;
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
import ir.oblenix.gardeshgaryar.helper.IntentManager;
import ir.oblenix.gardeshgaryar.model.City;
import ir.oblenix.gardeshgaryar.model.County;
import ir.oblenix.gardeshgaryar.model.Multimedia;
import ir.oblenix.gardeshgaryar.model.Place;
import ir.oblenix.gardeshgaryar.model.Resident;
import ir.oblenix.gardeshgaryar.model.SimpleModel;
import ir.oblenix.gardeshgaryar.model.Survey;
import ir.oblenix.gardeshgaryar.utility.ImageHelper;
import ir.oblenix.gardeshgaryar.utility.UIHelper;
import ir.oblenix.gardeshgaryar.webservice.OnResultListener;
import ir.oblenix.gardeshgaryar.webservice.WebModule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends FragmentBase, from which view, activity, setToolbar, isLogin and the setOnClicks hook
 * come, directly or through its ancestors.
 */
public class FragmentResident extends FragmentBase {
    private UI ui;
    /**
     * Replaced by the "place" argument in init; its id keys both the detail request and the survey
     * dialog, while its name only titles the toolbar until the resident loads.
     */
    private Place place = new Place();
    /**
     * Empty until the first successful detail response; each later load swaps in a whole new
     * object rather than editing this one, so the listeners always read the latest record.
     */
    private Resident resident = new Resident();
    /**
     * Joined with the stored handle both for the link text shown and for the address opened on
     * tap.
     */
    private String instagramPrefix = "https://www.instagram.com/";
    /**
     * Rebuilt on every load that has images; setupIndicator reads its page count.
     */
    private CoverAdapter coverAdapter;
    /**
     * Optional; stays null unless a caller sets it, and is only called after the server confirms a
     * favorite change.
     */
    private OnBookmarkChanged onBookmarkChanged;

    public void setOnBookmarkChanged(OnBookmarkChanged onBookmarkChanged) {
        this.onBookmarkChanged = onBookmarkChanged;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The UI holder is built from the inflated view before init, because init reaches
        // ui.toolbar and detail touches many ui views.
        view = inflater.inflate(R.layout.fragment_resident, container, false);
        ui = new UI(view);
        init();

        return view;
    }

    private void init() {
        // Without arguments or without a "place" key nothing is requested and the screen keeps its
        // inflated look.
        if (getArguments() != null) {
            if (getArguments().containsKey("place")) {
                place = (Place) getArguments().getSerializable("place");
                // The toolbar first shows the name carried in, and updateUI later replaces it with
                // the name from the server.
                setToolbar(ui.toolbar, place.getName(), ToolbarMode.BACK);
                detail(true);
            }
        }
    }

    /**
     * withLoading true is a first load: the spinner replaces the content and a failure fills the
     * empty layout. false is a quiet refresh: the current content stays on screen and a failure
     * only shows a toast.
     */
    public void detail(final boolean withLoading) {
        if (withLoading) {
            // The empty layout is hidden too, so a retry after an error starts from a plain
            // spinner.
            ui.layoutEmpty.setVisibility(View.INVISIBLE);
            ui.scrollView.setVisibility(View.INVISIBLE);
            ui.avProgress.setVisibility(View.VISIBLE);
        }
        // The request is keyed by the RESIDENT type and the id taken from the place argument.
        WebModule.placeDetail(HyperPlaceType.RESIDENT, place.getId(), new OnResultListener() {
            @Override
            public void onSuccessfullyResponse(JSONObject response, String tag) {
                // A screen left before the answer has nothing to show it on.
                if (!isAdded())
                    return;
                // On any answer, success or not, the spinner goes and the scroll view shows; the
                // failure branch below hides the scroll view again only on a first load.
                ui.avProgress.setVisibility(View.INVISIBLE);
                ui.scrollView.setVisibility(View.VISIBLE);
                if (WebModule.getValue(response, "result", false)) {
                    // The payload is the first element of the data array; a missing array or
                    // element yields an empty object, so every field below falls back to its
                    // default.
                    JSONObject data = WebModule.getValue(WebModule.getValue(response, "data", new JSONArray()), 0, new JSONObject());
                    JSONObject residentObj = WebModule.getValue(data, "place", new JSONObject());
                    // Missing numeric fields default to -1, which setIntValue treats as absent and
                    // hides; missing text defaults to empty, which setValue hides.
                    Resident resident = new Resident();
                    resident.setId(WebModule.getValue(residentObj, "id", -1));
                    resident.setName(WebModule.getValue(residentObj, "name", ""));
                    resident.setInstagram(WebModule.getValue(residentObj, "instagram", ""));
                    resident.setDescription(WebModule.getValue(residentObj, "description", ""));
                    resident.setRate(WebModule.getValue(residentObj, "rate", -1));
                    // The server sends the flag as an int and only 1 counts as favorite, so a
                    // missing key gives false.
                    resident.setFavorite(WebModule.getValue(residentObj, "isFavorite", 0) == 1);
                    // Missing coordinates become 0.0, and the navigation button refuses to route
                    // when either one is 0.
                    resident.setLat(WebModule.getValue(residentObj, "latitude", 0.0));
                    resident.setLng(WebModule.getValue(residentObj, "longitude", 0.0));
                    resident.setWebAgent(WebModule.getValue(residentObj, "webAgent", ""));
                    resident.setWebsite(WebModule.getValue(residentObj, "website", ""));
                    resident.setReceptionPhone(WebModule.getValue(residentObj, "receptionPhone", ""));
                    resident.setReservationPhone(WebModule.getValue(residentObj, "reservationPhone", ""));
                    resident.setReservationWebsite(WebModule.getValue(residentObj, "reservationWebsite", ""));
                    resident.setAddress(WebModule.getValue(residentObj, "address", ""));
                    resident.setBuildingDate(WebModule.getValue(residentObj, "buildingDate", ""));
                    resident.setRebuildingDate(WebModule.getValue(residentObj, "rebuildingDate", ""));
                    resident.setRoomCount(WebModule.getValue(residentObj, "roomCount", -1));
                    resident.setFloorCount(WebModule.getValue(residentObj, "floorCount", -1));
                    resident.setBedCount(WebModule.getValue(residentObj, "bedCount", -1));
                    resident.setLobbyCapacity(WebModule.getValue(residentObj, "lobbyCapacity", -1));
                    resident.setRestaurantCount(WebModule.getValue(residentObj, "restaurantCount", -1));
                    resident.setRestaurantCapacity(WebModule.getValue(residentObj, "restaurantCapacity", -1));
                    resident.setParkingCapacity(WebModule.getValue(residentObj, "parkingCapacity", -1));
                    resident.setFeatures(WebModule.getValue(residentObj, "features", ""));
                    resident.setViews(WebModule.getValue(residentObj, "views", ""));
                    resident.setType(WebModule.getValue(residentObj, "type", ""));
                    resident.setReserveStatus(WebModule.getValue(residentObj, "reserveStatuses", ""));

                    // Only the names of city and county are sent, so each is wrapped in a fresh
                    // model holding just that name.
                    City city = new City();
                    city.setName(WebModule.getValue(residentObj, "city", ""));
                    resident.setCity(city);

                    County county = new County();
                    county.setName(WebModule.getValue(residentObj, "county", ""));
                    resident.setCounty(county);

                    // Survey titles sit beside place in data, not inside it; a missing rate
                    // defaults to 0.0.
                    ArrayList<Survey> surveyTitles = new ArrayList<>();
                    JSONArray surveyTitleArray = WebModule.getValue(data, "surveyTitles", new JSONArray());
                    for (int i = 0; i < surveyTitleArray.length(); i++) {
                        JSONObject surveyTitleObj = WebModule.getValue(surveyTitleArray, i, new JSONObject());
                        Survey survey = new Survey();
                        survey.setId(WebModule.getValue(surveyTitleObj, "id", -1));
                        survey.setTitle(WebModule.getValue(surveyTitleObj, "title", ""));
                        survey.setRate(WebModule.getValue(surveyTitleObj, "rate", 0.0));
                        surveyTitles.add(survey);
                    }
                    resident.setSurveys(surveyTitles);
                    // The label is the first string, the count, a space and the second string; the
                    // survey dialog result rewrites it the same way.
                    ui.txtSurveyLabel.setText(getString(R.string.comments_pranthes) + WebModule.getValue(data, "surveyCount", 0) + " " + getString(R.string.comment_pranthes));

                    ArrayList<Multimedia> images = new ArrayList<>();
                    ArrayList<Multimedia> videos = new ArrayList<>();
                    ArrayList<Multimedia> voices = new ArrayList<>();
                    ArrayList<Multimedia> panoramas = new ArrayList<>();
                    // Media are sorted by fileType into four lists; an entry whose type matches
                    // none of the four is dropped.
                    JSONArray multimediaArray = WebModule.getValue(residentObj, "multimedias", new JSONArray());
                    for (int i = 0; i < multimediaArray.length(); i++) {
                        JSONObject mediaObj = WebModule.getValue(multimediaArray, i, new JSONObject());
                        Multimedia media = new Multimedia();
                        media.setFile(WebModule.getValue(mediaObj, "file", ""));
                        media.setThumbnail(WebModule.getValue(mediaObj, "thumbnail", ""));
                        media.setFileType(WebModule.getValue(mediaObj, "fileType", 0));

                        if (media.getFileType() == FileType.IMAGE)
                            images.add(media);
                        else if (media.getFileType() == FileType.VIDEO)
                            videos.add(media);
                        else if (media.getFileType() == FileType.VOICE)
                            voices.add(media);
                        else if (media.getFileType() == FileType.PANORAMA)
                            panoramas.add(media);
                    }
                    resident.setImages(images);
                    resident.setVideos(videos);
                    resident.setVoices(voices);
                    resident.setPanoramas(panoramas);

                    // The local record is assigned to the field only now, so a half-parsed record
                    // is never seen by the listeners; updateUI must come after because it reads
                    // the field.
                    FragmentResident.this.resident = resident;
                    updateUI();
                } else {
                    // A first load swaps the just-shown scroll view for the error layout; a
                    // refresh keeps the old content and shows the message as a toast.
                    if (withLoading) {
                        ui.scrollView.setVisibility(View.INVISIBLE);
                        ui.layoutEmpty.setVisibility(View.VISIBLE);
                        ui.txtEmpty.setText(WebModule.getValue(response, "errorMessage", ""));
                        ui.imgEmpty.setImageResource(R.drawable.ic_error_32dp);
                    } else {
                        ((ActivityMain) activity).showToast(WebModule.getValue(response, "errorMessage", ""));
                    }
                }
            }

            @Override
            public void onError(String error, String tag) {
                // Transport errors follow the same split as a rejected result; on a first load the
                // scroll view was never shown here, so only the spinner needs hiding.
                if (withLoading) {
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
        // The phone and website handlers pass the text now shown in their rows, so they act on the
        // last values updateUI set.
        ui.txtWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentManager.newInstance(activity).urlIntent(ui.txtWebsite.getText().toString());
            }
        });

        ui.layoutInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is rebuilt from the stored handle, matching the text updateUI shows.
                IntentManager.newInstance(activity).urlIntent(instagramPrefix + resident.getInstagram());
            }
        });

        ui.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogShare dialogShare = new DialogShare();
                // A new Place is built from the loaded resident instead of passing the argument
                // place, so the share dialog gets the server's name and coordinates with the type
                // set to RESIDENT.
                Place place = new Place();
                place.setId(resident.getId());
                place.setType(HyperPlaceType.RESIDENT);
                place.setName(resident.getName());
                place.setLat(resident.getLat());
                place.setLng(resident.getLng());
                Bundle bundle = new Bundle();
                bundle.putSerializable("place", place);
                dialogShare.setArguments(bundle);
                dialogShare.show(((ActivityMain) activity).getSupportFragmentManager(), "dialogShare");
            }
        });

        ui.txtReceptionPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentManager.newInstance(activity).callIntent(ui.txtReceptionPhone.getText().toString());
            }
        });

        ui.txtReservationPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentManager.newInstance(activity).callIntent(ui.txtReservationPhone.getText().toString());
            }
        });

        ui.txtReservationWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentManager.newInstance(activity).urlIntent(ui.txtReservationWebsite.getText().toString());
            }
        });

        ui.txtSurvey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When isLogin returns false the click does nothing further here.
                if (!isLogin())
                    return;
                DialogSurvey dialogSurvey = new DialogSurvey();
                Bundle bundle = new Bundle();
                // The dialog receives the current survey titles, the id of the place argument and
                // the RESIDENT type through its arguments bundle.
                bundle.putSerializable("surveyTitles", resident.getSurveys());
                bundle.putSerializable("placeId", place.getId());
                bundle.putSerializable("type", HyperPlaceType.RESIDENT);
                dialogSurvey.setArguments(bundle);
                dialogSurvey.setOnResultListener(new DialogSurvey.OnResultListener() {
                    @Override
                    public void onResult(ArrayList<Survey> surveyTitles, int surveyCount) {
                        // On a result the count label, the stored titles and the drawn survey rows
                        // are refreshed in this order, since setSurveys draws from
                        // resident.getSurveys().
                        ui.txtSurveyLabel.setText(getString(R.string.comments_pranthes) + surveyCount + " " + getString(R.string.comment_pranthes));
                        resident.setSurveys(surveyTitles);
                        setSurveys();
                    }
                });
                dialogSurvey.show(((ActivityMain) activity).getSupportFragmentManager(), "dialogSurvey");
            }
        });

        ui.txtNavigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Either coordinate being exactly 0, as with a missing value, stops navigation
                // with a toast before the dialog opens.
                if (resident.getLat() == 0 || resident.getLng() == 0) {
                    ((ActivityMain) activity).showToast(getString(R.string.can_not_navigation));
                    return;
                }
                DialogNavigation dialogNavigation = new DialogNavigation();
                dialogNavigation.setOnResultListener(new DialogNavigation.OnResultListener() {
                    @Override
                    public void onResult(HelperNavigation.Apps selectedApp) {
                        // The picked app and the loaded coordinates go to a HelperNavigation built
                        // on G.context, then guideMe(true) is called on it.
                        new HelperNavigation(G.context).setDestination(selectedApp, new HelperNavigation.LatLng(resident.getLat(), resident.getLng())).guideMe(true);
                    }
                });
                dialogNavigation.show(((ActivityMain) activity).getSupportFragmentManager(), "dialogNavigation");
            }
        });

        ui.txtFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLogin())
                    return;
                // The button flips at once, before the request; resident.isFavorite is not changed
                // yet, so it still holds the old state.
                setFavorite(!resident.isFavorite());
                WebModule.setFavorite(resident.getId(), HyperPlaceType.RESIDENT, new OnResultListener() {
                    @Override
                    public void onSuccessfullyResponse(JSONObject response, String tag) {
                        if (WebModule.getValue(response, "result", false)) {
                            JSONObject data = WebModule.getValue(WebModule.getValue(response, "data", new JSONArray()), 0, new JSONObject());
                            // On success the server's flag becomes the stored state, whichever way
                            // the button was flipped on screen.
                            resident.setFavorite(WebModule.getValue(data, "isFavorite", 0) == 1);

                            if (onBookmarkChanged != null)
                                onBookmarkChanged.onChanged();
                        } else {
                            ((ActivityMain) activity).showToast(WebModule.getValue(response, "errorMessage", ""));
                        }
                        // Both outcomes redraw the button from resident: after success it shows
                        // the server's value, after a rejection the unchanged old one, undoing the
                        // early flip. Example: stored false, tap shows bookmarked, rejection
                        // leaves false and the button reverts.
                        setFavorite(resident.isFavorite());
                    }

                    @Override
                    public void onError(String error, String tag) {
                        ((ActivityMain) activity).showToast(error);
                        // A transport error also reverts the button, since resident was never
                        // updated.
                        setFavorite(resident.isFavorite());
                    }
                });
            }
        });
    }

    /**
     * Draws the whole screen from the resident field; each row is set to visible or gone on both
     * branches, so a later load can bring back a row that an earlier one hid.
     */
    private void updateUI() {
        // The Instagram label and link show only for a non-empty handle.
        if (resident.getInstagram().isEmpty()) {
            ui.txtInstagramLabel.setVisibility(View.GONE);
            ui.layoutInstagram.setVisibility(View.GONE);
        } else {
            ui.txtInstagramLabel.setVisibility(View.VISIBLE);
            ui.layoutInstagram.setVisibility(View.VISIBLE);
            ui.txtInstagram.setText(instagramPrefix + resident.getInstagram());
        }
        // With images, a new adapter is set on the pager and the image count goes to setSize; with
        // none, the whole image frame is gone.
        if (resident.getImages().size() != 0) {
            ui.frameImages.setVisibility(View.VISIBLE);
            coverAdapter = new CoverAdapter(G.context, resident.getImages());
            ui.viewPager.setAdapter(coverAdapter);
            ui.viewPager.setSize(resident.getImages().size());
            // setupIndicator must follow the adapter assignment because it counts pages through
            // coverAdapter.
            setupIndicator();
        } else {
            ui.frameImages.setVisibility(View.GONE);
        }

        // The city name goes after the "county" label and the county name after the "city" label;
        // the separator comes only after a city part.
        String subtitle = "";
        // Example: city "A" and county "B" give the county label, ": A", a space and the comma
        // string, then the city label and ": B"; with only a county name, subtitle starts directly
        // at the city label.
        if (!resident.getCity().getName().isEmpty())
            subtitle += getString(R.string.county) + ": " + resident.getCity().getName();
        if (!resident.getCounty().getName().isEmpty())
            subtitle += (subtitle.isEmpty() ? "" : " " + getString(R.string.cama)) + getString(R.string.city) + ": " + resident.getCounty().getName();

        setToolbar(ui.toolbar, resident.getName(), ToolbarMode.BACK);
        ui.txtSubtitle.setText(subtitle);
        // Text rows go through setValue and count rows through setIntValue; each hides its whole
        // row layout when the value is at its missing default.
        setValue(ui.layoutResidentType, ui.txtResidentType, resident.getType());
        setIntValue(ui.layoutRate, ui.txtRate, resident.getRate());
        setValue(ui.layoutWebAgent, ui.txtWebAgent, resident.getWebAgent());
        setValue(ui.layoutReceptionPhone, ui.txtReceptionPhone, resident.getReceptionPhone());
        setValue(ui.layoutReservationPhone, ui.txtReservationPhone, resident.getReservationPhone());
        setValue(ui.layoutReservationWebsite, ui.txtReservationWebsite, resident.getReservationWebsite());
        setValue(ui.layoutAddress, ui.txtAddress, resident.getAddress());
        setValue(ui.layoutBuildingDate, ui.txtBuildingDate, resident.getBuildingDate());
        setValue(ui.layoutRebuildingDate, ui.txtRebuildingDate, resident.getRebuildingDate());
        setValue(ui.layoutWebsite, ui.txtWebsite, resident.getWebsite());
        setIntValue(ui.layoutRoomCount, ui.txtRoomCount, resident.getRoomCount());
        setIntValue(ui.layoutFloorCount, ui.txtFloorCount, resident.getFloorCount());
        setIntValue(ui.layoutBedCount, ui.txtBedCount, resident.getBedCount());
        setIntValue(ui.layoutLobbyCapacity, ui.txtLobbyCapacity, resident.getLobbyCapacity());
        setIntValue(ui.layoutRestaurantCount, ui.txtRestaurantCount, resident.getRestaurantCount());
        setIntValue(ui.layoutRestaurantCapacity, ui.txtRestaurantCapacity, resident.getRestaurantCapacity());
        setIntValue(ui.layoutParkingCapacity, ui.txtParkingCapacity, resident.getParkingCapacity());
        // These three fields hold id strings that are resolved against the lookup lists kept in G.
        setMultiValues(ui.layoutFeatures, ui.txtFeatures, resident.getFeatures(), G.residentFeatures);
        setMultiValues(ui.layoutViews, ui.txtViews, resident.getViews(), G.residentViews);
        setMultiValues(ui.layoutReserveStatus, ui.txtReserveStatus, resident.getReserveStatus(), G.residentReserveStatuses);
        if (resident.getDescription().isEmpty())
            ui.txtDescription.setVisibility(View.GONE);
        else {
            ui.txtDescription.setVisibility(View.VISIBLE);
            Spanned txt;
            // Newlines become br tags because HTML parsing treats a plain newline as whitespace;
            // API 24 and up use the flags form, older versions the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                txt = Html.fromHtml(resident.getDescription().replaceAll("\n", "<br>"), Html.FROM_HTML_MODE_LEGACY);
            } else {
                txt = Html.fromHtml(resident.getDescription().replaceAll("\n", "<br>"));
            }
            ui.txtDescription.setText(txt);
            // LinkMovementMethod lets links inside the parsed HTML respond to taps.
            ui.txtDescription.setMovementMethod(LinkMovementMethod.getInstance());
        }
        // The favorite button and the survey rows are drawn last from the same fresh record.
        setFavorite(resident.isFavorite());
        setSurveys();
    }

    private void setSurveys() {
        // Clearing first keeps rows from piling up when the survey dialog result redraws them.
        ui.layoutSurveys.removeAllViews();
        for (Survey survey : resident.getSurveys()) {
            CustomSurvey customSurvey = new CustomSurvey(G.context);
            customSurvey.setTitle(survey.getTitle());
            customSurvey.setRate(survey.getRate());
            ui.layoutSurveys.addView(customSurvey);
        }
    }

    private void setValue(LinearLayout layout, CustomTextView txt, String value) {
        // The empty string is the missing marker set by detail; any other value, even whitespace,
        // shows the row.
        if (value.isEmpty())
            layout.setVisibility(View.GONE);
        else {
            layout.setVisibility(View.VISIBLE);
            txt.setText(value);
        }
    }

    private void setIntValue(LinearLayout layout, CustomTextView txt, int value) {
        // -1 is the missing marker; 0 or any other number is shown as its decimal text.
        if (value == -1)
            layout.setVisibility(View.GONE);
        else {
            layout.setVisibility(View.VISIBLE);
            txt.setText("" + value);
        }
    }

    // ids is a "|"-separated list of ids, shown as the matching titles from values
    private void setMultiValues(LinearLayout layout, CustomTextView txt, String ids, ArrayList<SimpleModel> values) {
        if (ids.isEmpty())
            layout.setVisibility(View.GONE);
        else {
            layout.setVisibility(View.VISIBLE);
            // split takes a regex, so the bar is escaped; a bare bar would match between every
            // character. Example: "3|7" gives "3" and "7".
            String[] idsArray = ids.split("\\|");
            String txtString = "";
            for (int i = 0; i < idsArray.length; i++) {
                // Empty pieces from doubled or leading bars are skipped; any other piece must be a
                // decimal int, since parseInt throws otherwise.
                if (idsArray[i].isEmpty())
                    continue;
                int id = Integer.parseInt(idsArray[i]);
                // An id with no matching model adds nothing; the first match wins, and an id
                // repeated in the string adds its title again.
                for (SimpleModel s : values) {
                    if (id == s.getId()) {
                        // The separator goes before every title but the first, so "1|2|9" where
                        // 9 is unknown gives "A, B", and "1||2" too.
                        if (!txtString.isEmpty()) {
                            txtString += getString(R.string.cama) + " ";
                        }
                        txtString += s.getTitle();
                        break;
                    }
                }
            }
            txt.setText(txtString);
        }
    }

    /**
     * Two fixed looks: bookmarked uses the gradient background, white text and the filled icon;
     * not bookmarked uses the white ripple, color43 text and the outline icon, each icon in the
     * right-hand compound drawable slot.
     */
    private void setFavorite(boolean isFavorite) {
        if (isFavorite) {
            ui.txtFavorite.setText(G.resources.getString(R.string.place_bookmarked));
            ui.txtFavorite.setBackgroundDrawable(G.resources.getDrawable(R.drawable.gradient_middle));
            ui.txtFavorite.setTextColor(G.resources.getColor(R.color.colorWhite));
            ui.txtFavorite.setCompoundDrawablesWithIntrinsicBounds(null, null, G.resources.getDrawable(R.drawable.ic_bookmarked_24dp), null);
        } else {
            ui.txtFavorite.setBackgroundDrawable(G.resources.getDrawable(R.drawable.ripple_button_white));
            ui.txtFavorite.setTextColor(G.resources.getColor(R.color.color43));
            ui.txtFavorite.setCompoundDrawablesWithIntrinsicBounds(null, null, G.resources.getDrawable(R.drawable.ic_bookmark_24dp), null);
            ui.txtFavorite.setText(G.resources.getString(R.string.add_to_bookmarks));
        }
    }

    /**
     * Holds the views of fragment_resident for this fragment; it is built once per onCreateView
     * from the inflated view handed to UIHelper.
     */
    public class UI extends UIHelper {
        public NestedScrollView scrollView;
        public AVLoadingIndicatorView avProgress;
        public LinearLayout layoutEmpty;
        public CustomTextView txtEmpty;
        public ImageView imgEmpty;
        public AppBarLayout appbar;
        public Toolbar toolbar;
        public CustomTextView txtRate, txtResidentType, txtWebAgent, txtReceptionPhone, txtReservationPhone, txtReservationWebsite, txtAddress, txtBuildingDate, txtRebuildingDate, txtWebsite,
                txtRoomCount, txtFloorCount, txtBedCount, txtLobbyCapacity, txtRestaurantCount, txtRestaurantCapacity, txtParkingCapacity, txtFeatures, txtReserveStatus, txtDescription,
                txtViews, txtSurveyLabel, txtSurvey, txtFavorite, txtNavigation, txtSubtitle, txtInstagramLabel, txtInstagram;
        public LinearLayout layoutResidentType, layoutRate, layoutWebAgent, layoutReceptionPhone, layoutReservationPhone, layoutReservationWebsite, layoutAddress, layoutBuildingDate,
                layoutRebuildingDate, layoutWebsite, layoutRoomCount, layoutFloorCount, layoutBedCount, layoutLobbyCapacity, layoutRestaurantCount, layoutRestaurantCapacity,
                layoutParkingCapacity, layoutFeatures, layoutReserveStatus, layoutViews, layoutSurveys, layoutInstagram;
        public ImageView imgShare;
        public CustomViewPager viewPager;
        public LinearLayout layoutIndicators;
        public FrameLayout frameImages;

        public UI(View view) {
            super(view);
        }
    }

    /**
     * Pages the resident's images; the key that instantiateItem returns for each page is the page
     * view itself.
     */
    public class CoverAdapter extends PagerAdapter {
        Context mContext;
        LayoutInflater mLayoutInflater;
        ArrayList<Multimedia> covers = new ArrayList<>();

        public CoverAdapter(Context context, ArrayList<Multimedia> covers) {
            mContext = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The list is kept as given, not copied here, so it is the same list stored on the
            // resident.
            this.covers = covers;
        }

        @Override
        public int getCount() {
            return covers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity is enough because instantiateItem returns the view as its key.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page whenever the data set is
            // reported changed.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // The page is inflated without a parent and added by hand, as the pager leaves adding
            // and removing pages to the adapter.
            View itemView = mLayoutInflater.inflate(R.layout.layout_item_cover, null);
            ImageView imageView = (ImageView) itemView.findViewById(R.id.imgCover);
            CustomTextView txtSubject = (CustomTextView) itemView.findViewById(R.id.txtSubject);
            // Cover pages show only the image; the subject text is hidden but keeps its space.
            txtSubject.setVisibility(View.INVISIBLE);
            // The image address is the base_url preference joined with the file path from the
            // server; img_default_place is passed as the fallback drawable.
            ImageHelper.loadImage(AppPreferences.get("base_url", "") + covers.get(position).getFile(), imageView, R.drawable.img_default_place);
            ((ViewPager) container).addView(itemView, 0);

            return itemView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added, which is the object key.
            container.removeView((View) object);
        }
    }

    /**
     * Builds one dot per cover page and keeps them in step with the pager; with one page or none
     * it returns before touching the dots or listeners.
     */
    private void setupIndicator() {
        final ArrayList<ImageView> indicators = new ArrayList<>();
        if (coverAdapter.getCount() <= 1)
            return;
        ui.layoutIndicators.removeAllViews();
        // Example: three images give three unselected dots, then the first is switched to selected
        // to match page 0.
        for (int i = 0; i < coverAdapter.getCount(); i++) {
            ImageView imageView = (ImageView) G.inflater.inflate(R.layout.layout_item_indicator_not_selected, ui.layoutIndicators, false);
            indicators.add(imageView);
            ui.layoutIndicators.addView(imageView);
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
                // On each page change every dot is reset and only the one at the new position is
                // marked, so exactly one stays selected.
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
     * Implemented by callers of setOnBookmarkChanged; onChanged carries no data, so a listener
     * must re-read whatever it needs.
     */
    public interface OnBookmarkChanged {
        void onChanged();
    }
}
