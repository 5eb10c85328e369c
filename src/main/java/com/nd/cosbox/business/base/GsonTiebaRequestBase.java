/*
 * Volley request base that posts one ParamModel as a UTF-8 JSON body and turns the server's JSON
 * reply into a ServerStatus subtype. The constructor serializes the parameters into mRequestBody
 * once, and getBody later hands those bytes to the network layer. On the way back,
 * parseNetworkResponse decodes the bytes, and parseResponseJson maps either the "data" object or
 * the whole root onto T and then applies the root's "code" and "msg". deliverResponse passes the
 * result to the listener. Subclasses hook in through getResponseGson, filterResponseGsonData and
 * onFinishResponse.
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

public abstract class GsonTiebaRequestBase<T extends ServerStatus> extends Request<T> {
    public static final int PAGE_SIZE = 20;
    private final Response.Listener<T> mListener;
    private Class<T> mJavaClass;
    private Map<String, String> headers = new HashMap<String, String>();
    private static final String PROTOCOL_CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");
    private static final String PROTOCOL_CHARSET = "utf-8";
    /**
     * Public and kept after construction because parseResponseJson passes it, with this request,
     * to LoginModule.loginSyn; it stays null when pmParams is null.
     */
    public String mRequestBody;

    /**
     * POST请求方式
     *
     * @param url        请求地址
     * @param jClass     根据Gson进行转换
     * @param listener   数据返回监听
     * @param pmErrorLis 错误返回监听
     * @param pmParams   BODY参数列表
     * @see GsonTiebaRequestBase#getRequestBody(ParamModel...)
     */
    protected GsonTiebaRequestBase(int method, String url, Class<T> jClass,
                                   Response.Listener<T> listener, Response.ErrorListener pmErrorLis,
                                   ParamModel... pmParams) {
        super(method, url, pmErrorLis);
        mJavaClass = jClass;
        mListener = listener;

        // Java passes an empty array, not null, when no varargs are given, so this branch runs
        // then too, and getRequestBody needs at least one element.
        if (pmParams != null) { // 把POST参数转成GSON字符串保存
            mRequestBody = getRequestBody(pmParams);
            LogUtils.d("GsonRequestBase", "POST: " + mRequestBody);
        }

        // Replies to these requests are kept out of the Volley cache.
        setShouldCache(false);
    }

    /**
     * 把第一个请求参数转成一个GSON字符串
     *
     * @param pmParams 参数列表
     */
    protected String getRequestBody(ParamModel... pmParams) {
        // Only pmParams[0] is serialized and further elements are ignored; Gson writes the public
        // fields, so a ParamModel becomes an object with "system" and "method", and null fields
        // are left out.
        Gson gson = new Gson();
        return gson.toJson(pmParams[0]);
    }

    /*
     * 可在继承类中通过{@link GsonBuilder}进行格式化处理
     */
    protected Gson getResponseGson() {
        return new Gson();
    }

    /**
     * 过滤返回结果
     */
    protected JsonElement filterResponseGsonData(JsonElement je) {
        return je;
    }

    /**
     * 进行服务器响应的Json解析
     *
     * @param pmResponse 原始请求结果
     * @param jString    服务器响应数据
     * @throws com.nd.thirdlibs.ndvolley.VolleyError
     */
    protected T parseResponseJson(NetworkResponse pmResponse, String jString,
                                  Class<T> jClass) throws VolleyError {
        T lData;

        LogUtils.d("uploadimg", "jsonString" + jString);
        JsonElement jElement = new JsonParser().parse(jString);
        JsonObject jobject = jElement.getAsJsonObject();

        if (jElement == null) {
            throw new VolleyError(CosApp.mCtx.getString(R.string.nodata));
        }

        // Example: {"code":"0","data":{"id":1}} maps T from {"id":1}, while a root with no "data"
        // key is mapped whole.
        if (jobject.has("data")) {
            JsonElement je = jobject.get("data");
            if (je.isJsonArray() || je.isJsonNull()) {
                // When "data" is an array or null, the whole root object is mapped, so T must
                // declare the "data" list field itself.
                lData = getResponseGson().fromJson(filterResponseGsonData(jElement), jClass);
            } else {
                lData = getResponseGson().fromJson(filterResponseGsonData(je), jClass);
            }
        } else {
            lData = getResponseGson().fromJson(filterResponseGsonData(jElement), jClass);
        }

        // code and msg are read from the root, not from "data", and are written onto T after
        // mapping. Example: code "5" with msg "bad" sets msg and throws VolleyError("bad"), which
        // parseNetworkResponse turns into an error response. Code "0" returns T unchanged.
        JsonElement je = jobject.get("code");
        if (je != null) {
            lData.code = je.getAsString();
            if (!lData.code.equals("0")) {
                // For these five codes no exception is thrown; LoginModule.loginSyn is called with
                // this request and its body, and the parsed T is still returned.
                if (!lData.code.equals("10029") && !lData.code.equals("10034") && !lData.code.equals("10042") && !lData.code.equals("10083") && !lData.code.equals("10093")) {
                    JsonElement je_msg = jobject.get("msg");
                    if (je_msg != null && !je_msg.isJsonNull()) {
                        lData.msg = je_msg.getAsString();
                    }
                    throw new VolleyError(lData.msg);
                }
                LoginModule.loginSyn(this, mRequestBody);                    //未登录或异地登录
            }
        }
        return lData;
    }

    @Override
    protected void deliverResponse(T response) {
        // mListener is used without a null check, so it must be supplied at construction.
        mListener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        // Returns the instance map, which this class never fills, so by default no extra headers
        // are sent.
        return headers;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        Response<T> lData;
        try {
            String jsonString;
            // The charset comes from the response headers via HttpHeaderParser; a name the JVM
            // does not support raises UnsupportedEncodingException, which is caught below.
            jsonString = new String(response.data,
                    HttpHeaderParser.parseCharset(response.headers));
            LogUtils.d("tieba_response", "response=" + jsonString);
            final T parsedGSON = parseResponseJson(response, jsonString, mJavaClass);

            if (parsedGSON == null) {
                lData = Response.error(new VolleyError("Server Error"));
            } else {
                // Runs only for non-null results, on the parse path, before Response.success is
                // built and before the listener sees the data.
                onFinishResponse(response, jsonString);
                lData = Response.success(parsedGSON, HttpHeaderParser.parseCacheHeaders(response));
            }

        } catch (UnsupportedEncodingException e) {
            lData = Response.error(new ParseError(e));
        } catch (JsonSyntaxException je) {
            lData = Response.error(new ParseError(je));
        } catch (AuthFailureError e) {
            lData = Response.retry(e);
        } catch (VolleyError volleyError) {
            lData = Response.error(volleyError);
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

    protected static String GenURL() {
        // Base server address for subclasses to build their request URLs from.
        return Constants.NetInterface.TIEBA_SERVER;
    }

    @Override
    public String getBodyContentType() {
        return PROTOCOL_CONTENT_TYPE;
    }

    @Override
    public byte[] getBody() {
        try {
            // With no parameters the request has a null body.
            return mRequestBody == null ? null : mRequestBody.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException uee) {
            VolleyLog
                    .wtf(
                            "Unsupported Encoding while trying to get the bytes of %s using %s",
                            mRequestBody, PROTOCOL_CHARSET);
            return null;
        }
    }
}
