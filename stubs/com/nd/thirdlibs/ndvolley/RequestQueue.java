// Stand-in for the maker's repackaged Volley (com.nd.thirdlibs.ndvolley.RequestQueue): hands each
// request on to a com.android.volley.RequestQueue (its dispatchers, network and cache).
package com.nd.thirdlibs.ndvolley;

import com.android.volley.Network;

public class RequestQueue {

    public interface RequestFilter {
        boolean apply(Request<?> request);
    }

    private final com.android.volley.RequestQueue mQueue;
    private final Network mNetwork;

    public RequestQueue(com.android.volley.RequestQueue queue, Network network) {
        mQueue = queue;
        mNetwork = network;
    }

    public <T> Request<T> add(Request<T> request) {
        request.mNetwork = mNetwork;
        mQueue.add(request.mCarrier);
        return request;
    }

    public void stop() {
        mQueue.stop();
    }

    public void cancelAll(final RequestFilter filter) {
        mQueue.cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
            @Override
            public boolean apply(com.android.volley.Request<?> request) {
                return request instanceof Request.Carrier && filter.apply(((Request<?>.Carrier) request).owner());
            }
        });
    }
}
