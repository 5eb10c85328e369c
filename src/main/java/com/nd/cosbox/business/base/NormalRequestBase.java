package com.nd.cosbox.business.base;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.utils.LogUtils;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;

/**
 * 普通请求的请求基类（仅适用于非新闻类接口）
 *
 * @param <T>
 * @param <Params>
 */
public abstract class NormalRequestBase<T extends ServerStatus, Params> extends GsonRequestBase<T, Params> {

    /**
     * POST请求方式
     *
     * @param method
     * @param url      请求地址
     * @param jClass   根据Gson进行转换
     * @param listener 数据返回监听
     * @param eLis     错误返回监听
     * @param pmParams BODY参数列表
     */
    protected NormalRequestBase(int method, String url, Class<T> jClass, Response.Listener<T> listener, Response.ErrorListener eLis, Params... pmParams) {
        //把POST参数转成GSON字符串保存
        super(method, url, jClass, listener, eLis, pmParams);

        setShouldCache(false);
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
    protected T parseResponseJson(NetworkResponse pmResponse, String jString, Class<T> jClass) throws VolleyError {
        // Unlike the news base, the root may be any JSON type, so array roots are also mapped
        // whole.
        T lData = null;
        LogUtils.d("NormalRequestBase", jString);
        JsonElement jElement = new JsonParser().parse(jString);
        if (jElement != null) {
            // Subclasses can reshape or select part of the tree through filterResponseGsonData
            // before mapping.
            lData = getResponseGson().fromJson(filterResponseGsonData(jElement), jClass);
            // A null mapping becomes an error instead of a null delivery.
            if (lData == null) {
                throw new VolleyError("Server Error");
            }
        }
        return lData;
    }
}
