/*
 * Base for requests whose reply may arrive as JSONP, that is, JSON wrapped in callback( ... );.
 * parseResponseJson strips that wrapper when present, parses the rest as a JSON object and maps
 * the whole object onto T after filterResponseGsonData, with no "data" unwrapping. A null mapping
 * becomes VolleyError("Server Error"), and logging of the raw reply stays off until setDebug(true)
 * is called.
 */
package com.nd.cosbox.business.base;

import android.util.Log;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

/**
 * 获取unionid请求的请求基类（返回可能被callback(...)包裹的json对象）
 *
 * @param <T>
 * @param <Params>
 */
public abstract class getUnionidRequestBase<T extends ServerStatus, Params> extends GsonRequestBase<T, Params> {
    private boolean mDbg = false;

    /**
     * POST请求方式
     *
     * @param url      请求地址
     * @param jClass   根据Gson进行转换
     * @param listener 数据返回监听
     * @param eLis     错误返回监听
     * @param pmParams BODY参数列表
     * @see GsonRequestBase#getRequestBody(Object...)
     */
    protected getUnionidRequestBase(int method, String url, Class<T> jClass, Response.Listener<T> listener, Response.ErrorListener eLis, Params... pmParams) {
        //把POST参数转成GSON字符串保存
        super(method, url, jClass, listener, eLis, pmParams);

        setShouldCache(false);
        setDebug(false);
    }

    /**
     * 过滤返回结果
     */
    protected JsonElement filterResponseGsonData(JsonElement je) {
        return je;
    }

    public void setDebug(boolean bDbg) {
        mDbg = bDbg;
    }

    /**
     * 进行服务器响应的Json解析
     *
     * @param pmResponse 原始请求结果
     * @param jString    服务器响应数据
     * @throws VolleyError
     */
    protected T parseResponseJson(NetworkResponse pmResponse, String jString, Class<T> jClass) throws VolleyError {
        T lData = null;
        if (mDbg) Log.d("NewsRequestBase", jString);
        // 去掉callback(...)包裹，取出其中的json
        if (jString.trim().startsWith("callback(") && jString.trim().endsWith(");")) {
            // Example: callback({"k":"v"}); starts with "callback(" and ends with ");" after
            // trimming, and removing both leaves {"k":"v"}. String.replace removes every
            // occurrence, so a "callback(" or ");" inside a value is removed as well.
            jString = jString.replace("callback(", "").trim().replace(");", "").trim();
        }

        JsonElement jElement = new JsonParser().parse(jString);
        if (jElement != null) {
            // The unwrapped text must be a JSON object; an array or primitive makes
            // getAsJsonObject throw IllegalStateException.
            JsonObject jobject = jElement.getAsJsonObject();
            if (jobject != null) {
                lData = getResponseGson().fromJson(filterResponseGsonData(jobject), jClass);
                if (lData == null) {
                    throw new VolleyError("Server Error");
                }
            }
        }
        return lData;
    }
}
