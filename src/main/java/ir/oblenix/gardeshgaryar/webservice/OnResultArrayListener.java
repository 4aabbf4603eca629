/*
 * Receives either a JSONArray result or an error message, each with a tag.
 */
package ir.oblenix.gardeshgaryar.webservice;

import org.json.JSONArray;

public interface OnResultArrayListener {
    void onSuccessfullyResponse(JSONArray response, String tag);

    void onError(String errorMessage, String tag);
}
