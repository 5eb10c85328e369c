// Stand-in for the maker's repackaged Volley (com.nd.thirdlibs.ndvolley.toolbox.RequestFuture):
// hands on to com.android.volley.toolbox.RequestFuture, so get() waits until the future is given a
// response or an error (for good, when it is given neither).
package com.nd.thirdlibs.ndvolley.toolbox;

import java.util.concurrent.ExecutionException;

public class RequestFuture<T> {

    private final com.android.volley.toolbox.RequestFuture<T> mFuture = com.android.volley.toolbox.RequestFuture.newFuture();

    public static <E> RequestFuture<E> newFuture() {
        return new RequestFuture<E>();
    }

    public void onResponse(T response) {
        mFuture.onResponse(response);
    }

    public void onErrorResponse(com.nd.thirdlibs.ndvolley.VolleyError error) {
        mFuture.onErrorResponse(error);
    }

    public T get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }
}
