package ir.oblenix.gardeshgaryar.app;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Application base that holds the one Volley request queue of the process. The queue is built
 * from the application context on first use.
 */
public class AppController extends Application {

    private static AppController instance;

    /**
     * Built lazily from the application context, so the queue holds no activity.
     */
    private RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The running application, set in onCreate.
     */
    public static AppController getInstance() {
        // Null until onCreate has run.
        return instance;
    }

    private RequestQueue getRequestQueue() {
        if (requestQueue == null)
            requestQueue = Volley.newRequestQueue(getApplicationContext());
        return requestQueue;
    }

    /**
     * Tags the request, so the requests of one kind can be told apart in the queue, and starts it.
     */
    public <T> void addToRequestQueue(Request<T> req, String tag) {
        req.setTag(tag);
        getRequestQueue().add(req);
    }
}
