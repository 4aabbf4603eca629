/*
 * Wraps runtime permission checks and requests around G.context and G.currentActivity.
 * requestPermission either reports success at once, or queues a callback under its request code
 * and asks the current activity. The activity must forward its result to
 * onRequestPermissionsResult, which notifies and then removes every queued callback with that
 * code. pendingCallbacks is the state shared between the two, and a callback stays queued until a
 * result with its code arrives.
 */
package ir.oblenix.gardeshgaryar.app;

import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

public class PermissionControl {

    /**
     * Callbacks waiting for a result, kept in request order; several may share one code.
     */
    private static ArrayList<PendingCallback> pendingCallbacks = new ArrayList<PendingCallback>();

    public static boolean grantPermission(int code, String permission) {

        String[] permissions = new String[1];
        permissions[0] = permission;
        return grantPermission(code, permissions);
    }

    /**
     * True only when every permission in the array is already granted.
     */
    public static boolean grantPermission(int code, String[] permissions) {

        // Starts at true, so an empty array counts as granted; a single denied permission makes
        // the result false.
        boolean granted = true;
        for (String permission : permissions)
            granted &= ContextCompat.checkSelfPermission(G.context,
                    permission) == PackageManager.PERMISSION_GRANTED;
        return granted;
    }

    public static void requestPermission(int code, String[] permissions, OnRequestPermissionsCallback onRequestPermissionsCallback) {

        if (grantPermission(code, permissions)) {
            if (onRequestPermissionsCallback != null)
                onRequestPermissionsCallback.onAllowed(code, permissions, new int[0]);
        } else {
            PendingCallback pendingCallback = new PendingCallback();
            pendingCallback.code = code;
            pendingCallback.onRequestPermissionsCallback = onRequestPermissionsCallback;

            pendingCallbacks.add(pendingCallback);

            // Activity.requestPermissions needs API 23 and a non-null current activity; the answer
            // arrives later through that activity.
            G.currentActivity.requestPermissions(permissions, code);
        }
    }

    public static void requestPermission(int code, String permission, OnRequestPermissionsCallback onRequestPermissionsCallback) {

        String[] permissions = new String[1];
        permissions[0] = permission;
        requestPermission(code, permissions, onRequestPermissionsCallback);
    }

    /**
     * Must be called from the activity's own onRequestPermissionsResult. Every pending callback
     * with a matching code is notified; it is allowed only when every permission was granted.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        ArrayList<Integer> indexes = new ArrayList<Integer>();
        // An empty grantResults, as when the request is cancelled, counts as denied; {GRANTED,
        // DENIED} is also denied.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults)
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;

        // A copy, since a callback may ask for another permission and so add to the list.
        for (final PendingCallback pendingCallback : new ArrayList<PendingCallback>(pendingCallbacks)) {
            if (requestCode == pendingCallback.code) {
                // PendingCallback keeps Object.equals, so indexOf finds this exact entry in the
                // live list; because the copy is walked in order, the indexes are collected in
                // ascending order.
                indexes.add(pendingCallbacks.indexOf(pendingCallback));
                if (granted) {
                    if (pendingCallback.onRequestPermissionsCallback != null)
                        pendingCallback.onRequestPermissionsCallback.
                                onAllowed(requestCode, permissions, grantResults);
                } else {
                    if (pendingCallback.onRequestPermissionsCallback != null)
                        pendingCallback.onRequestPermissionsCallback.
                                onDenied(requestCode, permissions, grantResults);
                }
            }
        }

        // remove from the highest index down so earlier removals don't shift later ones
        for (int j = indexes.size() - 1; j >= 0; j--) {
            int i = indexes.get(j);
            // Skips any index that is no longer inside the list.
            if (pendingCallbacks.size() > i)
                pendingCallbacks.remove(i);
        }
    }

    public interface OnRequestPermissionsCallback {

        void onAllowed(int code, String[] trueReturnPermissions, int[] grantResults);

        void onDenied(int code, String[] falseReturnPermissions, int[] grantResults);
    }

    private static class PendingCallback {
        int code;
        OnRequestPermissionsCallback onRequestPermissionsCallback;
    }
}
