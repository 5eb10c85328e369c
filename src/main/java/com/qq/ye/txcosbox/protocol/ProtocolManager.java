/*
 * Keeps one request queue for the whole process, created on first use from the application context
 * held in CosApp.mCtx. Requests go in through addToRequestQueue and are sent by Volley's own
 * dispatcher threads.
 */
package com.qq.ye.txcosbox.protocol;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.nd.cosbox.CosApp;

/**
 * 协议请求的发送队列（进程内唯一）
 */
public class ProtocolManager {

    private static ProtocolManager sInstance;

    private final RequestQueue mRequestQueue;

    private ProtocolManager() {
        mRequestQueue = Volley.newRequestQueue(CosApp.mCtx);
    }

    /**
     * Synchronized so that two threads calling at the same time cannot each build a queue; the
     * constructor reads CosApp.mCtx, so it must hold a context by the first call.
     */
    public static synchronized ProtocolManager getInstance() {
        if (sInstance == null) {
            sInstance = new ProtocolManager();
        }
        return sInstance;
    }

    /**
     * Adding only queues the request; Volley sends it on a worker thread.
     */
    public <T> void addToRequestQueue(Request<T> request) {
        mRequestQueue.add(request);
    }
}
