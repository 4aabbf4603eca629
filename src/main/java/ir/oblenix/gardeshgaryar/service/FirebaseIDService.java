/*
 * When Firebase issues a new instance-ID token, stores it under "fcm_token" and sends it to the
 * server through WebModule.updateToken, together with the saved "token" value.
 */
package ir.oblenix.gardeshgaryar.service;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

import ir.oblenix.gardeshgaryar.app.AppPreferences;
import ir.oblenix.gardeshgaryar.app.Logger;
import ir.oblenix.gardeshgaryar.webservice.OnResultListener;
import ir.oblenix.gardeshgaryar.webservice.WebModule;

import org.json.JSONObject;

public class FirebaseIDService extends FirebaseInstanceIdService {
    private static final String TAG = "FCMService";
    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Logger.Log("Refreshed token: " + refreshedToken);

        AppPreferences.set("fcm_token", refreshedToken);
        sendRegistrationToServer();
    }

    private void sendRegistrationToServer() {
        // No upload happens while no FCM token is stored.
        if (AppPreferences.get("fcm_token", "").isEmpty())
            return;

        // Both callbacks are empty, so the outcome is ignored and a failed upload is not retried
        // here.
        WebModule.updateToken(AppPreferences.get("token", ""), AppPreferences.get("fcm_token", ""), new OnResultListener() {
            @Override
            public void onSuccessfullyResponse(JSONObject jsonObject, String tag) {

            }

            @Override
            public void onError(String message, String tag) {

            }
        });
    }
}
