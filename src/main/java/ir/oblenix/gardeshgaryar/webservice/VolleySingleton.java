package ir.oblenix.gardeshgaryar.webservice;

import android.content.Context;

import com.android.volley.Request;

import ir.oblenix.gardeshgaryar.app.AppController;

/**
 * Entry point for requests built outside WebModule; they share the application's request queue
 * held by AppController.
 */
public class VolleySingleton {
    private static VolleySingleton instance;

    private VolleySingleton() {
    }

    /**
     * Creation here is lazy and unsynchronised. The instance holds no state, so every request
     * still goes to the same queue.
     */
    public static VolleySingleton getInstance(Context context) {
        if (instance == null)
            instance = new VolleySingleton();
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        // Every request added here carries the same tag, "tag_multipart".
        AppController.getInstance().addToRequestQueue(request, "tag_multipart");
    }
}
