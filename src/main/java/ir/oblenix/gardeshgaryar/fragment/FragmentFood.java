/*
 * Shows the detail screen of one food place. The place passed in the arguments is fetched from the
 * web service, the JSON answer is parsed into a Food with its surveys and media, and updateUI
 * spreads that Food over the views held by the inner UI class. init starts the first load, detail
 * can be called again to refresh, and the click handlers from setOnClicks read the shared food
 * field, so they act on an empty Food until a load succeeds. Bookmarking changes the button at
 * once, then settles on the server's answer and tells an optional listener on success. Images go
 * to a pager through CoverAdapter, with a row of dots kept in step by setupIndicator.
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
import ir.oblenix.gardeshgaryar.model.Food;
import ir.oblenix.gardeshgaryar.model.Multimedia;
import ir.oblenix.gardeshgaryar.model.Place;
import ir.oblenix.gardeshgaryar.model.SimpleModel;
import ir.oblenix.gardeshgaryar.model.Survey;
import ir.oblenix.gardeshgaryar.utility.ImageHelper;
import ir.oblenix.gardeshgaryar.utility.UIHelper;
import ir.oblenix.gardeshgaryar.webservice.OnResultListener;
import ir.oblenix.gardeshgaryar.webservice.WebModule;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentFood extends FragmentBase
{
    /**
     * Views of the inflated layout. It is created in onCreateView before init runs, and every
     * other method here assumes it is already set.
     */
    private UI                ui;
    /**
     * Replaced by the Place from the arguments in init. Its id keys both the detail request and
     * the survey dialog.
     */
    private Place             place        = new Place();
    /**
     * Replaced as a whole only when a detail response reports success. Until then, the click
     * handlers and updateUI read this empty default.
     */
    private Food              food         = new Food();
    private CoverAdapter      coverAdapter;
    /**
     * Optional. While it is null, nobody is told when a bookmark toggle is confirmed.
     */
    private OnBookmarkChanged onBookmarkChanged;

    public FragmentFood()
    {
    }

    /**
     * Must be set before the bookmark button is used for a change to be reported, because it is
     * only called after the server confirms a toggle.
     */
    public void setOnBookmarkChanged(OnBookmarkChanged onBookmarkChanged)
    {
        this.onBookmarkChanged = onBookmarkChanged;
    }

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // The layout is inflated without attaching, so the container adds it itself. UI is built
        // from it before init, which needs the toolbar and progress views.
        view = inflater.inflate( R.layout.fragment_food , container , false );
        ui   = new UI( view );
        init();
        return view;
    }

    private void init()
    {
        // Without a "place" argument nothing is requested and no toolbar title is set, so the
        // screen stays as inflated.
        if ( getArguments() != null && getArguments().containsKey( "place" ) )
        {
            place = (Place) getArguments().getSerializable( "place" );
            // The argument's name fills the toolbar while loading. updateUI later sets it again
            // from the loaded food.
            setToolbar( ui.toolbar , place.getName() , ToolbarMode.BACK );
            detail( true );
        }
    }

    /**
     * withLoading true is the first load: content is hidden behind the spinner, and a failure
     * replaces it with the empty layout. withLoading false is a quiet refresh that keeps what is
     * shown and reports failures as a toast.
     */
    public void detail( final boolean withLoading )
    {
        if ( withLoading )
        {
            ui.layoutEmpty.setVisibility( View.INVISIBLE );
            ui.scrollView.setVisibility( View.INVISIBLE );
            ui.avProgress.setVisibility( View.VISIBLE );
        }
        // The request is keyed by the FOOD place type and the id from the arguments. The answer
        // arrives in the listener below.
        WebModule.placeDetail( HyperPlaceType.FOOD , place.getId() , new OnResultListener()
        {
            @Override
            public void onSuccessfullyResponse( JSONObject response , String tag )
            {
                // A screen left before the answer has nothing to show it on.
                if ( !isAdded() )
                    return;
                // The spinner goes and the scroll view shows on every answer that reaches here,
                // even one that reports failure, before result is checked.
                ui.avProgress.setVisibility( View.INVISIBLE );
                ui.scrollView.setVisibility( View.VISIBLE );

                // A missing result field counts as failure. On success the place sits at
                // data[0].place and the surveys at data[0].surveyTitles. Each missing level falls
                // back to an empty object or array, so parsing goes on with defaults.
                if ( WebModule.getValue( response , "result" , false ) )
                {
                    JSONArray  jsonArrayData     = WebModule.getValue( response , "data" , new JSONArray() );
                    JSONObject jsonObjectData    = WebModule.getValue( jsonArrayData , 0 , new JSONObject() );
                    JSONObject jsonObjectPlace   = WebModule.getValue( jsonObjectData , "place" , new JSONObject() );

                    // A fresh Food is filled and only swapped into the field at the end, so a
                    // half-parsed Food is never shown. Missing numbers default to -1, which
                    // setIntValue hides, and missing text defaults to empty, which setValue and
                    // setMultiValues hide.
                    Food       food              = new Food();
                    food.setId( WebModule.getValue( jsonObjectPlace , "id" , -1 ) );
                    // isFavorite arrives as an int, and only 1 counts as bookmarked, so 0, 2 or a
                    // missing key all read as false.
                    food.setFavorite( WebModule.getValue( jsonObjectPlace , "isFavorite" , 0 ) == 1 );
                    food.setType( WebModule.getValue( jsonObjectPlace , "type" , "" ) );
                    food.setName( WebModule.getValue( jsonObjectPlace , "name" , "" ) );
                    // A missing coordinate becomes 0.0, which the navigation click treats as
                    // having no location.
                    food.setLat( WebModule.getValue( jsonObjectPlace , "latitude" , 0.0 ) );
                    food.setLng( WebModule.getValue( jsonObjectPlace , "longitude" , 0.0 ) );
                    food.setCapacity( WebModule.getValue( jsonObjectPlace , "capacity" , -1 ) );
                    food.setAddress( WebModule.getValue( jsonObjectPlace , "address" , "" ) );
                    food.setMeals( WebModule.getValue( jsonObjectPlace , "meals" , "" ) );
                    food.setViews( WebModule.getValue( jsonObjectPlace , "views" , "" ) );
                    food.setWebsite( WebModule.getValue( jsonObjectPlace , "website" , "" ) );
                    food.setFloorCount( WebModule.getValue( jsonObjectPlace , "floorCount" , -1 ) );
                    food.setFeatures( WebModule.getValue( jsonObjectPlace , "features" , "" ) );
                    food.setLocation( WebModule.getValue( jsonObjectPlace , "location" , "" ) );

                    // City and county come only as names. They are wrapped in model objects so
                    // updateUI can read them through getName.
                    City city = new City();
                    city.setName( WebModule.getValue( jsonObjectPlace , "city" , "" ) );
                    food.setCity( city );

                    County county = new County();
                    county.setName( WebModule.getValue( jsonObjectPlace , "county" , "" ) );
                    food.setCounty( county );

                    /*CODE FOR SURVEYS*/
                    ArrayList<Survey> surveys           = new ArrayList<>();
                    JSONArray         jsonArraySurveys  = WebModule.getValue( jsonObjectData , "surveyTitles" , new JSONArray() );
                    // Each entry keeps id, title and rate, defaulting to -1, empty and 0.0. The
                    // list keeps the server's order, which setSurveys then shows.
                    for ( int i = 0 ; i < jsonArraySurveys.length() ; i++ )
                    {
                        JSONObject jsonObjectSurvey = WebModule.getValue( jsonArraySurveys , i , new JSONObject() );

                        Survey survey = new Survey();
                        survey.setId(WebModule.getValue(jsonObjectSurvey, "id", -1));
                        survey.setTitle(WebModule.getValue(jsonObjectSurvey, "title", ""));
                        survey.setRate ( WebModule.getValue ( jsonObjectSurvey , "rate" , 0.0 ) );
                        surveys.add( survey );
                    }
                    /*END CODE FOR SURVEYS*/

                    /*CODE FOR MULTIMEDIAS*/
                    ArrayList<Multimedia> images        = new ArrayList<>();
                    ArrayList<Multimedia> videos        = new ArrayList<>();
                    ArrayList<Multimedia> voices        = new ArrayList<>();
                    ArrayList<Multimedia> panoramas     = new ArrayList<>();
                    // Media sit inside place, not beside it, and are sorted into four lists by
                    // fileType, which defaults to 0 when missing. An entry whose type matches none
                    // of the four FileType values compared below is dropped.
                    JSONArray             jsonArrayMultimedias = WebModule.getValue( jsonObjectPlace , "multimedias" , new JSONArray() );
                    for ( int j = 0 ; j < jsonArrayMultimedias.length() ; j++ )
                    {
                        JSONObject multimediaObject = WebModule.getValue(jsonArrayMultimedias, j, new JSONObject());

                        Multimedia multimedia = new Multimedia();
                        multimedia.setFile(WebModule.getValue(multimediaObject, "file", ""));
                        multimedia.setThumbnail(WebModule.getValue(multimediaObject, "thumbnail", ""));
                        multimedia.setFileType(WebModule.getValue(multimediaObject, "fileType", 0));

                        if ( multimedia.getFileType() == FileType.IMAGE )
                            images.add( multimedia );
                        else if ( multimedia.getFileType() == FileType.VIDEO )
                            videos.add( multimedia );
                        else if ( multimedia.getFileType() == FileType.VOICE )
                            voices.add( multimedia );
                        else if ( multimedia.getFileType() == FileType.PANORAMA )
                            panoramas.add( multimedia );

                    }
                    // All four lists are set even when empty. updateUI shows the image frame only
                    // when the images list is non-empty.
                    food.setImages( images );
                    food.setVideos( videos );
                    food.setVoices( voices );
                    food.setPanoramas( panoramas );
                    /*END CODE FOR MULTIMEDIAS*/

                    food.setSurveys( surveys );



                    //Set Survey Label
                    ui.txtSurveyLabel.setText( getString( R.string.comments_pranthes ) + WebModule.getValue( jsonObjectData , "surveyCount" , 0 ) + " " + getString( R.string.comment_pranthes ) );

                    // Swapped in before updateUI, because updateUI reads only the field and not
                    // this local.
                    FragmentFood.this.food = food;
                    updateUI();
                }
                else if ( withLoading )
                {
                    // Here the failure message replaces the content: the scroll view is hidden
                    // again and the empty layout shows the server's errorMessage with an error
                    // icon.
                    ui.scrollView.setVisibility( View.INVISIBLE );
                    ui.layoutEmpty.setVisibility( View.VISIBLE );
                    ui.txtEmpty.setText( WebModule.getValue( response , "errorMessage" , "" ) );
                    ui.imgEmpty.setImageResource( R.drawable.ic_error_32dp );
                }
                else
                    ( (ActivityMain) activity ).showToast( WebModule.getValue( response , "errorMessage" , "" ) );
            }

            @Override
            public void onError( String message , String tag )
            {
                // Transport errors get the same split. The first load shows the message in the
                // empty layout and stops the spinner, while a refresh only toasts it.
                if ( withLoading )
                {
                    ui.layoutEmpty.setVisibility( View.VISIBLE );
                    ui.avProgress.setVisibility( View.INVISIBLE );
                    ui.txtEmpty.setText( message );
                    ui.imgEmpty.setImageResource( R.drawable.ic_error_32dp );
                }
                else
                    ( (ActivityMain) activity ).showToast( message );
            }
        } );
    }

    @Override
    public void setOnClicks()
    {
        ui.txtWebsite.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // Opens whatever the website row shows, which is food's website as set by
                // setValue. An empty website makes the row GONE, so it cannot be tapped then.
                IntentManager.newInstance( activity ).urlIntent( ui.txtWebsite.getText().toString() );
            }
        } );

        ui.imgShare.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                DialogShare dialogShare = new DialogShare();
                // This local shadows the place field and is built from the loaded food, not from
                // the argument. The share dialog therefore gets the food's id, name and
                // coordinates, with the FOOD type.
                Place       place       = new Place();
                place.setId( food.getId() );
                place.setType( HyperPlaceType.FOOD );
                place.setName( food.getName() );
                place.setLat(food.getLat());
                place.setLng(food.getLng());
                Bundle      bundle      = new Bundle();
                bundle.putSerializable( "place" , place );
                dialogShare.setArguments( bundle );
                dialogShare.show( ((ActivityMain)activity).getSupportFragmentManager(), "dialogShare" );
            }
        } );

        ui.txtSurvey.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // When isLogin returns false, the click ends here and no dialog opens.
                if ( !isLogin() )
                    return;
                DialogSurvey dialogSurvey = new DialogSurvey();
                Bundle       bundle       = new Bundle();
                // Passes the loaded survey list, the argument's place id and a fixed type of 4
                // under the keys the dialog is given.
                bundle.putSerializable( "surveyTitles" , food.getSurveys() );
                bundle.putSerializable( "placeId" , place.getId() );
                bundle.putSerializable( "type" , 4 );
                dialogSurvey.setArguments( bundle );
                // When the dialog reports back, the label takes the new count and the survey list
                // is replaced and redrawn, with no fresh detail request.
                dialogSurvey.setOnResultListener( new DialogSurvey.OnResultListener()
                {
                    @Override
                    public void onResult( ArrayList<Survey> surveys , int surveyCount )
                    {
                        ui.txtSurveyLabel.setText( getString( R.string.comments_pranthes ) + surveyCount + " " + getString( R.string.comment_pranthes ) );

                        food.setSurveys( surveys );
                        setSurveys();
                    }
                } );
                dialogSurvey.show( ( (ActivityMain) activity ).getSupportFragmentManager() , "dialogSurvey" );

            }
        } );

        ui.txtNavigation.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                // A coordinate of exactly 0.0 on either axis, which is the parse default for a
                // missing value, blocks navigation with a toast. For example, lat 35.7 with lng
                // 0.0 is refused.
                if ( food.getLat() == 0.0 || food.getLng() == 0.0 )
                {
                    ( (ActivityMain) activity ).showToast( getString( R.string.can_not_navigation ) );
                    return;
                }
                DialogNavigation dialogNavigation = new DialogNavigation();
                dialogNavigation.setOnResultListener( new DialogNavigation.OnResultListener()
                {
                    @Override
                    public void onResult( HelperNavigation.Apps app )
                    {
                        // The chosen app gets the food's coordinates as its destination, and
                        // guideMe is called with true.
                        new HelperNavigation( G.context ).setDestination( app , new HelperNavigation.LatLng( food.getLat() , food.getLng() ) ).guideMe( true );
                    }
                } );
                dialogNavigation.show( ( (ActivityMain) activity ).getSupportFragmentManager() , "dialogNavigation" );
            }
        } );

        ui.txtFavorite.setOnClickListener( new View.OnClickListener()
        {
            @Override
            public void onClick( View v )
            {
                if ( !isLogin() )
                    return;
                // The button flips at once from the current value, before the server answers. food
                // itself stays unchanged until the reply.
                setFavorite( !food.isFavorite() );
                WebModule.setFavorite( food.getId() , HyperPlaceType.FOOD , new OnResultListener()
                {
                    @Override
                    public void onSuccessfullyResponse( JSONObject response , String tag )
                    {
                        if ( WebModule.getValue( response , "result" , false ) )
                        {
                            JSONArray  jsonArrayData  = WebModule.getValue( response , "data" , new JSONArray() );
                            JSONObject jsonObjectData = WebModule.getValue( jsonArrayData , 0 , new JSONObject() );
                            // On success, the server's isFavorite becomes the stored value, with
                            // only 1 meaning bookmarked, and the listener is told.
                            food.setFavorite( WebModule.getValue( jsonObjectData , "isFavorite" , 0 ) == 1 );

                            if ( onBookmarkChanged != null )
                                onBookmarkChanged.onChanged();
                        }
                        else
                            ( (ActivityMain) activity ).showToast( WebModule.getValue( response , "errorMessage" , "" ) );
                        // Runs on both branches. After success it shows the server's value; after
                        // a refused toggle it restores the old value, since food was not changed.
                        // For example, with false stored, a tap shows bookmarked, and a refusal
                        // redraws it as not bookmarked.
                        setFavorite( food.isFavorite() );
                    }

                    @Override
                    public void onError( String message , String tag )
                    {
                        ( (ActivityMain) activity ).showToast( message );
                        // A transport error likewise rolls the button back to the stored value.
                        setFavorite( food.isFavorite() );
                    }
                } );
            }
        } );
    }

    /**
     * Draws everything from the food field after each successful load. Every row is set to visible
     * or gone again, so nothing depends on what the previous load left.
     */
    private void updateUI()
    {
        // With images, the frame shows, a new adapter replaces the old one, the pager is given the
        // image count and the dots are rebuilt. With no images, the whole frame is gone.
        if ( food.getImages().size() != 0 )
        {
            ui.frameImages.setVisibility( View.VISIBLE );
            coverAdapter = new CoverAdapter( G.context , food.getImages() );
            ui.viewPager.setAdapter( coverAdapter );
            ui.viewPager.setSize( food.getImages().size() );
            setupIndicator();
        }
        else
            ui.frameImages.setVisibility( View.GONE );

        // The text combines the city name under the county label and the county name under the
        // city label. Either part is left out when its name is empty.
        String subtitle = "";
        if ( !food.getCity().getName().isEmpty() )
            subtitle = getString ( R.string.county ) + ": " + food.getCity().getName();
        if ( !food.getCounty().getName().isEmpty() )
            subtitle += ( subtitle.isEmpty() ? "" : " " + getString( R.string.cama ) ) +
                    getString( R.string.city ) + ": " + food.getCounty().getName();

        setToolbar( ui.toolbar , food.getName() , ToolbarMode.BACK );
        ui.txtSubtitle.setText( subtitle );
        // Type, features, views and meals are stored as id lists and turned into titles through
        // the matching SimpleModel list. Address, location and website show as given, and capacity
        // and floor count show as numbers, with -1 hidden.
        setMultiValues ( ui.layoutFoodType , ui.txtFoodType , food.getType() , G.foodTypes );
        setValue ( ui.layoutAddress , ui.txtAddress , food.getAddress() );
        setValue ( ui.layoutLocation , ui.txtLocation , food.getLocation() );
        setValue ( ui.layoutWebsite , ui.txtWebsite , food.getWebsite() );
        setIntValue ( ui.layoutCapacity , ui.txtCapacity , food.getCapacity() );
        setIntValue ( ui.layoutFloorCount , ui.txtFloorCount , food.getFloorCount() );
        setMultiValues ( ui.layoutFeatures , ui.txtFeatures , food.getFeatures() , G.foodFeatures );
        setMultiValues ( ui.layoutViews , ui.txtViews , food.getViews() , G.foodViews );
        setMultiValues ( ui.layoutMeals , ui.txtMeals , food.getMeals() , G.foodMeals );
        setFavorite( food.isFavorite() );
        setSurveys();

    }

    private void setSurveys()
    {
        // Old rows are removed first so that a reload or a dialog result does not append a second
        // set. Then one CustomSurvey is added per survey, in list order.
        ui.layoutSurveys.removeAllViews();
        for ( Survey survey : food.getSurveys() )
        {
            CustomSurvey customSurvey = new CustomSurvey( G.context );
            customSurvey.setTitle ( survey.getTitle() );
            customSurvey.setRate ( survey.getRate() );
            ui.layoutSurveys.addView( customSurvey );
        }
    }

    private void setValue ( LinearLayout linearLayout , CustomTextView textView , String value )
    {
        // An empty value hides the whole row, label included, rather than showing a blank line.
        if ( value.isEmpty() )
            linearLayout.setVisibility( View.GONE );
        else
        {
            linearLayout.setVisibility( View.VISIBLE );
            textView.setText( value );
        }
    }
    private void setIntValue ( LinearLayout linearLayout , CustomTextView textView , int value )
    {
        // -1 is the marker for no value and matches the parse default. Any other number, 0
        // included, is shown.
        if ( value == -1 )
            linearLayout.setVisibility( View.GONE );
        else
        {
            linearLayout.setVisibility( View.VISIBLE );
            textView.setText( "" + value );
        }
    }
    private void setMultiValues ( LinearLayout linearLayout , CustomTextView textView , String value , ArrayList<SimpleModel> models )
    {
        if ( value.isEmpty() )
            linearLayout.setVisibility( View.GONE );
        else
        {
            linearLayout.setVisibility( View.VISIBLE );
            // value is a list of ids separated by "|", and split takes a regex, hence the escape.
            // Empty pieces, as in "3||7" or from a leading bar, are skipped. Each other piece is
            // parsed as an int, so a non-numeric piece throws NumberFormatException.
            String[] strings = value.split ( "\\|" );
            String title = "";
            for ( int i = 0 ; i < strings.length ; i++ )
            {
                if ( strings[ i ].isEmpty() )
                    continue;
                int id = Integer.parseInt( strings[ i ] );
                // The first model with that id gives the title, and an id with no match adds
                // nothing. For example, "3|9|7" with models 3→A and 7→B gives A, then the cama
                // string and a space, then B.
                for ( SimpleModel model : models )
                    if ( id == model.getId() )
                    {
                        // The separator is added before every matched item but the first.
                        if ( !title.isEmpty() )
                            title += getString( R.string.cama ) + " ";
                        title += model.getTitle();
                        break;
                    }
            }
            // If no id matches, the row stays visible with empty text.
            textView.setText( title );
        }
    }

    private void setFavorite ( boolean isFavorite )
    {
        // Both branches set the text, background, text color and right-hand icon, so each call
        // fully replaces the previous look whatever it was.
        if ( isFavorite )
        {
            ui.txtFavorite.setText  ( G.resources.getString( R.string.place_bookmarked ) );
            ui.txtFavorite.setBackgroundDrawable ( G.resources.getDrawable( R.drawable.gradient_middle ) );
            ui.txtFavorite.setTextColor ( G.resources.getColor( R.color.colorWhite ) );
            ui.txtFavorite.setCompoundDrawablesWithIntrinsicBounds( null , null , G.resources.getDrawable( R.drawable.ic_bookmarked_24dp ) , null );
        }
        else
        {
            ui.txtFavorite.setBackgroundDrawable ( G.resources.getDrawable( R.drawable.ripple_button_white ) );
            ui.txtFavorite.setTextColor ( G.resources.getColor( R.color.color43 ) );
            ui.txtFavorite.setCompoundDrawablesWithIntrinsicBounds( null , null , G.resources.getDrawable( R.drawable.ic_bookmark_24dp ) , null );
            ui.txtFavorite.setText  ( G.resources.getString( R.string.add_to_bookmarks ) );
        }
    }

    private void setupIndicator()
    {
        final ArrayList<ImageView> indicators = new ArrayList<>();

        // With zero or one image, no dots are built and no page listener is added here.
        if ( coverAdapter.getCount() <= 1 )
            return;
        ui.layoutIndicators.removeAllViews();

        // One unselected dot is made per page and kept in a local list that the listener below
        // captures. The first dot is then marked selected to match the pager's starting page.
        for ( int i = 0 ; i < coverAdapter.getCount() ; i++ )
        {
            ImageView imageView = (ImageView) G.inflater.inflate( R.layout.layout_item_indicator_not_selected , ui.layoutIndicators , false );
            indicators.add( imageView );
            ui.layoutIndicators.addView( imageView );
        }

        indicators.get( 0 ).setImageDrawable( G.resources.getDrawable( R.drawable.circle_indicator_selected ) );
        // The listener of an earlier load holds the old dots, so it goes before the new one comes.
        ui.viewPager.clearOnPageChangeListeners();
        ui.viewPager.addOnPageChangeListener( new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled( int position , float positionOffset , int positionOffsetPixels )
            {
            }

            @Override
            public void onPageSelected( int position )
            {
                // Every dot is reset and only the one at the new position is marked. For example,
                // with three images, selecting page 2 leaves dots 0 and 1 unselected and dot 2
                // selected.
                for ( int i = 0 ; i < indicators.size(); i++ )
                    indicators.get( i ).setImageDrawable( G.resources.getDrawable( R.drawable.circle_indicator_not_selected ) );
                indicators.get( position ).setImageDrawable( G.resources.getDrawable( R.drawable.circle_indicator_selected ) );
            }

            @Override
            public void onPageScrollStateChanged( int state )
            {
            }
        } );
    }

    /**
     * Pages the food's images. Each page view serves as its own key object; it is built on demand
     * and removed when the pager drops it.
     */
    public class CoverAdapter extends PagerAdapter
    {

        Context                mContext;
        LayoutInflater         mLayoutInflater;
        ArrayList<Multimedia> covers        = new ArrayList<>();

        public CoverAdapter( Context context, ArrayList<Multimedia> multimedia )
        {
            mContext        = context;
            mLayoutInflater = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            // Keeps the given list reference itself, so getCount follows that list's size.
            this.covers     = multimedia;
        }

        @Override
        public int getCount()
        {
            return covers.size();
        }

        @Override
        public boolean isViewFromObject( View view , Object object )
        {
            // This matches because instantiateItem returns the page view as its key.
            return view == object;
        }

        @Override
        public int getItemPosition ( Object object )
        {
            // POSITION_NONE makes the pager treat every page as changed and rebuild it whenever
            // the adapter reports a data change.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem( ViewGroup container , int position )
        {
            // Inflated with no parent and added to the container by hand, with the subject text
            // hidden. The image URL is the stored base_url preference followed by the media's file
            // path, with a default place picture as placeholder.
            View      itemView     = mLayoutInflater.inflate( R.layout.layout_item_cover , null );
            ImageView imgCover     = (ImageView) itemView.findViewById( R.id.imgCover );
            CustomTextView txtSubject = (CustomTextView) itemView.findViewById( R.id.txtSubject );
            txtSubject.setVisibility( View.INVISIBLE );
            ImageHelper.loadImage   ( AppPreferences.get( "base_url" , "" ) + covers.get( position ).getFile() , imgCover , R.drawable.img_default_place );
            ( (ViewPager) container ).addView( itemView , 0 );
            return itemView;
        }

        @Override
        public void destroyItem( ViewGroup container , int position , Object object )
        {
            // Removes the very view that instantiateItem returned for that position.
            container.removeView( (View) object );
        }
    }

    /**
     * Holds the views of the inflated layout that the rest of the fragment reads and changes. The
     * constructor only passes the root view on to UIHelper.
     */
    public class UI extends UIHelper
    {
        public AVLoadingIndicatorView avProgress;
        public FrameLayout frameImages;
        public AppBarLayout appbar;
        public Toolbar toolbar;
        public CustomViewPager viewPager;
        public LinearLayout layoutIndicators;
        public CustomTextView txtSubtitle;
        public LinearLayout layoutFoodType;
        public CustomTextView txtFoodType;
        public LinearLayout layoutAddress;
        public CustomTextView txtAddress;
        public LinearLayout layoutLocation;
        public CustomTextView txtLocation;
        public LinearLayout layoutWebsite;
        public CustomTextView txtWebsite;
        public LinearLayout layoutCapacity;
        public CustomTextView txtCapacity;
        public LinearLayout layoutFloorCount;
        public CustomTextView txtFloorCount;
        public LinearLayout layoutFeatures;
        public CustomTextView txtFeatures;
        public LinearLayout layoutViews;
        public CustomTextView txtViews;
        public LinearLayout layoutMeals;
        public CustomTextView txtMeals;
        public CustomTextView txtSurveyLabel;
        public LinearLayout layoutSurveys;
        public CustomTextView txtSurvey;
        public CustomTextView txtNavigation;
        public CustomTextView txtFavorite;
        public ImageView      imgShare;
        public NestedScrollView scrollView;
        public LinearLayout layoutEmpty;
        public ImageView    imgEmpty;
        public CustomTextView txtEmpty;

        public UI( View view )
        {
            super( view );
        }
    }

    /**
     * Lets a host learn that the server confirmed a bookmark toggle. onChanged carries no data, so
     * the receiver must fetch whatever it needs itself.
     */
    public interface OnBookmarkChanged
    {
        public void onChanged ();
    }
}
