package app.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.ui.AppContext;

/**
 * The app's connection to the outside: whether the device is online, and the api that builds the
 * pages the screens show (also reached as the page builder).
 */
public class NetworkService {
    /**
     * Told whether the device has a connection.
     */
    public interface Callback {
        void onResult(boolean hasInternet);
    }

    private final PageBuilder api;

    public NetworkService(AppContext app) {
        api = new PageBuilder(app);
    }

    public void checkInternet(Activity activity, Callback callback) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        callback.onResult(network != null && network.isConnected());
    }

    public PageBuilder getApi() {
        return api;
    }

    public PageBuilder getPageBuilder() {
        return api;
    }
}
