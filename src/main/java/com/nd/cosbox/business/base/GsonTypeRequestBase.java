/*
 * Volley request base like the Tieba one, except that the result type is a reflective Type rather
 * than a Class, so generic targets such as a parameterized list can be parsed. The whole reply is
 * mapped by Gson in one step, with no "data" unwrapping and no code or msg handling. The body is
 * whatever getRequestBody returns. The default returns null, so no body is sent unless a subclass
 * overrides it.
 */
package com.nd.cosbox.business.base;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.nd.thirdlibs.ndvolley.AuthFailureError;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.ParseError;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nd.thirdlibs.ndvolley.VolleyLog;
import com.nd.thirdlibs.ndvolley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public abstract class GsonTypeRequestBase<T, Params> extends Request<T> {
    private final Response.Listener<T> mListener;
    /**
     * Handed straight to Gson.fromJson, so it may be a parameterized Type, for example one built
     * with a TypeToken.
     */
    private Type mJavaType;
    private Map<String, String> headers = new HashMap<String, String>();
    private static final String PROTOCOL_CONTENT_TYPE = String.format(
            "application/json; charset=%s", "utf-8");
    private static final String PROTOCOL_CHARSET = "utf-8";
    private String mRequestBody;

    protected GsonTypeRequestBase(int method, String url, Type jClass,
                                  Response.Listener<T> listener, Response.ErrorListener eLis,
                                  Params... pmParams) {
        super(method, url, eLis);
        mJavaType = jClass;
        mListener = listener;

        if (pmParams != null) { // 把POST参数转成GSON字符串保存
            // getRequestBody is overridable and is called from this constructor, so an override
            // runs before the subclass's own field initializers and cannot rely on them.
            mRequestBody = getRequestBody(pmParams);
            Log.d("GsonRequestBase", "POST: " + mRequestBody);
        }

        setShouldCache(false);
    }

    /**
     * 把所有请求参数拼接成一个GSON字符串
     *
     * @param pmParams 参数列表
     */
    protected String getRequestBody(Params... pmParams) {
        return null;
    }

    /*
	 * 可在继承类中通过{@link GsonBuilder}进行格式化处理
	 */
    protected Gson getResponseGson() {
        return new Gson();
    }

    /**
     * 进行服务器响应的Json解析
     */
    protected T parseResponseJson(NetworkResponse pmResponse, String jString,
                                  Type jType) throws VolleyError {
        // A malformed reply surfaces as JsonSyntaxException and becomes a ParseError in
        // parseNetworkResponse, and a null result becomes "Server Error" there.
        return getResponseGson().fromJson(jString, jType);
    }

    @Override
    protected void deliverResponse(T response) {
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> lData;
        try {
            String jsonString;
            jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            final T parsedGSON = parseResponseJson(response, jsonString, mJavaType);
            if (parsedGSON == null) {
                lData = Response.error(new VolleyError("Server Error"));
            } else {
                // Called only for non-null results, before the success response is built.
                onFinishResponse(response, jsonString);
                lData = Response
                        .success(parsedGSON, HttpHeaderParser
                                .parseCacheHeaders(response));
            }

        } catch (UnsupportedEncodingException e) {
            lData = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            lData = Response.error(new ParseError(je));
        } catch (AuthFailureError e) {
            // Listed before the VolleyError catch so that auth failures are retried instead of
            // reported.
            lData = Response.retry(e);
        } catch (VolleyError e) {
            lData = Response.error(e);
        }

        return lData;
    }

    /**
     * 结果成功返回后继续处理业务
     *
     * @param pmResponse  请求返回原始结果
     * @param srcResponse 响应数据
     */
    protected void onFinishResponse(NetworkResponse pmResponse,
                                    String srcResponse) {
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            // A null body is sent when getRequestBody produced nothing.
            return mRequestBody == null ? null : mRequestBody
                    .getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog
                    .wtf("Unsupported Encoding while trying to get the bytes of %s using %s",
                            mRequestBody, PROTOCOL_CHARSET);
            return null;
        }
    }
}
