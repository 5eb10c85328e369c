/*
 * Loads the gift list and a streamer's profile, and sends gifts, choosing one of two sending paths
 * by the gift's price type. Price type 0 goes through sendRequest, which first gets a location,
 * signs the coordinates and posts a GiftSendRequest handled by DealSendListener. Any other price
 * type goes through sendHunBi, which posts a URL-encoded query with U8HttpUtils and parses the raw
 * JSON in dealListtenerHunBi. Each public entry point returns early with a toast when the network
 * is down, and its listeners close the loading dialog it shows. Results reach the caller through
 * SendGiftCallBack, GiftDataCallBack and CallBack.
 */
package com.nd.cosbox.business.deal;

import android.app.Activity;
import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.GetGiftListRequest;
import com.nd.cosbox.business.GetZhuBoInfoRequest;
import com.nd.cosbox.business.GiftSendRequest;
import com.nd.cosbox.business.graph.SendGiftRequest;
import com.nd.cosbox.business.graph.model.SendGift;
import com.nd.cosbox.business.model.Gift;
import com.nd.cosbox.business.model.GiftList;
import com.nd.cosbox.business.model.JifenStatus;
import com.nd.cosbox.business.model.ZhuBoList;
import com.nd.cosbox.business.model.ZhuBoModel;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.LocationUtil;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.HttpCallbackListener;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.LogUtils;
import com.nd.cosbox.utils.U8HttpUtils;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 发送礼物的相关处理
 * <p>
 * 平台有三种类型：0龙珠，1虎牙，2斗鱼
 */
public class CommonSendGiftRequest {

    /**
     * Platform type codes as listed in the class comment; getZhuBoInfo receives such a code as
     * platType.
     */
    public static final int LONGZHU_PLAT = 0;
    public static final int HUYA_PLAT = 1;
    public static final int DOUYU_PLAT = 2;

    /**
     * 获取礼物列表
     *
     * @param context
     */
    public static void getGiftDatas(final Context context,
                                    final GiftDataCallBack giftDataCallBack) {
        // Checked before the loading dialog is shown, so an offline call only toasts and never
        // reaches the callback.
        if (!HttpToolKit.isNetworkAvailable(context)) {
            CommonUI.toastMessage(context, context.getString(R.string.please_connect_network));
            return;
        }

        CommonUI.LoadingDialog(context);
        GetGiftListRequest.PostParam giftParams = new GetGiftListRequest.PostParam();
        // Requires a tieba user to be present, since its sid is read here without a check.
        giftParams.params.sid = CosApp.getmTiebaUser().getSid();
        GetGiftListRequest dataRequest = new GetGiftListRequest(
                new RequestHandler<GiftList>() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUI.MissLoadingDialog();
                    }

                    @Override
                    public void onResponse(GiftList response) {
                        // Dismissed first, so the dialog closes whatever the result is; another
                        // code or an empty list skips the callback.
                        CommonUI.MissLoadingDialog();
                        if (response.getCode().equals("0")) {
                            if (response.getData() != null
                                    && response.getData().size() > 0) {
                                if (giftDataCallBack != null) {
                                    giftDataCallBack.giftDatas(response.getData());
                                }
                            }
                        }
                    }
                }, giftParams);
        // The request goes on the app-wide queue held by CosApp rather than on one supplied by the
        // caller.
        CosApp.getInstance().requestQueue.add(dataRequest);
    }


    /**
     * 获取主播信息
     *
     * @param context       contex
     * @param privatehost   平台主播信息
     * @param platType      平台类型
     * @param callBack      回调,操作Result
     */
    public static void getZhuBoInfo(final Context context, String privatehost, int platType, final CallBack callBack) {

        if (!HttpToolKit.isNetworkAvailable(context)) {
            CommonUI.toastMessage(context, context.getString(R.string.please_connect_network));
            return;
        }

        CommonUI.LoadingDialog(context);
        GetZhuBoInfoRequest.PostParam getZhuBoInfoParam = new GetZhuBoInfoRequest.PostParam();
        // The sid is filled only when a game user exists; otherwise the request goes out without
        // it.
        if(CosApp.getGameUser()!=null){
            getZhuBoInfoParam.params.sid = CosApp.getmTiebaUser().getSid();
        }
        // privatehost is sent as the platformId, together with the platform code.
        getZhuBoInfoParam.params.platformId = privatehost;
        getZhuBoInfoParam.params.platType = platType;
        GetZhuBoInfoRequest infoRequest = new GetZhuBoInfoRequest(
                new Response.Listener<ZhuBoList>() {
                    @Override
                    public void onResponse(ZhuBoList result) {
                        CommonUI.MissLoadingDialog();
                        if (result != null && result.isSuccess()) {
                            if (result.getData() != null
                                    && result.getData().size() == 1) {
                                ZhuBoModel zhuBoInfo = result.getData().get(0);

                                if (zhuBoInfo != null) {
                                    // callBack is called without a null check, so callers must
                                    // pass one.
                                    callBack.callBack(zhuBoInfo);
                                }
                            }
                        }

                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        CommonUI.MissLoadingDialog();
                    }
                }, getZhuBoInfoParam);
        CosApp.getInstance().requestQueue.add(infoRequest);
    }


    /**
     * 发送礼物
     *
     * @param context
     * @param giftCallBack 发送结果的回调
     * @param toUid        主播id
     * @param giftNum      礼物数量
     * @param gift         礼物对象
     */
    public static void sendGift(final Context context, Gift gift, int toUid, int giftNum, SendGiftCallBack giftCallBack) {
        if (!HttpToolKit.isNetworkAvailable(context)) {
            CommonUI.toastMessage(context, context.getString(R.string.please_connect_network));
            return;
        }
        // Records an analytics event for the send button before either sending path runs.
        MobclickAgent.onEvent(context, "gift_send_btn");
        // 积分礼物调用积分接口 0是积分礼物
        if (gift.getPrice_type() == 0) {
            sendRequest(context, gift, toUid, giftNum, giftCallBack);
        } else { // 魂币礼物调用魂币发送接口
            // The total sent is the unit price times the count, e.g. a price of 10 with giftNum 3
            // sends 30.
            sendHunBi(context, toUid, giftNum, gift.getId(), gift.getHunbi_price() * giftNum, giftCallBack);
        }
    }

    /**
     * 发送礼物
     *
     * @param context  上下文
     * @param toUid    被送礼物的主播id
     * @param giftNum  礼物的数量
     * @param giftId   礼物的id
     * @param giftCallBack  送礼物的回调
     * @param giftPrice 礼物金额
     */
    private static void sendHunBi(final Context context, int toUid, int giftNum, int giftId, int giftPrice, SendGiftCallBack giftCallBack) {
        CommonUI.LoadingDialog(context);
        // The sender id stays 0 when no game user is loaded.
        long fUid = 0;
        if (CosApp.getGameUser() != null) {
            fUid = CosApp.getGameUser().getUid();
        }
        // The query built by SendGiftRequest.sendGift travels in the URL's query parameter, and
        // dealListtenerHunBi receives the raw response text.
        U8HttpUtils.sendHttpPost(getUrl(SendGiftRequest.sendGift(toUid, fUid, giftNum, giftId, giftPrice))
                , null, new dealListtenerHunBi(context, giftCallBack));
    }

    /**
     * Appends the query to the server URL as a UTF-8 URL-encoded parameter; if encoding throws,
     * the raw text is appended instead.
     */
    private static String getUrl(String param) {
        try {
            String params = URLEncoder.encode(param, "UTF-8");
            return Constants.NetInterface.TestGraphqlServer + "?query=" + params;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return Constants.NetInterface.TestGraphqlServer + "?query=" + param;
        }
    }

    /**
     * Requests a location first and builds the gift request inside the callback, so nothing is
     * sent until the location listener fires.
     */
    private static void sendRequest(final Context context, final Gift gift, final int toUid, final int giftNum, final SendGiftCallBack giftCallBack) {
        // A new client is created for each send and destroyed in the callback after the request is
        // queued.
        final AMapLocationClient mLocationClient = new AMapLocationClient(context);
        LocationUtil.startLocationAndListener(new LocationUtil.AfterLocation() {
            @Override
            public void onAfter(AMapLocation location) {
                GiftSendRequest.PostParam sendGiftParam = new GiftSendRequest.PostParam();
                // Coordinates and signature are added only when the location has error code 0;
                // otherwise the gift is sent without them.
                if (location != null && location.getErrorCode() == 0) {
                    sendGiftParam.params.latitude = location.getLatitude() + "";
                    sendGiftParam.params.longitude = location.getLongitude() + "";
                    // The signature is an MD5 over the key constant, the user's uid, the longitude
                    // and the latitude, joined in that order from the same strings placed in the
                    // params.
                    sendGiftParam.params.signature = CommonUtils.getMD5(Constants.TIEBA_POSITIONMD5KEY + CosApp.getmTiebaUser().getUid() + sendGiftParam.params.longitude + sendGiftParam.params.latitude);
                }
                // The loading dialog appears only once the location callback runs, and
                // DealSendListener closes it.
                CommonUI.LoadingDialog(context);

                sendGiftParam.params.gift_id = gift.getId();
                sendGiftParam.params.gift_num = giftNum;
                sendGiftParam.params.to_uid = toUid;
                sendGiftParam.params.type = 1;
                sendGiftParam.params.sid = CosApp.getmTiebaUser().getSid();

                DealSendListener deal = new DealSendListener(context, giftCallBack);

                GiftSendRequest sendGiftRequest = new GiftSendRequest(deal, sendGiftParam);
                CosApp.getInstance().requestQueue.add(sendGiftRequest);

                // Releasing the client here ties its lifetime to this single callback.
                mLocationClient.onDestroy();
            }
        }, mLocationClient);
    }

    /**
     * Handles the points-gift response; both of its methods close the dialog and call otherResult
     * before looking at the outcome.
     */
    static class DealSendListener implements RequestHandler<JifenStatus> {

        private Context context;
        private SendGiftCallBack giftCallBack;

        public DealSendListener(Context context, SendGiftCallBack giftCallBack) {
            this.context = context;
            this.giftCallBack = giftCallBack;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            // Requires a non-null giftCallBack, since otherResult is called here without a check.
            giftCallBack.otherResult();
            if (error != null)
                CommonUI.toastMessage(context, error.getMessage());
        }

        @Override
        public void onResponse(JifenStatus result) {
            CommonUI.MissLoadingDialog();
            giftCallBack.otherResult();
            // A null result, a null code or any code other than "0" counts as failure; a message
            // is toasted only when the result object exists.
            if (result == null || result.getCode() == null || !result.getCode().equals("0")) {
                if (result != null)
                    CommonUI.toastMessage(context, result.getMsg());
            } else {
                // The context is cast to Activity, so this listener needs an Activity context.
                CommonUI.showLevelUp((Activity) context, result);
                // The credit value is skipped when it equals the text "null"; otherwise it is
                // stored on the tieba user and passed to sendAccount.
                if (result != null && !("null").equals(result.getCurrentCredit())) {
                    CosApp.getmTiebaUser().setCredits(result.getCurrentCredit() + "");
                    if (giftCallBack != null) {
                        giftCallBack.sendAccount(result.getCurrentCredit());
                    }
                }
            }
        }
    }

    /**
     * Volley-style handler for a SendGift response that applies the same status-0 soul gold update
     * as dealListtenerHunBi.
     */
    static class DealSendHunBiListener implements RequestHandler<SendGift> {
        private Context context;
        private SendGiftCallBack giftCallBack;

        public DealSendHunBiListener(Context context, SendGiftCallBack giftCallBack) {
            this.context = context;
            this.giftCallBack = giftCallBack;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.MissLoadingDialog();
            giftCallBack.otherResult();
        }

        @Override
        public void onResponse(SendGift result) {
            CommonUI.MissLoadingDialog();
            giftCallBack.otherResult();
            // The server message is toasted whatever the status; only status 0 updates the soul
            // gold.
            if (result.sendZhGift != null) {
                CommonUI.toastMessage(context, result.sendZhGift.getMsg());
                if (result.sendZhGift.getStatus() == 0) {
                    if (CosApp.getGameUser() != null)
                        CosApp.getGameUser().setSoulGold(result.sendZhGift.getSoulGold());
                    if (giftCallBack != null) {
                        giftCallBack.sendHunBi(result.sendZhGift.getSoulGold() + "");
                    }
                }
            }
        }
    }

    /**
     * 魂币送礼
     */
    static class dealListtenerHunBi implements HttpCallbackListener {

        private Context context;
        private SendGiftCallBack giftCallBack;

        public dealListtenerHunBi(Context context, SendGiftCallBack giftCallBack) {
            this.context = context;
            this.giftCallBack = giftCallBack;
        }

        @Override
        public void onFinish(String result) {
            CommonUI.MissLoadingDialog();
            giftCallBack.otherResult();
            JsonParser parser = null;
            JsonElement jsonElement = null;
            parser = new JsonParser();
            // The raw body is parsed as JSON, and only its data member is mapped onto SendGift
            // with Gson.
            jsonElement = parser.parse(result);

            SendGift sendGiftRepond = null;
            // getAsJsonObject expects an object at the top level; a body without a data member
            // ends handling right after otherResult.
            if (jsonElement != null && jsonElement.getAsJsonObject().has("data")) {
                String text = jsonElement.getAsJsonObject().get("data")
                        .toString();
                try {
                    Gson gson = new Gson();
                    sendGiftRepond = gson.fromJson(text,
                            SendGift.class);
                } catch (Exception e) {
                    // A mapping failure is logged and leaves sendGiftRepond null, so no toast or
                    // balance update follows.
                    LogUtils.d(e.getMessage());
                }

                if (sendGiftRepond != null && sendGiftRepond.sendZhGift != null) {
                    CommonUI.toastMessage(context, sendGiftRepond.sendZhGift.getMsg());
                    // Status 0 stores the returned soul gold on the game user and reports it as a
                    // string to sendHunBi.
                    if (sendGiftRepond.sendZhGift.getStatus() == 0) {
                        if (CosApp.getGameUser() != null)
                            CosApp.getGameUser().setSoulGold(sendGiftRepond.sendZhGift.getSoulGold());
                        if (giftCallBack != null) {
                            giftCallBack.sendHunBi(sendGiftRepond.sendZhGift.getSoulGold() + "");
                        }
                    }
                }
            }

        }

        @Override
        public void onError(Exception e) {
            CommonUI.MissLoadingDialog();
            giftCallBack.otherResult();
        }
    }


    /**
     * For a completed send, otherResult fires first, and sendHunBi or sendAccount is called only
     * on success.
     */
    public static interface SendGiftCallBack {

        /**
         * @param gold 魂币的个数
         */
        public void sendHunBi(String gold);

        /**
         * @param shuiguo 积分水果的个数
         */
        public void sendAccount(String shuiguo);

        /**
         * 礼物执行完毕
         */
        public void otherResult();
    }


    /**
     * Receives the gift list only when the code is "0" and the list is non-empty.
     */
    public static interface GiftDataCallBack {
        public void giftDatas(List<Gift> datas);
    }


    /**
     * Receives the single matching streamer profile from getZhuBoInfo.
     */
    public static interface CallBack {
        public void callBack(ZhuBoModel result);
    }


}
