/*
 * Renews an expired session synchronously, then sends a pending request again with the new session
 * id. Each loginSyn overload posts an AgainLoginTiebaRequest that carries the stored user's sid.
 * Its listener stores the returned user globally, writes the new sid into the caller's JSON body
 * and adds the caller's request to the shared queue again. It then completes a RequestFuture that
 * the calling thread blocks on. The two overloads differ only in the request base type they send
 * again, so a change to one must be made in the other too.
 */
package com.nd.cosbox.business.deal;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.AgainLoginTiebaRequest;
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
     * Blocks until the re-login finishes and returns the new user. It returns null when no sid is
     * stored, the server answers without a sid, the request fails or the wait is interrupted. On
     * success the caller's request is queued again as a side effect, so the caller must not
     * enqueue it a second time.
     */
    public static TiebaUser loginSyn(final GsonTiebaRequestBase requestBase, final String jsonParams) throws ReLoginError {
        final RequestFuture<TiebaUser> fucture=RequestFuture.newFuture();
        // With no stored sid there is nothing to renew, so the future is completed with null at
        // once and no request is sent.
        if(CosApp.getmTiebaUser()!=null&&CosApp.getmTiebaUser().getSid()!=null)
        {

            final AgainLoginTiebaRequest.PostParam mParams = new AgainLoginTiebaRequest.PostParam();
            mParams.params.sid =CosApp.getmTiebaUser().getSid();
            AgainLoginTiebaRequest mainrequest = new AgainLoginTiebaRequest(new Response.Listener<TiebaUser>() {
                @Override
                public void onResponse(TiebaUser response) {
                    // A null response, or one without a sid, leaves the stored user and the
                    // pending request untouched, but the future below still completes with that
                    // response.
                    if(response!=null&&response.getSid()!=null)
                    {
                        CosApp.setmTiebaUser(response);
                        // 重新再请求第二次

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(jsonParams);
                            JSONObject jo=jsonObject.getJSONObject("params");
                            // Only the sid inside the "params" object is replaced, so
                            // {"params":{"sid":"old","page":1}} becomes the same body with the new
                            // sid. If jsonParams has no "params" object, getJSONObject throws, the
                            // request is not sent again, and the future still completes with the
                            // new user.
                            jo.put("sid", response.getSid());
                            requestBase.mRequestBody=jsonObject.toString();

                            CosApp.requestQueue.add(requestBase);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The request is queued again before the future completes, so it is already
                    // pending when the waiting caller resumes.
                    fucture.onResponse(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonUI.toastVolleyError(CosApp.mCtx, error);
                    // The error makes get() throw ExecutionException, which is caught below, so
                    // the method returns null.
                    fucture.onErrorResponse(error);
                }
            },mParams);
            CosApp.requestQueue.add(mainrequest);


        }
        else
        {
            fucture.onResponse(null);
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
     * Same flow as the overload above, but it sends a GsonDongtaiRequestBase again instead of a
     * GsonTiebaRequestBase.
     */
    public static TiebaUser loginSyn(final GsonDongtaiRequestBase requestBase, final String jsonParams) throws ReLoginError {

        final RequestFuture<TiebaUser> fucture=RequestFuture.newFuture();
        if(CosApp.getmTiebaUser()!=null&&CosApp.getmTiebaUser().getSid()!=null)
        {

            final AgainLoginTiebaRequest.PostParam mParams = new AgainLoginTiebaRequest.PostParam();
            mParams.params.sid =CosApp.getmTiebaUser().getSid();
            AgainLoginTiebaRequest mainrequest = new AgainLoginTiebaRequest(new Response.Listener<TiebaUser>() {
                @Override
                public void onResponse(TiebaUser response) {
                    if(response!=null&&response.getSid()!=null)
                    {
                        CosApp.setmTiebaUser(response);
                        // 重新再请求第二次

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(jsonParams);
                            JSONObject jo=jsonObject.getJSONObject("params");
                            jo.put("sid", response.getSid());
                            requestBase.mRequestBody=jsonObject.toString();

                            CosApp.requestQueue.add(requestBase);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    fucture.onResponse(response);

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonUI.toastVolleyError(CosApp.mCtx, error);
                    fucture.onErrorResponse(error);
                }
            },mParams);
            CosApp.requestQueue.add(mainrequest);


        }
        else
        {
            fucture.onResponse(null);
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
}
