package network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.fenraro.app.inrestoguest.BuildConfig;

/**
 * The app's request queue, one per application, and the base URL every request is built on.
 */
public class VolleyQueue {

    /**
     * Starts as the first preset server; the application and the login screen replace it with the
     * saved "url".
     */
    public static String baseUrl = BuildConfig.server_ip_addresses_per_country[0];

    private static VolleyQueue sInstance;

    /**
     * Holds the application context, so the queue never keeps an activity alive.
     */
    private final Context mAppContext;
    private final RequestQueue mRequestQueue;

    private VolleyQueue(Context appContext) {
        mAppContext = appContext;
        mRequestQueue = Volley.newRequestQueue(appContext);
    }

    /**
     * Synchronized so that two threads cannot each create a queue.
     */
    public static synchronized VolleyQueue getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A different application context replaces the queue with a new one built on it.
        if (sInstance == null || sInstance.mAppContext != appContext) {
            sInstance = new VolleyQueue(appContext);
        }
        return sInstance;
    }

    public <T> void add(Request<T> request) {
        mRequestQueue.add(request);
    }
}
