/*
 * Requests score data from the game server rather than the default endpoint, and parses the reply
 * with Gson into ScoreList. It hides the inherited GenURL with a static version that prefixes
 * GAME_SERVER. It also overrides parseResponseJson so that a body Gson cannot map surfaces as a
 * VolleyError.
 */
package com.nd.cosbox.business.graph;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.ScoreList;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.LogUtils;
import com.nd.thirdlibs.ndvolley.NetworkResponse;
import com.nd.thirdlibs.ndvolley.Request;
import com.nd.thirdlibs.ndvolley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class GetScoreListRequest extends GraphqlRequestBase<ScoreList, Void> {

    public GetScoreListRequest(RequestHandler requestHandler, String param) {
        super(Request.Method.POST, GenURL(param), ScoreList.class, requestHandler);
    }

    /**
     * 以游戏服务器地址拼接请求参数
     */
    protected static String GenURL(String totalParams) {
        String paramEncode = "";
        String url = "";
        try {
            paramEncode = URLEncoder.encode("", "UTF-8");
            // The encoded string is appended after the parameters, so the URL is GAME_SERVER, then
            // totalParams, then paramEncode.
            url = Constants.NetInterface.GAME_SERVER + totalParams + paramEncode;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            // If UTF-8 is reported as unsupported, the URL is built from GAME_SERVER and
            // totalParams alone.
            url = Constants.NetInterface.GAME_SERVER + totalParams;
        }
        return url;
    }

    @Override
    protected ScoreList parseResponseJson(NetworkResponse response, String jsonString, Class<ScoreList> javaClass) throws VolleyError {
        JsonElement jsonElement = new JsonParser().parse(jsonString);
        ScoreList data = null;
        // A null tree skips decoding and returns null without raising an error.
        if (jsonElement != null) {
            String newJsonString = jsonElement.toString();
            try {
                data = new Gson().fromJson(newJsonString, javaClass);
            } catch (Exception e) {
                LogUtils.d(e.getMessage());
            }

            // A mapping exception is only logged and leaves data null, and this check then turns
            // that into a VolleyError with the message Server Error.
            if (data == null) {
                throw new VolleyError("Server Error");
            }
        }
        return data;
    }
}
