/*
 * Holds process-wide static state that the rest of the app reads directly: contexts, fonts,
 * storage paths, the open database, the image cache and lookup lists. onCreate fills it once
 * through initializeApp, mostly from values parsed by ProjectConfigs. Classes that read these
 * fields in their static initializers, such as AppPreferences and Logger, must not load before
 * initializeApp has set them. The order inside initializeApp matters: context comes first, base
 * directories come before the paths built on them, and the Picasso singleton is installed before
 * any image load.
 */
package ir.oblenix.gardeshgaryar.app;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;

import ir.oblenix.gardeshgaryar.R;
import ir.oblenix.gardeshgaryar.database.DataBaseHelper;
import ir.oblenix.gardeshgaryar.helper.LocaleManager;
import ir.oblenix.gardeshgaryar.model.Age;
import ir.oblenix.gardeshgaryar.model.City;
import ir.oblenix.gardeshgaryar.model.CliackableText;
import ir.oblenix.gardeshgaryar.model.County;
import ir.oblenix.gardeshgaryar.model.PlaceType;
import ir.oblenix.gardeshgaryar.model.Season;
import ir.oblenix.gardeshgaryar.model.SimpleModel;

import java.io.File;
import java.util.ArrayList;

public class G extends AppController {

    public static final int DEFAULT_IMAGE = R.drawable.img_default;
    public static final int DEFAULT_IMAGE_GRADIENT = R.drawable.gradient_primary;
    public static final int DEFAULT_IMAGE_PLACE = R.drawable.img_default_place;
    public static final int DEFAULT_IMAGE_WHITE = R.drawable.img_default_white;
    public static final int TRANSPARENT_IMAGE = R.drawable.transparent;

    public static final int DOWNLOAD_BUFFER_SIZE = 8192;

    /**
     * These config-driven fields stay null or false until initializeApp assigns them.
     */
    public static String PACKAGE_NAME;
    public static String DEBUG_TAG;
    public static String DEFAULT_LOG_MESSAGE;
    public static boolean DEBUG;
    public static String PREFERENCES_NAME;
    public static String[] ANALYTIC_IDS;


    public static Context context;
    public static Activity currentActivity;
    public static Resources resources;

    public static LocaleManager localeManager;

    public static Handler handler;
    public static LayoutInflater inflater;
    public static Fragment currentFragment;

    public static Typeface typeface;
    public static Typeface typeface_m;
    public static Typeface typeface_l;
    public static Typeface typeface_b;
    public static Typeface typeface_ul;

    public static LruCache lruCache;
    public static DataBaseHelper dataBaseHelper;

    public static boolean firstEntry = true;

    public static String DIR_SDCARD;
    public static String DIR_FINAL;
    public static String DIR_VERSION;
    public static String DIR_PICK_IMAGE;
    public static String DIR_CAPTURE;
    public static String DIR_DOWNLOAD;

    /**
     * These lists start empty; nothing in this class fills them.
     */
    public static ArrayList<Age> ages = new ArrayList<Age>();
    public static ArrayList<PlaceType> placeTypes = new ArrayList<PlaceType>();
    public static ArrayList<City> cities = new ArrayList<City>();
    public static ArrayList<County> counties = new ArrayList<County>();
    public static ArrayList<Season> seasons = new ArrayList<Season>();
    public static ArrayList<SimpleModel> residentFeatures = new ArrayList<SimpleModel>();
    public static ArrayList<SimpleModel> residentViews = new ArrayList<SimpleModel>();
    public static ArrayList<SimpleModel> foodFeatures = new ArrayList<SimpleModel>();
    public static ArrayList<SimpleModel> foodViews = new ArrayList<SimpleModel>();
    public static ArrayList<SimpleModel> foodMeals = new ArrayList<SimpleModel>();
    public static ArrayList<SimpleModel> foodTypes = new ArrayList<SimpleModel>();
    public static ArrayList<SimpleModel> travelAgencyServices = new ArrayList<SimpleModel>();
    public static ArrayList<SimpleModel> residentReserveStatuses = new ArrayList<SimpleModel>();
    public static ArrayList<SimpleModel> complexServiceFeatures = new ArrayList<SimpleModel>();
    public static ArrayList<CliackableText> clickableTexts = new ArrayList<CliackableText>();

    public static long radius = 500;
    public static long factorRadius = 1;
    public static long step = 4;

    private static ProjectConfigs projectConfigs;

    public static String GCM_SENDER_ID;

    @Override
    public void onCreate() {
        super.onCreate();
        initializeApp();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the locale held by localeManager whenever the configuration changes, for
        // example on rotation.
        localeManager.setLocale(this);
        Logger.Log("onConfigurationChanged: " + newConfig.locale.getLanguage());
    }

    private void initializeApp() {

        // Must be set first, because LocaleManager, ProjectConfigs and the static initializer in
        // AppPreferences all use it.
        context = getApplicationContext();
        localeManager = new LocaleManager(context);
        localeManager.setLocale(this);
        DIR_SDCARD = Environment.getExternalStorageDirectory().getAbsolutePath();

        // The config is parsed once here, and each setting below is read from its attributes.
        projectConfigs = ProjectConfigs.getInstance(context);

        PACKAGE_NAME = projectConfigs.getString(ProjectConfigs.AttrName.PACKAGE_NAME);
        DEBUG_TAG = projectConfigs.getString(ProjectConfigs.AttrName.DEBUG_TAG);

        DEFAULT_LOG_MESSAGE = projectConfigs.getString(ProjectConfigs.AttrName.DEFAULT_LOG_MESSAGE);
        DEBUG = projectConfigs.getBool(ProjectConfigs.AttrName.DEBUG);

        PREFERENCES_NAME = projectConfigs.getString(ProjectConfigs.AttrName.PREFERENCES_NAME);
        // The pipe is escaped because a bare | means alternation in a regex; for example, "a|b|c"
        // gives three ids.
        ANALYTIC_IDS = projectConfigs.getString(ProjectConfigs.AttrName.ANALYTIC_IDS).split("\\|");

        // Each value is a path inside the assets folder, read from config; createFromAsset throws
        // at startup if that asset is missing.
        typeface = Typeface.createFromAsset(getAssets(), projectConfigs.getString(ProjectConfigs.AttrName.TYPEFACE));
        typeface_b = Typeface.createFromAsset(getAssets(), projectConfigs.getString(ProjectConfigs.AttrName.TYPEFACE_BOLD));
        typeface_l = Typeface.createFromAsset(getAssets(), projectConfigs.getString(ProjectConfigs.AttrName.TYPEFACE_LIGHT));
        typeface_m = Typeface.createFromAsset(getAssets(), projectConfigs.getString(ProjectConfigs.AttrName.TYPEFACE_MEDIUM));
        typeface_ul = Typeface.createFromAsset(getAssets(), projectConfigs.getString(ProjectConfigs.AttrName.TYPEFACE_ULTRA_LIGHT));

        GCM_SENDER_ID = projectConfigs.getString(ProjectConfigs.AttrName.GCM_SENDER_ID);


        // Paths nest under DIR_FINAL on external storage; for example, finalDirectory "app" and
        // imageDirectory "img" give <sdcard>/app/img.
        DIR_FINAL = DIR_SDCARD + "/" + projectConfigs.getString(ProjectConfigs.AttrName.FINAL_DIRECTORY);
        DIR_VERSION = DIR_FINAL + "/" + projectConfigs.getString(ProjectConfigs.AttrName.VERSION_DIRECTORY);
        DIR_PICK_IMAGE = DIR_FINAL + "/" + projectConfigs.getString(ProjectConfigs.AttrName.IMAGE_DIRECTORY);
        DIR_CAPTURE = DIR_FINAL + "/" + projectConfigs.getString(ProjectConfigs.AttrName.CAPTURE_DIRECTORY);
        DIR_DOWNLOAD = DIR_FINAL + "/" + projectConfigs.getString(ProjectConfigs.AttrName.DOWNLOAD_DIRECTORY);


        // The Handler binds to the thread running onCreate, which is the main thread, so anything
        // posted to it runs on the UI thread.
        handler = new Handler();
        inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        resources = context.getResources();

        // mkdirs also creates missing parent folders and does nothing for folders that already
        // exist.
        new File(G.DIR_FINAL).mkdirs();
        new File(G.DIR_PICK_IMAGE).mkdirs();
        new File(G.DIR_CAPTURE).mkdirs();
        new File(G.DIR_DOWNLOAD).mkdirs();

        // copyDataBase runs before the helper is created and opened, and this order must be kept.
        DataBaseHelper.copyDataBase();
        dataBaseHelper = new DataBaseHelper(context);
        dataBaseHelper.open();

        // Picasso allows its singleton to be set only once and only before any Picasso.with call,
        // otherwise it throws; so this must stay in onCreate, ahead of any image load.
        Picasso.Builder builder = new Picasso.Builder(this);
        lruCache = new LruCache(this);
        builder.memoryCache(lruCache);
        // The second argument is the disk cache size limit in bytes, so Integer.MAX_VALUE leaves
        // the cache with no practical cap.
        builder.downloader(new OkHttpDownloader(this, Integer.MAX_VALUE));
        Picasso.setSingletonInstance(builder.build());

        firstEntry = true;

    }


    @Override
    public void onTerminate() {
        super.onTerminate();
        // Closes the database that initializeApp opened.
        dataBaseHelper.close();
    }
}
