package de.renbedex.finder;

import android.app.Application;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The application. It holds the one Volley request queue that the screens put their lookups on.
 */
public class AppController extends Application {

    private static AppController _instance;

    private RequestQueue _requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        _instance = this;
    }

    public static synchronized AppController getInstance() {
        return _instance;
    }

    /**
     * Tags the request, so it can be told apart in the queue, and starts it. The queue is made on
     * the first request.
     */
    public <T> void addToRequestQueue(Request<T> request, String tag) {
        if (_requestQueue == null) {
            _requestQueue = Volley.newRequestQueue(getApplicationContext());
        }
        request.setTag(tag);
        _requestQueue.add(request);
    }
}
