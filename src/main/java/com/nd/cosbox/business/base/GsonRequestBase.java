/*
 * Generic base that turns a reply into a T with Gson and passes it to a Response.Listener.
 * parseNetworkResponse decodes the bytes using the header charset and calls the overridable
 * parseResponseJson. A null result becomes a "Server Error" failure; otherwise the
 * onFinishResponse hook runs and a success is returned. Exceptions become error or retry results.
 * The request body comes from getRequestBody, which returns null here, so nothing is sent unless a
 * subclass overrides it.
 */
package com.nd.cosbox.business.base;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nd.cosbox.utils.LogUtils;
import com.nd.thirdlibs.ndvolley.AuthFailureError;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.ParseError;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nd.thirdlibs.ndvolley.VolleyLog;
import com.nd.thirdlibs.ndvolley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public abstract class GsonRequestBase<T, Params> extends Request<T>
{
    protected GsonRequestBase(int method, String url, Class<T> javaClass, Response.Listener<T> listener, Response.ErrorListener errorListener, Params... params)
    {
        super(method, url, errorListener);
        mJavaClass = javaClass;
        mListener = listener;
        // getRequestBody is called from this constructor, so an override runs before subclass
        // fields are initialized and must rely only on its arguments.
        if (params != null)
        {
            mRequestBody = getRequestBody(params);
        }
        setShouldCache(false);
    }

    /**
     * The default returns null, and getBody then returns null.
     */
    protected String getRequestBody(Params... params)
    {
        return null;
    }

    protected Gson getResponseGson()
    {
        return new Gson();
    }

    /**
     * Maps the whole reply text. GraphqlRequestBase overrides this to unwrap data first.
     */
    protected T parseResponseJson(NetworkResponse response, String jsonString, Class<T> javaClass) throws VolleyError
    {
        return getResponseGson().fromJson(jsonString, javaClass);
    }

    @Override
    protected void deliverResponse(T response)
    {
        // mListener is set once in the constructor and gets only successes; errors go to the
        // errorListener given to super.
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response)
    {
        Log.e("GsonRequestBase", "parseNetworkResponse:");
        Log.e("GsonRequestBase data", response.data.toString());
        Log.e("GsonRequestBaseresponse", response.toString());

        try
        {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogUtils.d("cos_response", "response=" + jsonString);
            T parsedGSON = parseResponseJson(response, jsonString, mJavaClass);
            // A null result, for example from a body of "null", is reported as "Server Error"
            // instead of a null success.
            if (parsedGSON == null)
            {
                return Response.error(new VolleyError("Server Error"));
            }

            // The hook runs only on the success path, after parsing and before the result is
            // returned.
            onFinishResponse(response, jsonString);

            return Response.success(parsedGSON, HttpHeaderParser.parseCacheHeaders(response));
        }
        catch (UnsupportedEncodingException e)
        {
            return Response.error(new ParseError(e));
        }
        catch (JsonSyntaxException je)
        {
            return Response.error(new ParseError(je));
        }
        catch (AuthFailureError authFailureError)
        {
            // Auth failures return Response.retry instead of an error result.
            return Response.retry(authFailureError);
        }
        catch (VolleyError e)
        {
            return Response.error(e);
        }

    }

    protected void onFinishResponse(NetworkResponse response, String srcResponse)
    {
    }

    private final Response.Listener<T> mListener;
    private Map<String, String> headers = new HashMap<String, String>();
    private Class<T> mJavaClass;
    /**
     * The same charset names the content type and encodes the body, so the declared charset
     * matches the bytes.
     */
    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);
    /**
     * The request body.
     */
    private String mRequestBody;

    @Override
    public String getBodyContentType()
    {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody()
    {
        try
        {
            // A null body gives null bytes instead of an empty array.
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        }
        catch (UnsupportedEncodingException uee)
        {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, PROTOCOL_CHARSET);
            return null;
        }
    }
}
