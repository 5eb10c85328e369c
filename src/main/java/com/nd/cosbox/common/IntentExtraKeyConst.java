/*
 * Holds the string keys under which Intent extras are put and read. A sender and a receiver agree
 * on a key by referencing the same constant. Each value is the literal key, so changing one here
 * breaks any code that still uses the old string directly.
 */
package com.nd.cosbox.common;

/**
 * Intent传中需要的KEY
 */
public class IntentExtraKeyConst {

    /**
     * The openid and token keys are a pair used for passing a login identity between screens.
     */
    public static final String OPENID = "openid";
    public static final String TOKEN = "token";

    public static final String RELAY = "relay";
    public static final String LIKE_TWEET = "like";
    public static final String COMMENT = "comment";
    public final static String RETWEET = "retweet";// 被转发的微博
    public final static String IS_ONLY_SINA = "is_only_sina";
    /**
     * 分类id
     */
    public final static String CATEGORY = "category";
    /**
     * true 可发帖
     */
    public final static String CAN_SEND = "can_send";
    public final static String OWNER = "owner";
    /**
     * 用于判断来自个人 or 单位,投稿 or 个人
     */
    public final static String REFLAG = "reflag";
    /**
     * 用于判断来自照片、拍照、等
     */
    public final static String RID = "rid";

    public final static String INTENT_TAGS = "intent_tags";
    public final static String INTENT_HONORS = "intent_honors";
    /**
     * The INTENT_USER_CHG_ values are bare field names, so they must stay distinct from the other
     * keys put into the same Intent. If two keys shared a value, the later extra would silently
     * overwrite the earlier one.
     */
    public final static String INTENT_USER_CHG_PHOTOURL = "photourl";
    public final static String INTENT_USER_CHG_BIRTHDAY = "birthday";
    public final static String INTENT_USER_CHG_GENDER = "gender";
    public final static String INTENT_USER_CHG_SIGHTML = "sightml";
    public final static String INTENT_USER_CHG_SID = "sid";
    public final static String WEIBO_TYPE = "weibo_type";
    public final static String DELETE_TWEET_ID = "deleteTweetId";
    /**
     * 传递微博Id
     */
    public final static String TWEET_ID = "tweet_id";
    public final static String RETWEET_ID = "retweet_id";
    public final static String WEIBO_ACTION_TYPE = "weiboActionType";
    public final static String IMG_PATHS = "img_paths";
    // 是否是从外部app跳入
    public final static String IS_FROM_OUTSIDE = "isFromOutside";
    // 发表文章
    public static final String TITLE = "title";
    public static final String CONTENT = "content";
    /**
     * The value is the short string "id", so any other extra put under "id" in the same Intent
     * would replace it.
     */
    public final static String LIKE_TWEET_ID = "id";
    /**
     * 表示是否为360全景
     */
    public final static String IS_360_PIC = "is_360_pic";

    public final static String TOPIC_INFO = "topicinfo";

    public final static String COMPOSE_MORE = "compose_more";

    public final static String TYPE_COMMENT = "type_comment";
    public final static String SINA_TWEET_ID = "sina_tweet_id";

    public final static String AFTER_DELETE_2_REFRESH = "afterDelete2Refresh";
}
