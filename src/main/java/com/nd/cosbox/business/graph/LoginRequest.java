/*
 * Builds the GraphQL mutations for account work: requesting SMS codes, signing in by phone, open
 * id or token, binding and unbinding phones and QQ, validating phones, resetting or changing
 * passwords, fetching a captcha and sending a PC gift. The constructor sends any of these strings
 * and parses the reply into LoginModel for the given handler. Passwords never go out as entered:
 * each is suffixed with Constants.SKEY and hashed with CommonUtils.getMD5 first. All sign-in
 * variants share getUserInfo and getTiebaInfo, so a field added there reaches every login path.
 */
package com.nd.cosbox.business.graph;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.business.base.GraphqlRequestBase;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.model.LoginModel;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.StringEscapeUtils;
import com.nd.cosbox.utils.StringUtils;

public class LoginRequest extends GraphqlRequestBase<LoginModel, Void> {

    public LoginRequest(RequestHandler<LoginModel> listener, String jsonParam) {
        super(1, GenURL(jsonParam), LoginModel.class, listener);

    }

    /**
     * 获取手机短信验证码相关参数
     *
     * @param phone
     * @param useType
     * @return
     */
    public static String getCode(String phone, int useType) {
        // Sends the escaped phone, the device subscriber id from StringUtils in the imei field,
        // and useType as a bare number. The reply carries only status and msg.
        return "mutation {\n" +
                " checkCode(\n" +
                "  phone:\""+StringEscapeUtils.escapeString(phone)+"\"\n" +
                "  imei:\""+ StringUtils.getSubscriberId(CosApp.mCtx)+"\"\n" +
                "  useType:" + useType + "\n" +
                "){\n" +
                "  status\n" +
                "  msg\n" +
                "}\n" +
                "}";
    }

    /**
     * 获取手机短信验证码相关参数,带验证码
     * @param phone
     * @param imgCode
     * @param useType
     * @return
     */
    public static String getCode(String phone,String imgCode, int useType) {
        // Same as the two-argument form, but it also sends the escaped imgCode value.
        return "mutation {\n" +
                " checkCode(\n" +
                "  phone:\""+StringEscapeUtils.escapeString(phone)+"\"\n" +
                "  imgCode:\""+StringEscapeUtils.escapeString(imgCode)+"\"\n" +
                "  imei:\""+ StringUtils.getSubscriberId(CosApp.mCtx)+"\"\n" +
                "  useType:" + useType + "\n" +
                "){\n" +
                "  status\n" +
                "  msg\n" +
                "}\n" +
                "}";
    }



    /**
     * The password goes out as MD5 of pwd plus SKEY. The user selection comes from getUserInfo and
     * is closed by the brace after it; getTiebaInfo follows as a sibling of user.
     */
    public static String loginByPhone(String phone,String pwd){
        return "mutation {\n" +
                "  signin(phone: \""+StringEscapeUtils.escapeString(phone)+"\", password: \""+ CommonUtils.getMD5(pwd + Constants.SKEY)+"\") {\n" +
                "    status\n" +
                "    msg\n" +
                "    user {\n" +
                getUserInfo() +
                "}\n"+getTiebaInfo()+
                "  }\n" +
                "}";
    }

    /**
     * openid and unionid are inserted unescaped; the selection matches every other signin variant.
     */
    public static String loginByOpenidAndUnionid(String openid, String unionid) {
        return "mutation {\n" +
                "  signin(openId: \"" + openid + "\",unionId:\"" + unionid + "\") {\n" +
                "    status\n" +
                "    msg\n" +
                "    user {\n" +
                getUserInfo() +
                "}\n" + getTiebaInfo() +
                "  }\n" +
                "}";
    }

    /**
     * Same signin mutation with openId as the only argument.
     */
    public static String loginByOpenid(String openid) {
        return "mutation {\n" +
                "  signin(openId: \"" + openid + "\") {\n" +
                "    status\n" +
                "    msg\n" +
                "    user {\n" +
                getUserInfo() +
                "}\n" + getTiebaInfo() +
                "  }\n" +
                "}";
    }

    /**
     * Sends the token as signin's only argument and asks for the same user and tiebaUser data as
     * the other sign-in forms.
     */
    public static String checkToken(String token) {
        return "mutation {\n" +
                "  signin(token: \"" + token + "\") {\n" +
                "    status\n" +
                "    msg\n" +
                "    user {\n" +
                getUserInfo() +
                "}\n" + getTiebaInfo() +
                "  }\n" +
                "}";
    }

    public static String unBindPhone(String msgCode,String phone){
        return "mutation{ \n" +
                "  unbindPhone(\n" +
                "    msgCode:\""+StringEscapeUtils.escapeString(msgCode)+"\"\n" +
                "    phone:\""+StringEscapeUtils.escapeString(phone)+"\"\n" +
                "  ){ status,msg }\n" +
                "}";
    }

    /**
     * The phone is trimmed before escaping, so surrounding spaces are dropped. oldPwd is hashed
     * the same way as the sign-in password, and the reply asks only for the user's id, uid and
     * name.
     */
    public static String  bindQQ(String openId,String phone,String oldPwd){
        return "mutation {\n" +
                "  bindQQ(openId: \""+openId+"\", phone: \""+StringEscapeUtils.escapeString(phone.trim())+"\", password: \""+CommonUtils.getMD5(oldPwd + Constants.SKEY)+"\") {\n" +
                "    status\n" +
                "    msg\n" +
                "    user {\n" +
                "      id\n" +
                "      uid\n" +
                "      name\n" +
                "    }\n" +
                "  }\n" +
                "}";
    }


    /**
     * The three validatePhone forms differ only in whether imgCode or msgCode is also sent; all
     * take their reply fields from getValidatePhoneInfo.
     */
    public static String validatePhone(String phone){
        return "mutation{ \n" +
                "  validatePhone(\n" +
                "    phone:\""+StringEscapeUtils.escapeString(phone)+"\"\n" +
                "  ){\n" + getValidatePhoneInfo() +
                "}\n" +
                "}";
    }

    public static String validatePhone(String phone,String imgcode){
        return "mutation{ \n" +
                "  validatePhone(\n" +
                "    phone:\""+StringEscapeUtils.escapeString(phone)+"\"\n" +
                "    imgCode:\""+StringEscapeUtils.escapeString(imgcode)+"\"\n" +
                "  ){\n" + getValidatePhoneInfo() +
                "}\n" +
                "}";
    }

    public static String validatePhoneByMsgCode(String phone,String msgcode){
        return "mutation{ \n" +
                "  validatePhone(\n" +
                "    phone:\""+StringEscapeUtils.escapeString(phone)+"\"\n" +
                "    msgCode:\""+StringEscapeUtils.escapeString(msgcode)+"\"\n" +
                "  ){\n" + getValidatePhoneInfo() +
                "}\n" +
                "}";
    }

    /**
     * Reply fields shared by the validatePhone queries, including the user's token.
     */
    private static String getValidatePhoneInfo(){
        return "status,msg,user { id,uid,name,password,avatar,telephone,token}";
    }

    /**
     * area is written as a bare number under areaid, while token and openid go in quotes
     * unescaped.
     */
    public static String sendPcGift(String token, String openid, int area) {
        return "mutation {\n" +
                "  sendPcGift(token: \""+token+"\", openid: \""+openid+"\", areaid:"+area+") {\n" +
                "    status\n" +
                "    msg\n" +
                "  }\n" +
                "}";
    }

    /**
     * Field list for the user block of every signin; it starts with tmpTeams and ends with the
     * team block, and the caller adds user's closing brace after it. Commas, spaces and line
     * breaks all separate fields here, as GraphQL treats commas as whitespace.
     */
    private static String getUserInfo(){
        String s = "tmpTeams {id, name,logo,description,slogen, status,address,longitude,latitude, section\n" +
                "    winRate, avgKill, uid,duelGoingOn{status,money},leader{uid,name,avatar},members {id,name,avatar,isAdmin ,uid }\n" +
                "    },    id,sid,uid,systemTweetSwitch,buyHeroTweet,buySkinTweet,danChangeTweet,MVPTweet,giftTweet,postTweet,betTweet,teamTweet,duelTweet,showMap,password,hasRecieveBonus,openid,section,name,avatar,token,earning,IDNumber,account,soulGold rateOfReturn\n" +
                "    sex,isAdmin,email,homePage,qq,signature,telephone,chatGroups {id,name,logo,leader{id,uid,name,avatar},members{id,uid,name,avatar}},longitude,latitude\n" +
                "    latestLoginTime,realName,birthday,stuCard,avgKill,winRate\n" +
                "    adeptHero,adeptPosition\n" +
                "    city {id,name,quanPin,jianPin,isHot}\n" +
                "    university {id, name,quanPin,jianPin}\n" +
                "    team {id, name,logo,description,slogen, status,address,longitude,latitude, section\n" +
                "    winRate, avgKill, uid,duelGoingOn{status,money},leader{uid,name,avatar},members {id,name,avatar,isAdmin ,uid }\n" +
                "    }";
        return s;

    }

    public static String getCaptchaInfo() {
        return "mutation { captcha { status,msg,code,svg } }";
    }

    /**
     * Sends the escaped phone and msgCode with the new password hashed as MD5 of password plus
     * SKEY; no old password is sent.
     */
    public static String setPassword(String phone, String password, String code) {
        return "mutation{ \n" +
                "  resetPassword(\n" +
                "    phone:\""+StringEscapeUtils.escapeString(phone)+"\"\n" +
                "    newPassword:\""+CommonUtils.getMD5(password + Constants.SKEY)+"\"\n" +
                "    msgCode:\""+StringEscapeUtils.escapeString(code)+"\"\n" +
                "  ){\n" +
                "    status\n" +
                "    msg\n" +
                "  }\n" +
                "}";
    }

    /**
     * The bindPhone: prefix aliases the result under its own name. The token is not escaped; phone
     * and code are.
     */
    public static String bindPhone(String token, String phone, String msgcode) {
        return "mutation {\n" +
                " bindPhone:bindPhone( \n" +
                "  token:\"" + token + "\"\n" +
                "  phone:\"" + StringEscapeUtils.escapeString(phone) + "\"\n" +
                "  code:\"" + StringEscapeUtils.escapeString(msgcode) + "\"\n" +
                "){\n" +
                "  status \n" +
                "  msg\n" +
                "}\n" +
                "}";
    }

    /**
     * Same resetPassword mutation as setPassword, but it sends oldPassword instead of msgCode.
     * Both passwords get the SKEY suffix, so modifyPassword(p, "a", "b") sends MD5("a"+SKEY) and
     * MD5("b"+SKEY).
     */
    public static String modifyPassword(String phone, String oldPwd, String newPwd) {
        return "mutation{ \n" +
                "  resetPassword(\n" +
                "    phone:\""+StringEscapeUtils.escapeString(phone)+"\"\n" +
                "    oldPassword:\""+CommonUtils.getMD5(oldPwd + Constants.SKEY)+"\"\n" +
                "    newPassword:\""+CommonUtils.getMD5(newPwd + Constants.SKEY)+"\"\n" +
                "  ){\n" +
                "    status\n" +
                "    msg\n" +
                "  }\n" +
                "}";
    }

    /**
     * Selection for the tiebaUser sibling of user in signin replies. The comma before the closing
     * brace is harmless because GraphQL ignores commas.
     */
    private static String getTiebaInfo(){
        return " tiebaUser { sid,uid,userName,photoUrl,credits,reduceExperience,currentExperience," +
                "currentTotalCredit,isfisrtLogin,nametimes\n" +
                "groupid,groupName,roleinfo,rank,nextExp,rankName,}" ;
    }
}
