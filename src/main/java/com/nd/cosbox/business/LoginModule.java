/*
 * Logs the saved Tieba user in again and replays a request that needs a fresh sid. Each loginSyn
 * overload sends AgainLoginTiebaRequest with the sid stored in CosApp. On success it stores the
 * new user, writes the new sid into the caller's JSON body and puts the caller's request back on
 * CosApp.requestQueue. It then blocks on a RequestFuture until the re-login answers. loginAsc does
 * a fresh, non-blocking login through LoginTiebaRequest and only updates CosApp's user.
 */
package com.nd.cosbox.business;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GsonDongtaiRequestBase;
import com.nd.cosbox.business.base.GsonTiebaRequestBase;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.exception.ReLoginError;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nd.thirdlibs.ndvolley.toolbox.RequestFuture;

import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginModule {

    /**
     * Blocks until the re-login answers and returns the new user, or null on failure. The calling
     * thread must not be the one on which the queue delivers responses, or get() would wait
     * forever.
     */
    public static TiebaUser loginSyn(final GsonTiebaRequestBase requestBase, final String jsonParams) throws ReLoginError {
        final RequestFuture<TiebaUser> fucture = RequestFuture.newFuture();
        // With no stored user or no sid, nothing is sent and null is returned at once.
        if (CosApp.getmTiebaUser() != null && CosApp.getmTiebaUser().getSid() != null) {
            AgainLoginTiebaRequest.PostParam postParam = new AgainLoginTiebaRequest.PostParam();
            postParam.params.sid = CosApp.getmTiebaUser().getSid();
            AgainLoginTiebaRequest request = new AgainLoginTiebaRequest(new Response.Listener<TiebaUser>() {

                @Override
                public void onResponse(final TiebaUser response) {
                    // The future is completed before the replay, so the caller gets the new user
                    // even if rewriting the body fails.
                    fucture.onResponse(response);
                    if (response != null && response.getSid() != null) {
                        CosApp.setmTiebaUser(response);
                        try {
                            JSONObject param = new JSONObject(jsonParams);
                            // Only params.sid is replaced. For example,
                            // {"params":{"sid":"a","x":1}} with new sid "b" becomes
                            // {"params":{"sid":"b","x":1}}. If jsonParams has no "params" object,
                            // the JSONException is printed and the request is not re-queued.
                            param.getJSONObject("params").put("sid", response.getSid());
                            requestBase.mRequestBody = param.toString();
                            CosApp.requestQueue.add(requestBase);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // After the toast, the error goes to the future, so get() throws
                    // ExecutionException, which is caught below and turns into null.
                    CommonUI.toastVolleyError(CosApp.mCtx, error);
                    fucture.onErrorResponse(error);
                }
            }, postParam);

            CosApp.requestQueue.add(request);
        } else {
            return null;
        }

        try {
            // There is no timeout here; the thread waits until the re-login reply or its error
            // arrives.
            return fucture.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same flow as the overload above, but for a GsonDongtaiRequestBase. Its mRequestBody is
     * rewritten and the request is re-queued the same way.
     */
    public static TiebaUser loginSyn(final GsonDongtaiRequestBase requestBase, final String jsonParams) throws ReLoginError {
        final RequestFuture<TiebaUser> fucture = RequestFuture.newFuture();
        if (CosApp.getmTiebaUser() != null && CosApp.getmTiebaUser().getSid() != null) {
            AgainLoginTiebaRequest.PostParam postParam = new AgainLoginTiebaRequest.PostParam();
            postParam.params.sid = CosApp.getmTiebaUser().getSid();
            AgainLoginTiebaRequest request = new AgainLoginTiebaRequest(new Response.Listener<TiebaUser>() {

                @Override
                public void onResponse(final TiebaUser response) {
                    fucture.onResponse(response);
                    if (response != null && response.getSid() != null) {
                        CosApp.setmTiebaUser(response);
                        try {
                            JSONObject param = new JSONObject(jsonParams);
                            param.getJSONObject("params").put("sid", response.getSid());
                            requestBase.mRequestBody = param.toString();
                            CosApp.requestQueue.add(requestBase);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonUI.toastVolleyError(CosApp.mCtx, error);
                    fucture.onErrorResponse(error);
                }
            }, postParam);

            CosApp.requestQueue.add(request);
        } else {
            return null;
        }

        try {
            return fucture.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fire-and-forget login with a default PostParam. Nothing waits for it, and nothing is
     * replayed afterwards.
     */
    public static void loginAsc() {
        LoginTiebaRequest request = new LoginTiebaRequest(new Response.Listener<TiebaUser>() {

            @Override
            public void onResponse(final TiebaUser response) {
                // This checks getCode rather than getSid as loginSyn does, so a reply with a code
                // is stored even if its sid is null.
                if (response != null && response.getCode() != null) {
                    CosApp.setmTiebaUser(response);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUI.toastVolleyError(CosApp.mCtx, error);
            }
        }, new LoginTiebaRequest.PostParam());
        CosApp.requestQueue.add(request);

    }
}
