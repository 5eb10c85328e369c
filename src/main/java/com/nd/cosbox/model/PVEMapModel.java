/*
 * Describes one PVE map entry shown in a list, as plain public fields with getters and setters
 * plus string constants that repeat the field names. The need_conditions field holds raw JSON
 * text, and each of the four getNeed methods parses it again on every call rather than caching
 * anything. All of them swallow parse and number errors and return an empty string or 0 as a
 * fallback, so callers cannot tell a missing condition from a malformed one. getNeedScore builds
 * display text from string resources through CosApp.mCtx.
 */
package com.nd.cosbox.model;

import android.util.Log;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.graph.model.GraphQlModel;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description :PVE天团模式页面右侧 地图列表内容
 *
 */

public class PVEMapModel implements Serializable {
	
	/*地图编号*/
    public static final String CODE = "code";
    /*关卡名称*/
    public static final String NAME = "name";
    /*类型（1：初级；2：中级；3：高级）*/
    public static final String TYPE = "type";
    /*关卡通用图标*/
    public static final String ICON = "icon";
    /*关卡简介*/
    public static final String BRIEFINTRODUCTION = "brief_introduction";
    /*模式*/
    public static final String MODE = "mode";
    /*掉落物*/
    public static final String DROPITEMS = "drop_items";
    /*解锁条件*/
    public static final String NEEDCONDITIONS = "need_conditions";

    /*地图编号*/
    public int code;
    /*关卡名称*/
    public String name;
    /*类型（1：初级；2：中级；3：高级）*/
    public byte type;
    /*关卡通用图标*/
    public String icon;
    /*关卡简介*/
    public String brief_introduction;
    /*模式*/
    public String mode;
    /*掉落物*/
    public List<PVEDropItemModel> drop_items;
    /*解锁条件*/
    public String need_conditions;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getBrief_introduction() {
        return brief_introduction;
    }

    public void setBrief_introduction(String brief_introduction) {
        this.brief_introduction = brief_introduction;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public List<PVEDropItemModel> getDrop_items() {
        return drop_items;
    }

    public void setDrop_items(List<PVEDropItemModel> drop_items) {
        this.drop_items = drop_items;
    }

    public String getNeed_conditions() {
        return need_conditions;
    }

    public void setNeed_conditions(String need_conditions) {
        this.need_conditions = need_conditions;
    }

    /*
    {
        "NeedScore":
        {
            "TGScore": "18765",            //组队通关平均积分
            "SXScore": "18322",           //三星组队平均积分
            "AvgScore": "375000"          //平均积分
        },
        "NeedItem": "10024",              //需要道具
        "NeedStrength": "5",              //需要体力
        "NeedUnlockMap": "10007"          //解锁地图
    }*/
    public String getNeedScore(){
        String mNeedScore  = getNeed_conditions();
        Log.d("PVEF","mNeedScore :"+mNeedScore);
        String needScoreStr = "";
        try {
            try {
                // getJSONObject throws JSONException when NeedScore is absent, so the result stays
                // empty and none of the three checks below run.
                JSONObject mJsonObjectNeedCoditions = new JSONObject(mNeedScore);
                JSONObject mJsonObjectNeedCoditionst = mJsonObjectNeedCoditions.getJSONObject("NeedScore");
                String tgScore="";
                String sxScore="";
                String avgScore="";
                // Each key that is present appends one formatted piece, in the order TGScore,
                // SXScore, AvgScore; for example, TGScore "18765" alone yields "18765" followed by
                // the team clear text and a newline. Only the TGScore piece ends with a newline,
                // so the SXScore and AvgScore pieces run together on one line.
                if (mJsonObjectNeedCoditionst.has("TGScore")){
                    tgScore = mJsonObjectNeedCoditionst.getString("TGScore");
                    if (tgScore !=null) {
                        needScoreStr += tgScore + CosApp.mCtx.getString(R.string.average_battle_with_team, CosApp.mCtx.getString(R.string.team_tongguan)) + "\n";
                    }
                }

                if (mJsonObjectNeedCoditionst.has("SXScore")){
                    sxScore = mJsonObjectNeedCoditionst.getString("SXScore");
                    if (sxScore !=null){
                        needScoreStr += sxScore+CosApp.mCtx.getString(R.string.average_battle_with_team,CosApp.mCtx.getString(R.string.team_sanxing));
                    }
                }

                if (mJsonObjectNeedCoditionst.has("AvgScore")) {
                    avgScore = mJsonObjectNeedCoditionst.getString("AvgScore");
                    if (avgScore != null) {
                        // Unlike the other two, the average value is not prefixed as raw text; it
                        // goes through GraphQlModel.getInt and is passed as a format argument.
                        needScoreStr += CosApp.mCtx.getString(R.string.average_battle, GraphQlModel.getInt(avgScore));
                    }
                }
            } catch (JSONException e) {
                // A JSONException partway through keeps whatever pieces were already appended, and
                // any other Throwable is dropped silently by the outer catch.
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return needScoreStr;
    }

    public int getNeedItem(){
        String mNeedItem = getNeed_conditions();
        int itemCode = 0;
        try {
            try {
                JSONObject mJsonObjectNeedItem = new JSONObject(mNeedItem);
                // getString turns a numeric JSON value into text, so both "10024" and 10024 parse
                // to 10024. A missing key gives a JSONException and non-numeric text gives a
                // NumberFormatException, and either way 0 is returned.
                itemCode = Integer.parseInt(mJsonObjectNeedItem.getString("NeedItem"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return itemCode;

    }

    public int getNeedStrength(){
        String mNeedStrength = getNeed_conditions();
        int needStrength = 0;
        try {
            try {
                JSONObject mJsonObjectNeedStrength = new JSONObject(mNeedStrength);
                // Same pattern as getNeedItem, so 0 stands for both a missing key and bad input;
                // for example, NeedStrength "5" returns 5.
                needStrength = Integer.parseInt(mJsonObjectNeedStrength.getString("NeedStrength"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return needStrength;

    }

    public int getNeedUnlockMap(){
        String mNeedUnlockMap = getNeed_conditions();
        int unlockMapCode = 0;
        try {
            try {
                JSONObject mJsonObject = new JSONObject(mNeedUnlockMap);
                String unLockMap = mJsonObject.getString("NeedUnlockMap");
                // A result of 0 comes alike from a missing key, unparsable text or an explicit
                // "0".
                unlockMapCode = Integer.parseInt(unLockMap);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
        }
        return unlockMapCode;

    }

}
