package ir.oblenix.gardeshgaryar.webservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import ir.oblenix.gardeshgaryar.enums.ConnectionType;

/**
 * Tells the current connection state as one of the ConnectionType strings.
 */
public class NetworkUtil {

    /**
     * "MOBILE_NUMBER" for a connected mobile network, "WIFI" for any other connected network
     * (Wi-Fi, Ethernet, ...), "NOT_CONNECT" when there is no connected network.
     */
    public static String getConnectivityStatusString(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, and the active network may be null; both count as not
        // connected.
        NetworkInfo activeNetwork = connectivityManager == null ? null : connectivityManager.getActiveNetworkInfo();

        if (activeNetwork == null || !activeNetwork.isConnected())
            return ConnectionType.NOT_CONNECT;
        // Only TYPE_MOBILE maps to the mobile answer, so every other connected type falls through
        // to the Wi-Fi answer.
        if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
            return ConnectionType.CONNECT_TO_MOBILE;
        return ConnectionType.CONNECT_TO_WIFI;
    }
}
