/*
 * Builds queries for lists of amateur games and sends them as requests whose response is parsed
 * into UnprofessionalGameList. Some helpers embed the app version from
 * PermissionUtils.getVersion(CosApp.mCtx), read at the time the text is built. All helpers select
 * the same game fields, ending with the place's id, address and coordinates.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.UnprofessionalGameList;
import com.nd.cosbox.utils.PermissionUtils;

public class UnprofessionalGameRequest extends GraphqlRequestBase<UnprofessionalGameList, Void> {

    public UnprofessionalGameRequest(RequestHandler<UnprofessionalGameList> listener, String jsonParam) {
        super(1, GenURL(jsonParam),
                UnprofessionalGameList.class, listener, new Void[0]);
    }

    /**
     * Searches games by key, paged. The arguments have no commas between them, which GraphQL
     * accepts.
     */
    public static String getMapSearchList(String key, int offset, int limit) {
        return "{ searchUnprofessionalGames(key:\"" + key + "\" offset:" + offset + "  limit:" + limit + "){id,title,isTop,banner,attendType,advertisingImage,"
                + "state,rootGame,type,newsId,moneyAward,startTime,endTime,placeBelong{id,address,longitude,latitude}}}";
    }

    /**
     * Pages the sub-games of the game with the given id.
     */
    public static String getJsonParamList(String id, int offset, int limit) {
        return " {subUnprofessionalGames(id:\"" + id + "\"offset:" + offset + ", limit:" + limit +
                "){id,title,isTop,banner,advertisingImage,attendType,state,rootGame,type,newsId,moneyAward,startTime,endTime,placeBelong{id,address,longitude,latitude}}}";
    }

    /**
     * All games with type -1 for the current app version, with no paging or state filter.
     */
    public static String getJsonParamList() {
        return " {unprofessionalGames(type:-1, version:\"" + PermissionUtils.getVersion(CosApp.mCtx) + "\"){id,title,isTop,banner,attendType,advertisingImage,"
                + "state,rootGame,type,newsId,moneyAward,startTime,endTime,placeBelong{id,address,longitude,latitude}}}";
    }

    /**
     * Games for the map view (map:1) filtered by the given type and state; no version is sent.
     */
    public static String getJsonParamMapList(int type, int state) {
        return " {unprofessionalGames(type:" + type + ", state:" + state + ", map:1){"
                + "id,title,isTop,banner,advertisingImage,attendType,state,rootGame,type,newsId,moneyAward,startTime,endTime,placeBelong{id,address,longitude,latitude}}}";
    }

    /**
     * Map list with type and state both -1 and the current version; it also selects the icon url.
     */
    public static String getMapMatchList() {
        return " {unprofessionalGames(type:-1, state:-1, map:1"+", version:\"" + PermissionUtils.getVersion(CosApp.mCtx)+"\")"
                + "{id,title,isTop,banner,advertisingImage,icon {url},state,attendType,rootGame,type,newsId,moneyAward,startTime,endTime,placeBelong{id,address,longitude,latitude}}}";
    }

    /**
     * Pages games of one state with type -1 and the current version.
     */
    public static String getJsonParamList(int offset, int limit, int state) {
        return " {unprofessionalGames(offset:" + offset + ", state:" + state + ", type:-1, limit:" + limit + ", version:\"" + PermissionUtils.getVersion(CosApp.mCtx)+"\")"
                + "{id,title,isTop,banner,advertisingImage,attendType,state,rootGame,type,newsId,moneyAward,startTime,endTime,placeBelong{id,address,longitude,latitude}}}";
    }

}
