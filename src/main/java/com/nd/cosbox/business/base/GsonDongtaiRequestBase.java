/*
 * Base for requests that post one ParamModel as JSON to TIEBA_SERVER and parse the reply into a
 * ServerStatus subclass. The constructor serializes the first param into mRequestBody, which
 * getBody sends with a JSON content type. parseNetworkResponse decodes the bytes using the header
 * charset and calls parseResponseJson. That method chooses what to map based on the reply's data
 * member, copies code and msg into the result, and throws for a nonzero code that comes with a
 * msg, after a synchronous re-login for certain codes. The RequestHandler receives each success
 * through deliverResponse and is also passed to the parent constructor.
 */
package com.nd.cosbox.business.base;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.deal.LoginModule;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.common.Constants;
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

public abstract class GsonDongtaiRequestBase<T extends ServerStatus> extends com.nd.thirdlibs.ndvolley.Request<T>
{
    public static final int PAGE_SIZE = 20;
    /**
     * requestHandler goes to super and is also kept in mhandler for deliverResponse.
     */
    protected GsonDongtaiRequestBase(int method, String url, Class<T> javaClass, RequestHandler requestHandler, ParamModel... params)
    {
        super(method, url, requestHandler);
        mJavaClass = javaClass;
        mhandler = requestHandler;
        // Varargs called with no arguments gives an empty array, not null, and getRequestBody
        // reads params[0]. So callers must pass at least one ParamModel.
        if (params != null)
        {
            mRequestBody = getRequestBody(params);
            LogUtils.d("GsonRequestBase", "POST: " + mRequestBody);
        }
        setShouldCache(false);
    }

    /**
     * Only the first param is serialized; any further ones are ignored.
     */
    protected String getRequestBody(ParamModel... params)
    {
        Gson gson = new Gson();
        return gson.toJson(params[0]);
    }

    protected Gson getResponseGson()
    {
        return new Gson();
    }

    /**
     * A hook for subclasses to pick part of the reply; here it returns the element unchanged.
     */
    protected JsonElement filterResponseGsonData(JsonElement jsonElement)
    {
        return jsonElement;
    }

    protected T parseResponseJson(NetworkResponse response, String jsonString, Class<T> javaClass) throws VolleyError
    {
        JsonParser jsonParser = new JsonParser();
        JsonElement jsonElement = jsonParser.parse(jsonString);
        JsonObject jobj = jsonElement.getAsJsonObject();
        if (jsonElement == null)
            throw new VolleyError(CosApp.mCtx.getString(R.string.nodata));

        T t1;
        // If data is an object, it is mapped directly. If data is an array or JSON null, or if
        // there is no data member, the whole reply is mapped, so T's own fields must hold it.
        // Example: {"code":"0","data":{"x":1}} maps {"x":1}, while {"code":"0","data":[1]} maps
        // the whole object.
        if(jobj.has("data")){

            JsonElement je1 = jobj.get("data");
            if(je1.isJsonArray() || je1.isJsonNull()){
                t1 = getResponseGson().fromJson(filterResponseGsonData(jsonElement), javaClass);
            }else{
                t1 = getResponseGson().fromJson(filterResponseGsonData(je1), javaClass);
            }
        }else{
            t1 = getResponseGson().fromJson(filterResponseGsonData(jsonElement), javaClass);
        }

        // code is read as a string, so a numeric 0 becomes "0". It is set after mapping, so it
        // replaces any value Gson put in.
        JsonElement je = jobj.get("code");
        if (je != null)
        {
            t1.code = je.getAsString();
            // A nonzero code with a msg throws a VolleyError carrying that msg, which
            // parseNetworkResponse returns as an error. Without a msg, the result is still
            // returned as a success with its code set.
            if(!t1.code.equals("0")){
                // these codes trigger a synchronous re-login before reporting the error
                if(t1.code.equals("10029")||t1.code.equals("10034")||t1.code.equals("10083")){
                    // This runs on the parsing thread before the throw below, so listeners see the
                    // error only after loginSyn returns.
                    LoginModule.loginSyn(this, mRequestBody);
                }
                if (jobj.has("msg")) {
                    throw new VolleyError(jobj.get("msg").getAsString());
                }
            }
        }
        // msg is copied on success too, so callers can show the server's message.
        JsonElement msg = jobj.get("msg");
        if (msg != null)
        {
            t1.msg = msg.getAsString();
        }

        return t1;
    }


    @Override
    protected void deliverResponse(T response)
    {
        mhandler.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response)
    {
        try
        {
            // The charset comes from the response headers, and the decoded text is logged before
            // parsing.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            LogUtils.d("tieba_response", "response=" + jsonString);
            T parsedGSON = parseResponseJson(response, jsonString, mJavaClass);
            if (parsedGSON == null)
            {
                return Response.error(new VolleyError("Server Error"));
            }

            // The hook runs only after a non-null parse and before the success result is built.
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
            // Auth failures go to Response.retry instead of Response.error.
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

    /**
     * Every subclass that uses this posts to the single TIEBA_SERVER address.
     */
    protected static String GenURL()
    {
        return Constants.NetInterface.TIEBA_SERVER;
    }

    /**
     * Starts empty, and nothing in this class adds to it, so getHeaders returns an empty map
     * unless a caller changes the returned map.
     */
    private Map<String, String> headers = new HashMap<String, String>();
    private Class<T> mJavaClass;
    private RequestHandler<T> mhandler;
    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", PROTOCOL_CHARSET);

    public static class PostParam extends ParamModel
    {
        public PostParam()
        {
            super("V2");
        }
    }
    /**
     * The request body.
     */
    public String mRequestBody;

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
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        }
        catch (UnsupportedEncodingException uee)
        {
            VolleyLog.wtf("Unsupported Encoding while trying to get the bytes of %s using %s", mRequestBody, PROTOCOL_CHARSET);
            return null;
        }
    }
}
