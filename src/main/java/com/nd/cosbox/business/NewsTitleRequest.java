/*
 * Fetches a fixed news file whose body is a JSON array with a trailing comma and no closing
 * bracket. parseResponseJson repairs that text and builds NewsTitleEntry objects by hand, reading
 * image, url and title from each element. The Gson returned by getResponseGson is not used by this
 * parser.
 */
package com.nd.cosbox.business;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.nd.cosbox.adapter.GsonAdapters;
import com.nd.cosbox.business.base.GsonTypeRequestBase;
import com.nd.cosbox.business.model.NewsTitleEntry;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsTitleRequest extends
        GsonTypeRequestBase<ArrayList<NewsTitleEntry>, Void> {
    /**
     * Passed to the base as the target type. parseResponseJson below fills an ArrayList itself
     * instead of using it.
     */
    public static Type mListType = new TypeToken<LinkedList<NewsTitleEntry>>() {
    }.getType();
    private JsonElement mJsonElement = null;

    public NewsTitleRequest(Response.Listener<ArrayList<NewsTitleEntry>> listener,
            Response.ErrorListener errorListener, Void... params) {
        super(0, GenURL(), mListType, listener, errorListener, params);
    }

    private static String GenURL() {
        // A fixed address, so every request fetches the same file.
        return "http://news.portal.example/inc/20150614203026.inc";
    }

    @Override
    protected Gson getResponseGson() {
        return new GsonBuilder().registerTypeAdapter(Date.class,
                new GsonAdapters.LongToDateAdapter()).create();
    }

    @Override
    protected void onFinishResponse(NetworkResponse response,
            String srcResponse) {
        // An empty override, so this request does nothing here after the response arrives.
        return;
    }

    /**
     * Returns the element unchanged.
     */
    protected JsonElement filterResponseGsonData(JsonElement jsonData) {
        return jsonData;
    }

    @Override
    protected ArrayList<NewsTitleEntry> parseResponseJson(
            NetworkResponse response, String jsonString, Type javaType)
            throws VolleyError {
        // drop the trailing comma and close the array
        jsonString = jsonString.substring(0, jsonString.lastIndexOf(","))
                + "]";
        Log.e("COS", jsonString);
        ArrayList<NewsTitleEntry> t = new ArrayList<NewsTitleEntry>();
        try {
            JSONArray mArray = new JSONArray(jsonString);
            if (mArray != null) {
                for (int i = 0; i < mArray.length(); i++) {
                    JSONObject mJsonObject = mArray.getJSONObject(i);
                    NewsTitleEntry nte = new NewsTitleEntry();
                    // Each element must have string fields image, url and title. A missing key
                    // throws JSONException, which becomes the VolleyError below and fails the
                    // whole list.
                    nte.setImage(mJsonObject.getString("image"));
                    nte.setUrl(mJsonObject.getString("url"));
                    nte.setTitle(mJsonObject.getString("title"));
                    t.add(nte);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // A parse failure reaches the error listener as a VolleyError carrying only the
            // message.
            throw new VolleyError(e.getMessage());
        }
        return t;
    }
}
