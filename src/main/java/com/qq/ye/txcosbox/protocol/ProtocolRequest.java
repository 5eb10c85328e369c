/*
 * Volley request that POSTs a protocol struct as JSON and turns the server's text reply into typed
 * callbacks. parseNetworkResponse decodes the bytes as UTF-8, then deliverResponse reads the
 * WgResponse envelope, parses its body into the type argument T and calls onRequestSucceeded when
 * ret is 0, else onRequestFailed. Transport errors go to deliverError, which builds its own
 * RspHead, and both paths end in onRequestFinished.
 */
package com.qq.ye.txcosbox.protocol;

import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.nd.cosbox.common.Constants;
import com.qq.ye.txcosbox.protocol.models.RspHead;
import com.qq.ye.txcosbox.protocol.models.WgResponse;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 协议请求基类，处理Http协议的通信逻辑。<br/>
 * @param <T> 请求回应的body段对应的数据结构
 */

public abstract class ProtocolRequest<T> extends Request<String>
{
    /**
     * Base endpoint; CmdPathMap paths are appended to it, and it is also sent as the Referer
     * header.
     */
    public static String HOST_URL = Constants.BASE_URL + "wan/box/TrusteeshipWeiDuan";
    
    /** 请求的数据结构，作为请求上行数据的body段通过协议发送。 */
    protected IProtocolStruct mRequestStruct;
    
    public ProtocolRequest(IProtocolStruct request)
    {
        // Builds the URL from the struct's class, e.g. a GameOpenidRequest posts to HOST_URL +
        // "/GetOpenId.php".
        this(HOST_URL + CmdPathMap.getPath(request.getClass()), request);
    }
    
    public ProtocolRequest(String url, IProtocolStruct request)
    {
        super(Request.Method.POST, url, null);
        mRequestStruct = request;
    
    }

    protected ProtocolRequest(int method, String url, IProtocolStruct request) {
        super(method, url, null);
        mRequestStruct = request;
    }
     

    @SuppressWarnings("unchecked")
	public T parseBody(String bodyString)
    {
        if (!TextUtils.isEmpty(bodyString)) {
            // Reads T from the generic superclass of the runtime class, so the concrete request
            // must extend ProtocolRequest<SomeType> directly; otherwise, or for an empty body,
            // null is returned.
            Type superclass = getClass().getGenericSuperclass();
            if (superclass instanceof ParameterizedType) {
                Type type = ((ParameterizedType) superclass).getActualTypeArguments()[0];
                String jsonStr = new String(bodyString);
                return GsonHelper.mCustomGson.fromJson(jsonStr, type);
            }
        }
        
        return null;
	}

    @Override
    public byte[] getBody() throws AuthFailureError {
        // Serializes the request struct to JSON and encodes it with the platform default charset.
        String json = UtilityJson.toJson(mRequestStruct);
        byte[] body = json.getBytes();
        return body;
    }
    
    /**
     * 解析网络协议为WgResponse对象，并回调请求结果。
     */
	@Override
    protected void deliverResponse(String responseString) {
	    try
        {
            // A null envelope skips both result callbacks, but onRequestFinished still runs.
            WgResponse wgRsp = GsonHelper.mCustomGson.fromJson(responseString, WgResponse.class);
            if (wgRsp != null) {
                T pbStruct = parseBody(wgRsp.body);
                // The body is parsed before the ret check, so failure callbacks also receive any
                // body the server sent.
                if (0 == wgRsp.rspHead.ret) {
                    onRequestSucceeded(mRequestStruct, pbStruct, wgRsp.rspHead);
                } else {
                    onRequestFailed(mRequestStruct,  pbStruct, wgRsp.rspHead);
                }
            }
            
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Any exception here, including one thrown from a result callback or a missing
            // rspHead, becomes a failure with ret -1113 and the exception text.
            RspHead rspHead = new RspHead();
            rspHead.ret = -1113;
            rspHead.msg = e.toString();
            onRequestFailed(mRequestStruct, null, rspHead);
        }
	    onRequestFinished();
	}

	@Override
	public void deliverError(VolleyError wgError) {
        
        RspHead rspHead = new RspHead();
        // With a server reply, ret carries the HTTP status and msg the raw body; without one, ret
        // is -1114 and msg is the error message.
        if (wgError.networkResponse != null) {
            rspHead.ret = wgError.networkResponse.statusCode; // Http status
                                                              // code
            byte[] errorData = wgError.networkResponse.data;
            rspHead.msg = errorData != null ? new String(errorData) : null; // 错误信息
        } else {
            rspHead.ret = -1114;
            rspHead.msg = wgError.getMessage();
        }
        
	    onRequestFailed(mRequestStruct, null, rspHead);
	    onRequestFinished();
	}

	
	protected abstract void onRequestSucceeded(IProtocolStruct request, T response, RspHead head);
    
    protected abstract void onRequestFailed(IProtocolStruct request, T response, RspHead head);

    protected void onRequestFinished()
    {
        return;
    }
	
	/**
	 * 用于发起请求
	 */
	public void send(){
	    // Hands this request to the queue owned by ProtocolManager; Volley then calls the parse
	    // and delivery methods.
	    ProtocolManager.getInstance().addToRequestQueue(this);
	}

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError
    {
        Map<String, String> headMap = new HashMap<String, String>();
        // Replaces Volley's default headers with only a Referer pointing at HOST_URL.
        headMap.put("Referer", HOST_URL);      
        return headMap;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response)
    {
        String str = null;
        try {
            str = new String(response.data, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The decoded text is always reported as success; ret in the envelope decides the outcome
        // later.
        return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
    }

} // EOC
