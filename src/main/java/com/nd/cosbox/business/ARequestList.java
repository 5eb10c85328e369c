/*
 * Holds the operation codes that each request's ParamModel carries beside a version string, such
 * as V1.2 or V2, to say which server call it wants. Codes have the form group-item and are
 * compared as text, so "0-10" is a different code from "0-1". No two constants here share a value.
 * Some requests in this package pass a literal code instead of a constant, for example "4-4",
 * "1-5" and "7-5", so changing a constant here does not reach those calls.
 */
package com.nd.cosbox.business;

/**
 * 网络请求方法定义(值必须是__-__的形式，和接口对应)
 * 
 */
public class ARequestList {
	
	/**
	 * Codes with the V1 prefix are paired with version V1.2 by the requests in this package,
	 * except V1_Report, which DongtaiReport sends under V2.
	 */
	public static final String V1_Tieba_Type = "21-1";// 贴吧类型

	public static final String V1_TiebaList = "4-1";// 帖子列表
	public static final String V1_TiebaList_My = "4-2";//我的帖子列表

	public static final String V1_TiebaPost = "2-1";// 发帖
	public static final String V1_TiebaEdit = "2-2";// 编辑
	public static final String V1_TiebaDelete = "2-3";//删除贴

	public static final String V1_TiebaDetail_RichText = "4-4";// 帖子详情
	public static final String V1_TiebaDetail_all = "5-7";//整合
	public static final String V1_TiebaReplyList = "5-6";//回帖列表
	public static final String V1_Tieba_Replys = "5-1";// 回帖
	
	/**
	 * 6-5 sits apart from the 6-1 to 6-4 moderation codes below. The client only forwards the
	 * string and does no checking of its own, so each value must match what the server expects.
	 */
	public static final String V1_Tieba_Up = "6-5";// 置顶
	public static final String V1_TiebaReplyPost = "3-1";// 回帖
	public static final String V1_TiebaReplyEdit = "3-2";// 编辑回帖
	public static final String V1_TiebaReplyDelete = "3-3";// 删除回帖
	public static final String V1_TiebaReply_Detail = "5-4";//回贴详情
	public static final String V1_TiebaReply_sec_reply = "5-5";//二级回帖

	public static final String V1_Tieba_Top = "6-1";// 顶置
	public static final String V1_Tieba_Shut = "6-2";// 关闭
	public static final String V1_Tieba_Digest = "6-3";// 加精
	public static final String V1_Tieba_Office = "21-2";//认证用户

	public static final String V1_Tieba_Store = "7-1";//收藏
	public static final String V1_Tieba_Store_Cancel = "7-2";//取消收藏
	public static final String V1_Tieba_Best_Answer = "24-1";//最佳答案
	
	/**
	 * Group 25 covers the medal calls; 25-4 is the code GetBatchMedalListRequest sends with a uid.
	 */
	public static final String V1_User_Metal_list = "25-1";//用户可以添加列表
	public static final String V1_User_Metal_Bind = "25-2";//用户绑定
	public static final String V1_User_Metal_Delete = "25-3";//删除绑定
	public static final String V1_User_Metal_Array = "25-4";//用户所拥有的勋章列表

	public static final String V1_Tieba_Vote = "26-1";// 投票
	public static final String V1_Tieba_Store_List = "7-4";//收藏列表
	public static final String V1_Tieba_Block = "6-4";// 屏蔽
	public static final String V1_Tieba_List_Theme = "23-1";// 分类
	public static final String V1_Tieba_Like = "8-1";// 点赞
	public static final String V1_Tieba_Like_Cancel = "8-4";// 取消点赞
	public static final String V1_Tieba_Reply_Like = "8-2";// 回帖点赞
	public static final String V1_Tieba_Reply_Like_Cancel = "8-5";// 取消回帖点赞
	public static final String V1_Tieba_Reply_Like_Num = "8-3";// 回帖点赞数
	public static final String V1_Game_Role = "18-1";// 小号锁定
	public static final String V1_Register = "17-1";// 注册
	public static final String V1_Search_By_Nickname = "17-3";// 按昵称搜索
	public static final String V1_Sign = "12-1";// 签名
	public static final String V1_Sign_Log = "12-2";// 签名历史
	public static final String V1_Qufu_List = "20-1";// 区服列表
	public static final String V1_New_Sid = "17-2";//获取新sid
	public static final String V1_Qufu_Change = "20-2";//切换区服
	public static final String V1_Report = "15-1";// 举报
	public static final String V1_Jifen_Minus = "11-2";//积分消耗
	/**
	 * The 0-x codes are sent with version V2 by the requests in this package, for example 0-3 by
	 * DongTaiPersonRequest and 0-4 by DongTaiTiebaListRequest.
	 */
	public static final String V2_User_Home = "0-3";//个人主页
	public static final String V2_Dongtai_List_User = "0-4";
	public static final String V2_Dongtai_Team = "0-2";
	public static final String V2_Team_List = "0-5";
	public static final String V2_Team_Info = "0-6";
	public static final String V2_Refresh_Live_Info = "0-7";// 刷新直播数据
	public static final String V2_Dongtai_Post = "0-1";// 发送动态帖子
	public static final String V2_Team_Members = "0-10";// 获取团队成员
	
	public static final String V1_Token_Icon = "10-1";// 上传icon
	public static final String V1_Token_File = "10-2";// 上传file

	// user
	public static final String V1_UserInfoDetail = "1-4";
	public static final String V1_UserChangeNickname = "1-5";
	public static final String V1_UserChangeInfo = "1-6";
}
