/*
 * Launches system and third-party screens from a stored activity: dialer, email, store pages,
 * local files, web pages, map navigation, settings screens and a plain-text share. Create it with
 * newInstance, which sets the activity every launch uses, and optionally chain
 * setOnNotFoundActivity. Each launcher builds an intent and starts it; when no app can handle it,
 * the ActivityNotFoundException is caught and passed to the callback, or dropped when none is set.
 * viewFileIntent differs: it shares the file through a FileProvider and shows a toast instead.
 */
package ir.oblenix.gardeshgaryar.helper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import ir.oblenix.gardeshgaryar.app.G;
import ir.oblenix.gardeshgaryar.app.Logger;

import java.io.File;
import java.util.List;

public class IntentManager {

    /**
     * Set only by newInstance; with the plain constructor this stays null and every launch throws
     * NullPointerException.
     */
    Activity activity;
    OnNotFoundActivity onNotFoundActivity;

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public IntentManager setOnNotFoundActivity(OnNotFoundActivity onNotFoundActivity) {
        this.onNotFoundActivity = onNotFoundActivity;
        return this;
    }

    public static IntentManager newInstance(Activity activity) {
        IntentManager intentManager = new IntentManager();
        intentManager.activity = activity;
        return intentManager;
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    public void callIntent(String mobile) {
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel:" + mobile));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            if (onNotFoundActivity != null)
                onNotFoundActivity.onNotFound();
        }
    }

    /**
     * ACTION_SENDTO with a mailto URI limits the choice to apps that handle email.
     */
    public void emailIntent(String email) {
        try {
            Intent intent = new Intent(Intent.ACTION_SENDTO);
            intent.setData(Uri.parse("mailto:" + email));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            if (onNotFoundActivity != null)
                onNotFoundActivity.onNotFound();
        }
    }

    public void marketIntent(String packageName) {
        try {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            if (onNotFoundActivity != null)
                onNotFoundActivity.onNotFound();
        }
    }

    /**
     * setPackage binds the intent to that one app, so when it is not installed the not-found
     * callback runs and no other store opens.
     */
    public void cafeBazaarIntent(String packageName) {
        try {
            Uri uri = Uri.parse("bazaar://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.farsitel.bazaar");
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            if (onNotFoundActivity != null)
                onNotFoundActivity.onNotFound();
        }
    }

    /**
     * The path becomes a content URI under the authority "<package>.provider". getUriForFile
     * throws IllegalArgumentException when the file lies outside the provider's configured paths,
     * and that exception is not caught here. An unknown extension leaves the MIME type null.
     */
    public void viewFileIntent(String url) {
        MimeTypeMap myMime = MimeTypeMap.getSingleton();
        Intent newIntent = new Intent(Intent.ACTION_VIEW);
        String mimeTypetemp = myMime.getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
        Logger.Log("mimeType: " + MimeTypeMap.getFileExtensionFromUrl(url));
        Logger.Log("mimeType: " + mimeTypetemp);
        Uri myUri = FileProvider.getUriForFile(G.context, G.context.getPackageName() + ".provider", new File(url));
        newIntent.setDataAndType(myUri, mimeTypetemp);
        newIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Every activity able to open the URI is looked up so each one can be granted access
        // below.
        List<ResolveInfo> resInfoList = G.context.getPackageManager().queryIntentActivities(newIntent, PackageManager.MATCH_DEFAULT_ONLY);
        // Read permission, all a viewer needs, is granted explicitly to every matching handler, in
        // addition to the read flag set on the intent itself.
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            G.context.grantUriPermission(packageName, myUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            activity.startActivity(newIntent);
        } catch (ActivityNotFoundException ignored) {
            // Unlike the other launchers, a missing handler shows a toast and ignores
            // onNotFoundActivity.
            Toast.makeText(G.context, "No handler for this type of file.", Toast.LENGTH_LONG).show();
        }
    }

    public void urlIntent(String url) {
        try {
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            if (onNotFoundActivity != null)
                onNotFoundActivity.onNotFound();
        }
    }

    public void googleNavigationIntent(double latitude, double longitude) {
        try {
            // Coordinates are joined as Double.toString values, e.g. "35.7,51.4". setPackage
            // limits this to Google Maps, while navigationIntent's geo URI can open any map app.
            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            mapIntent.setPackage("com.google.android.apps.maps");
            activity.startActivity(mapIntent);
        } catch (ActivityNotFoundException ignored) {
            if (onNotFoundActivity != null)
                onNotFoundActivity.onNotFound();
        }
    }

    public void navigationIntent(double latitude, double longitude) {
        try {
            Uri gmmIntentUri = Uri.parse("geo:" + latitude+","+longitude);
            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
            activity.startActivity(mapIntent);
        } catch (ActivityNotFoundException ignored) {
            if (onNotFoundActivity != null)
                onNotFoundActivity.onNotFound();
        }
    }

    public void wifiSettingIntent(){
        try {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            activity.startActivity(intent);
        }catch (ActivityNotFoundException ignored){
            if (onNotFoundActivity != null)
                onNotFoundActivity.onNotFound();
        }
    }

    public void wirelessSettingIntent(){
        try {
            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            activity.startActivity(intent);
        }catch (ActivityNotFoundException ignored){
            if (onNotFoundActivity != null)
                onNotFoundActivity.onNotFound();
        }
    }
    public void dataSettingIntent(){
        try {
            Intent intent = new Intent(Settings.ACTION_DATA_ROAMING_SETTINGS);
            activity.startActivity(intent);
        }catch (ActivityNotFoundException ignored){
            if (onNotFoundActivity != null)
                onNotFoundActivity.onNotFound();
        }
    }

    /**
     * No chooser is forced; the system decides how to present the apps that accept plain text.
     */
    public void shareIntent(String text) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, text);

            intent.setType("text/plain");

            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            if (onNotFoundActivity != null)
                onNotFoundActivity.onNotFound();
        }
    }

    /**
     * Called from every launcher's catch except viewFileIntent's, synchronously within the launch
     * call.
     */
    public interface OnNotFoundActivity {
        void onNotFound();
    }
}
