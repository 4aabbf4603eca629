package ir.oblenix.gardeshgaryar.helper;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts turn-by-turn navigation to a point in Google Maps, Waze or OsmAnd. When the chosen app
 * is not installed, the same destination opens through a web or geo: link instead.
 */
public class HelperNavigation {

    /**
     * The navigation app to try first.
     */
    public enum Apps {
        GOOGLE, WAZE, OSMAND
    }

    /**
     * A destination in degrees.
     */
    public static class LatLng {
        public double lat;
        public double lng;

        public LatLng(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }
    }

    private Context context;
    /**
     * GOOGLE unless setDestination picks another.
     */
    private Apps app = Apps.GOOGLE;
    private LatLng destination;

    public HelperNavigation(Context context) {
        this.context = context;
    }

    /**
     * Returns this so guideMe can be chained.
     */
    public HelperNavigation setDestination(Apps app, LatLng destination) {
        this.app = app;
        this.destination = destination;
        return this;
    }

    /**
     * Opens the chosen app's navigation to the destination; if it is missing, the fallback link.
     *
     * @param newTask adds FLAG_ACTIVITY_NEW_TASK, which starting an activity from an application
     *                context (as callers do with G.context) requires.
     */
    public void guideMe(boolean newTask) {
        // destination must be set first. Double text always uses '.' as the decimal point,
        // whatever the locale, so 35.7 and 51.4 give "35.7,51.4".
        String point = destination.lat + "," + destination.lng;
        Intent intent;
        Intent fallback;
        switch (app) {
            case WAZE:
                intent = view("waze://?ll=" + point + "&navigate=yes", "com.waze");
                fallback = view("https://waze.com/ul?ll=" + point + "&navigate=yes", null);
                break;
            case OSMAND:
                intent = view("osmand.navigation:q=" + point, "net.osmand");
                fallback = view("geo:" + point + "?q=" + point, null);
                break;
            default:
                intent = view("google.navigation:q=" + point, "com.google.android.apps.maps");
                fallback = view("https://www.google.com/maps/dir/?api=1&destination=" + point, null);
                break;
        }
        // The app intent is pinned to its package, so it resolves only when that app is installed.
        // The fallback has no package, so any app handling the link may take it.
        if (intent.resolveActivity(context.getPackageManager()) == null)
            intent = fallback;
        if (newTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Even the fallback may find no handler; then nothing opens and the exception is only
        // printed.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null packageName leaves the intent open to any app that handles the URI.
     */
    private static Intent view(String uri, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (packageName != null)
            intent.setPackage(packageName);
        return intent;
    }
}
