/*
 * Receives either a JSONObject result or an error message, each tagged.
 */
package ir.oblenix.gardeshgaryar.webservice;

import org.json.JSONObject;

public interface OnResultListener {
    void onSuccessfullyResponse(JSONObject response, String tag);

    void onError(String errorMessage, String tag);
}
