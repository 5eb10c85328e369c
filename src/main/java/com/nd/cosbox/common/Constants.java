/*
 * Holds app-wide constants and small lookups. Every server address is built by concatenation onto
 * the one SERVER root, and a few public static fields act as shared mutable settings. The lookups
 * turn numeric codes into strings or resource ids, either through fixed branches, through the
 * local Static_Param_Table, or by building a resource name and resolving it with getIdentifier.
 * The rank helpers split a score into a rank and the stars within it, using DUANWEI_STARS and
 * DUANWEI_MAX.
 */
package com.nd.cosbox.common;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.business.graph.model.Bet;
import com.nd.cosbox.business.graph.model.Match;
import com.nd.cosbox.business.graph.model.UnproGame;
import com.nd.cosbox.database.table.Static_Param_Table;
import com.nd.cosbox.model.ParamModel;

import java.net.URI;
import java.util.List;

/**
 * 全局常量。所有服务器地址都由系统属性cosbox.server这一个设置得出。
 */
public class Constants {

    /** 服务器根地址 */
    private static final String SERVER = System.getProperty("cosbox.server", "http://127.0.0.1:18080");

    /** 聊天服务器（MQTT，端口1883）与服务器同机 */
    public static final String CHAT_IP = URI.create(SERVER).getHost();

    /** 网页根地址 */
    public static final String BASE_URL = SERVER + "/web/";
    /** 决斗投注分享页 */
    public static final String DUEL_BET_BASE_URL = SERVER + "/duelBet/";
    /**
     * A relative path segment with no server part of its own.
     */
    public static final String DUEL_BET_DETAIL_URL = "detail/";
    /** 决斗分享页，后接决斗id */
    public static final String DUEL_DETAIL_URL = SERVER + "/cos/";
    /** 战绩详情页，后接 区id/用户id/比赛id */
    public static final String GAME_HISTORY_HOST = SERVER + "/gameHistory/";
    /** 上传文件的访问地址前缀，后接上传的key */
    public static final String PRE_QINIU = SERVER + "/qiniu/";

    /** 各签名用的密钥 */
    public static final String SKEY = "cosbox_skey";
    public static final String PUSH_SKEY = "cosbox_push_skey";
    public static final String TIEBA_MD5KEY = "cosbox_tieba_md5key";
    public static final String POSITION_MD5KEY = "cosbox_position_md5key";
    public static final String TIEBA_POSITIONMD5KEY = "cosbox_tieba_position_md5key";

    /**
     * Final and false, so it cannot be switched on at run time.
     */
    public static final boolean IS_WEB_DEBUG = false;
    /** 是否还要请求启动配置 */
    public static boolean IS_FIRST = true;
    /** 配置：是否开放决斗投注 */
    public static boolean HAVE_DUEL_BET = false;
    /** 配置：是否开放头像框 */
    public static boolean HAVE_HORNOR_SETTING = false;
    /** 聊天连接重试次数 */
    public static int CONNECT_NUM = 0;

    /** 屏幕尺寸，主界面启动时填充 */
    public static DisplayMetrics mDisplay = new DisplayMetrics();

    /** 每个段位的星数 */
    private static final int DUANWEI_STARS = 3;
    /** 最高段位 */
    private static final int DUANWEI_MAX = 7;

    public static class NetInterface {
        /**
         * All service paths hang off the same SERVER root. Only the game and bet ones end with a
         * slash, so callers append to them differently.
         */
        public static final String TestGraphqlServer = SERVER + "/graphql";
        public static final String TestBlockServer = SERVER + "/block";
        public static final String TIEBA_SERVER = SERVER + "/tieba";
        public static final String GAME_SERVER = SERVER + "/game/";
        public static final String GAME_BET_SERVER = SERVER + "/bet/";
        public static final String VIP_FORWARD = SERVER + "/vip";
        /** 当前选中的游戏区的战绩服务器，以/结尾 */
        public static String nowAreaServer = getAreaUrl(0);
    }

    /**
     * 游戏区的战绩服务器地址
     */
    public static String getAreaUrl(int areaId) {
        // Example: area 3 gives SERVER followed by /area/3/. Area 0 is the value nowAreaServer
        // starts with.
        return SERVER + "/area/" + areaId + "/";
    }

    /**
     * 游戏区的名字（本地参数表）
     */
    public static String getAreaValue(Context context, int areaId) {
        // The area id is passed to the parameter table as text.
        return new Static_Param_Table(context).getValueByArea(String.valueOf(areaId)).getValue();
    }

    /**
     * 由游戏区的名字查区id，查不到为0
     */
    public static int getAreaId(Context context, String areaName) {
        String id = new Static_Param_Table(context).getIdByArea(areaName).getId();
        // A missing id becomes 0. An id that is not a whole number throws NumberFormatException.
        return id == null ? 0 : Integer.parseInt(id);
    }

    /**
     * 所有的游戏区
     */
    public static List<ParamModel> getAllParamMode(Activity activity) {
        return new Static_Param_Table(activity).getAllParamModelsByArea();
    }

    /**
     * 用户所在区服的名字，没有区服时为空
     */
    public static String getSection(Context context, int section) {
        // Zero and negative sections return an empty string without opening the parameter table.
        if (section <= 0) {
            return "";
        }
        return getAreaValue(context, section);
    }

    /**
     * 游戏模式的名字（本地参数表）
     */
    public static String getGameModeValue(Context context, int gameMode) {
        return new Static_Param_Table(context).getValueByGameModel(String.valueOf(gameMode)).getValue();
    }

    /**
     * 对局结果：0、4胜利，2、3逃跑，其余失败
     */
    public static String getGameResultValue(Context context, int result) {
        if (result == 0 || result == 4) {
            return context.getString(R.string.game_result_0);
        } else if (result == 2 || result == 3) {
            return context.getString(R.string.game_result_2);
        }
        return context.getString(R.string.game_result_1);
    }

    /**
     * 对局结果的标识，与战绩列表的结果底图相同
     */
    public static int getGameResultIconValue(Context context, int result) {
        // Uses the same grouping of result codes as getGameResultValue, so the text and the icon
        // always agree.
        if (result == 0 || result == 4) {
            return R.drawable.game_result_win_bg;
        } else if (result == 2 || result == 3) {
            return R.drawable.game_result_escape_bg;
        }
        return R.drawable.game_result_fail_bg;
    }

    /**
     * 段位：分数0为无段位，之后每DUANWEI_STARS分升一个段位
     */
    private static int getDuanWei(long score) {
        if (score <= 0) {
            return 0;
        }
        // With 3 stars per rank, scores 1 to 3 are rank 1, 4 to 6 rank 2 and 7 rank 3. From score
        // 22 the formula gives 8, which is capped at 7.
        long duanwei = (score - 1) / DUANWEI_STARS + 1;
        return duanwei > DUANWEI_MAX ? DUANWEI_MAX : (int) duanwei;
    }

    /**
     * 段位内的星数，最高段位满星
     */
    public static int getStartNumbers(long score) {
        if (score <= 0) {
            return 0;
        }
        // Same rank formula as getDuanWei, so above the top rank (score 25, for example) the stars
        // stay at 3 instead of cycling.
        if ((score - 1) / DUANWEI_STARS + 1 > DUANWEI_MAX) {
            return DUANWEI_STARS;
        }
        // Position within the rank, from 1 to 3: score 5 is rank 2 with (4 % 3) + 1 = 2 stars, and
        // score 6 has 3.
        return (int) ((score - 1) % DUANWEI_STARS) + 1;
    }

    /**
     * 段位图标 duanwei_段位
     */
    public static int getduanweiIconValue(Context context, long score) {
        // Score 0 asks for duanwei_0. When no drawable of the built name exists, getIdentifier
        // returns 0.
        return getResId(context, "duanwei_" + getDuanWei(score), "drawable");
    }

    /**
     * 段位名 duanwei_name_段位
     */
    public static String getDuanWeiName(long score) {
        int id = getResId(CosApp.mCtx, "duanwei_name_" + getDuanWei(score), "string");
        // A missing string gives an empty name instead of failing. The application context is
        // used, so the caller needs none.
        return id == 0 ? "" : CosApp.mCtx.getString(id);
    }

    /**
     * 军衔图标 junxian_军衔代码
     */
    public static int getJunxianIconValue(Context context, int title) {
        // As with the other name-built lookups, a code with no matching drawable gives 0.
        return getResId(context, "junxian_" + title, "drawable");
    }

    /**
     * VIP等级图标 vip_level_等级
     */
    public static int getVipLevelIconValue(Context context, int vipLevel) {
        return getResId(context, "vip_level_" + vipLevel, "drawable");
    }

    /**
     * VIP名字的颜色
     */
    public static int getCosNameColorValue(int vipLevel) {
        // Returns a color resource id, not a color. Levels up to 3, including zero and negatives,
        // are blue; 4 to 6 are orange; 7 and above are red.
        if (vipLevel <= 3) {
            return R.color.common_text_blue;
        } else if (vipLevel <= 6) {
            return R.color.common_text_orange;
        }
        return R.color.common_text_red;
    }

    /**
     * 游戏头像 game_head_头像id
     */
    public static int getGameIconValue(Context context, int lookface) {
        return getResId(context, "game_head_" + lookface, "drawable");
    }

    /**
     * 贴吧等级的背景 level_bg_等级
     */
    public static int getLevelBgIconValue(int rank) {
        return getResId(CosApp.mCtx, "level_bg_" + rank, "drawable");
    }

    private static int getResId(Context context, String name, String type) {
        // getIdentifier searches this app's package by name and type and returns 0 when nothing
        // matches.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * 积分榜头像框：前三名各有边框，其余没有
     */
    public static int getIntergralBgBorder(int index) {
        // index is zero-based. A result of 0 means no border resource.
        if (index == 0) {
            return R.drawable.border_intergral_1;
        } else if (index == 1) {
            return R.drawable.border_intergral_2;
        } else if (index == 2) {
            return R.drawable.border_intergral_3;
        }
        return 0;
    }

    /**
     * 投票名次：前三名金银铜，其余没有
     */
    public static int getVoteMingCiIconValue(int position) {
        // position is zero-based, as in getIntergralBgBorder.
        if (position == 0) {
            return R.drawable.prize_jin;
        } else if (position == 1) {
            return R.drawable.prize_yin;
        } else if (position == 2) {
            return R.drawable.prize_tong;
        }
        return 0;
    }

    /**
     * 比赛状态：未开始、进行中、已结束
     */
    public static int getMatchStateIconValue(int state) {
        // Any state other than the two named ones, including unknown values, shows the finished
        // icon.
        if (state == Match.STATE_BEFORE) {
            return R.drawable.icon_game_wait;
        } else if (state == Match.STATE_START) {
            return R.drawable.icon_game_ing;
        }
        return R.drawable.icon_game_end;
    }

    /**
     * 竞猜状态：未开始、竞猜中，结算中、已结算和已取消都算结束
     */
    public static int getBetStateIconValue(int status) {
        // Compared with Bet's constants, not Match's, though both lead to the same three icons.
        if (status == Bet.STATE_BEFORE) {
            return R.drawable.icon_game_wait;
        } else if (status == Bet.STATE_START) {
            return R.drawable.icon_game_ing;
        }
        return R.drawable.icon_game_end;
    }

    /**
     * 赛事的状态：比赛开始前（含报名中、报名结束）为未开始
     */
    public static int getFindSaishiResultIconValue(Context context, int state) {
        // Any state besides STATE_START and STATE_END counts as not started, and that includes the
        // sign-up states.
        if (state == UnproGame.STATE_START) {
            return R.drawable.zhandui_game_state_ing;
        } else if (state == UnproGame.STATE_END) {
            return R.drawable.zhandui_game_state_end;
        }
        return R.drawable.zhandui_game_state_before;
    }

    /**
     * 我报名的赛事：报名中和报名结束显示报名成功，其余同上
     */
    public static int getMySaishiResultIconValue(Context context, int state) {
        // Sign-up states are caught first; everything else falls through to the general mapping.
        if (state == UnproGame.STATE_BAOMING || state == UnproGame.STATE_BAOMING_END) {
            return R.drawable.icon_baoming_success;
        }
        return getFindSaishiResultIconValue(context, state);
    }

    /**
     * 关注关系：1、2为已关注，0、3为未关注
     */
    private static boolean isFollow(int followtype) {
        // Any other value also counts as not followed.
        return followtype == 1 || followtype == 2;
    }

    public static int getZhuboFollowResultIconValue(int followtype) {
        // Both follow helpers share isFollow, so the icon and the background always agree.
        return isFollow(followtype) ? R.drawable.icon_zhubo_follow : R.drawable.icon_zhubo_unfollow;
    }

    public static int getZhuboFollowResultBackgroundView(int followtype) {
        return isFollow(followtype) ? R.drawable.follow_bg : R.drawable.bg_btn_unfollow;
    }

    /**
     * 动态的可见状态：0不生成，1仅自己，2仅好友，其余所有人
     */
    public static String getTweetSeeState(Context context, int state) {
        // Any state below 0 or above 2 is shown as visible to all.
        if (state == 0) {
            return context.getString(R.string.tweet_see_nocreate);
        } else if (state == 1) {
            return context.getString(R.string.see_only_self);
        } else if (state == 2) {
            return context.getString(R.string.tweet_see_friend);
        }
        return context.getString(R.string.see_all);
    }
}
