/*
 * Base for GraphQL requests: the query text is URL-encoded into the address, caching is turned
 * off, and each reply is unwrapped from its "data" member before Gson maps it onto the target
 * class. Subclasses build a URL with GenURL or GenBlockURL and pass it with a handler.
 * GsonRequestBase.parseNetworkResponse then calls the parseResponseJson override defined here.
 */
package com.nd.cosbox.business.base;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nd.cosbox.adapter.GsonAdapters;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.LogUtils;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

public abstract class GraphqlRequestBase<T, Params> extends GsonRequestBase<T, Params>
{
    protected GraphqlRequestBase(int method, String url, Class<T> javaClass, Response.Listener<T> listener, Response.ErrorListener errorListener, Params... params)
    {
        super(method, url, javaClass, listener, errorListener, params);
        setShouldCache(false);
    }

    /**
     * The RequestHandler is passed as both listener and error listener, so one object gets both
     * outcomes.
     */
    protected GraphqlRequestBase(int method, String url, Class<T> javaClass, RequestHandler<T> requestHandler, Params... params)
    {
        super(method, url, javaClass, requestHandler, requestHandler, params);
        setShouldCache(false);
    }

    /**
     * Shorthand for the constructor above, with the method code fixed at 1.
     */
    protected GraphqlRequestBase(String url, Class<T> javaClass, RequestHandler<T> requestHandler, Params... params)
    {
        super(1, url, javaClass, requestHandler, requestHandler, params);
        setShouldCache(false);
    }

    /**
     * This is public and not final, so an assignment anywhere changes it for every user of the
     * class.
     */
    public static int PAGE_SIZE = 20;

    @Override
    protected Gson getResponseGson()
    {
        // Builds a new Gson on each call, with LongToDateAdapter registered for Date fields.
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, new GsonAdapters.LongToDateAdapter())
                .create();
    }

    protected static String GenURL(String paramters)
    {
        try
        {
            // Encoding makes braces, quotes, spaces and newlines legal in the query string. For
            // example, "{ a }" becomes "%7B+a+%7D".
            paramters = URLEncoder.encode(paramters, "UTF-8");
            return Constants.NetInterface.TestGraphqlServer + "?query=" + paramters;
        }
        catch (UnsupportedEncodingException e)
        {
            // Java guarantees UTF-8 support, so this fallback to the raw text is not expected to
            // run.
            e.printStackTrace();
            return Constants.NetInterface.TestGraphqlServer + "?query=" + paramters;
        }
    }

    /**
     * Works like GenURL, but targets TestBlockServer.
     */
    protected static String GenBlockURL(String paramters)
    {
        try
        {
            paramters = URLEncoder.encode(paramters, "UTF-8");
            return Constants.NetInterface.TestBlockServer + "?query=" + paramters;
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
            return Constants.NetInterface.TestBlockServer + "?query=" + paramters;
        }
    }

    /**
     * Returns the data member, or null when it is absent. getAsJsonObject throws
     * IllegalStateException if the reply is not a JSON object.
     */
    protected JsonElement filterResponseGsonData(JsonElement jsonElement)
    {
        JsonElement je = null;
        if (jsonElement.getAsJsonObject().has("data"))
        {
            je = jsonElement.getAsJsonObject().get("data");
        }
        return je;
    }

    /**
     * Goes one level deeper and returns data.object. The result is null when data is missing or
     * has no such member.
     */
    protected JsonElement filterResponseGsonData(JsonElement jsonElement, String object)
    {
        JsonElement je = null;
        if (jsonElement.getAsJsonObject().has("data"))
        {
            je = jsonElement.getAsJsonObject().get("data").getAsJsonObject().get(object);
        }
        return je;
    }

    @Override
    protected T parseResponseJson(NetworkResponse response, String jsonString, Class<T> javaClass) throws VolleyError
    {
        T t = null;
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(jsonString);
        if (jsonElement != null)
        {
            // Only the data member is mapped. If it is absent, jsonElement becomes null,
            // String.valueOf gives "null", Gson returns null for it, and the check below throws
            // "Server Error".
            jsonElement = filterResponseGsonData(jsonElement);
            String json = String.valueOf(jsonElement);
            Gson gson = null;
            try
            {
                Log.e("login", "parseResponseJson=" + json);
                gson = getResponseGson();
                t = gson.fromJson(json, javaClass);
            }
            catch (Exception e)
            {
                // A mapping failure is only logged and leaves t null, so it ends in the same
                // "Server Error" as missing data.
                LogUtils.d(e.getMessage());
            }
            if (t == null)
            {
                throw new VolleyError("Server Error");
            }
        }
        return t;
    }
}
