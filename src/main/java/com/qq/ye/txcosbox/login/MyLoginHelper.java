/*
 * Wraps one WtloginHelper in a process-wide singleton that starts password, passwordless and
 * signature-based logins, and caches what a successful login leaves behind: the account, its
 * WUserSigInfo and a lazily resolved uin. The login methods return the SDK's result code. The SDK
 * reports the outcome to the WtloginListener set through setLoginListener, normally a
 * MyWtloginListener. On code 0 that listener calls onLoginSuccess to fill the cache, shows a
 * dialog for other codes, and then notifies a LoggedInCallback. getSig, getStWeb, getUin,
 * getAccountInfo and clearCurTicket read the cache, so they return null or -1, or do nothing,
 * until onLoginSuccess has run.
 */
package com.qq.ye.txcosbox.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.nd.cosbox.CosApp;
import com.qq.ye.txcosbox.CosQQApp;
import com.qq.ye.txcosbox.login.utils.Convert;

import java.lang.ref.WeakReference;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

public class MyLoginHelper {

	public static final String PSKEY_DOMAIN = "reader.qq.com";

	/**
	 * Written only by onLoginSuccess and cleared by reset; getAccountInfo and clearCurTicket are
	 * keyed on it.
	 */
	private String mCurUserAccount;
	private WUserSigInfo mUserSigInfo;
	/**
	 * -1 means not yet resolved; getUin fills it on demand.
	 */
	private long mUserUin;

	/**
	 * Built eagerly when the class is first used, and the constructor reads CosApp.getInstance()
	 * at that moment.
	 */
	public static final MyLoginHelper mInstance = new MyLoginHelper();

	public static MyLoginHelper getInstance() {
		return mInstance;
	}	
	
	/**
	 * mAppid and mSubAppid are the ids this class passes to the SDK login, clear and quick-login
	 * calls below.
	 */
	public final long mAppid = 769047801;
	public final long mOpenAppid = 101000001;
	public final long mSubAppid = 1;
	public final long mSmsAppid = 9;
	public final long mDstAppid = 17;
	public final long mDstSubAppid = 1;

	/**
	 * Signature bit map requested by both login methods, passed through unchanged.
	 */
	public final int MAIN_SIG_MAP = 9965600;
	
	public static final int REQ_VCODE = 2;
	public static final int REQ_QLOGIN = 256;

	private WtloginHelper mLoginHelper = null;

	private MyLoginHelper() {	
		// Starts at -1 so the first getUin performs a lookup.
		mUserUin = -1;
		mUserSigInfo = null;
		
        mLoginHelper = new WtloginHelper(CosApp.getInstance());
        mLoginHelper.SetImgType(4);
	}

	/**
	 * The SDK decides the path: if IsNeedLoginWithPasswd returns false, userPasswd is ignored and
	 * GetStWithoutPasswd is called with mAppid as both the source and the destination app id.
	 */
	public int login(String userAccount, String userPasswd) {
		WUserSigInfo userSigInfo = new WUserSigInfo();
		// Adds PSKEY_DOMAIN so a pskey for that domain is requested along with the main
		// signatures.
		userSigInfo._domains.add(PSKEY_DOMAIN);
		
		int ret = 0;
    	
		//清除上次登录的数据
		reset();
		
		if (mLoginHelper.IsNeedLoginWithPasswd(userAccount, mAppid)) {
			ret = mLoginHelper.GetStWithPasswd(userAccount, mAppid, mSubAppid, MAIN_SIG_MAP, userPasswd, userSigInfo);
		} else {
			ret = mLoginHelper.GetStWithoutPasswd(userAccount, mAppid, mAppid, mSubAppid, MAIN_SIG_MAP, userSigInfo);
		}
		
		return ret;
	}

	private void reset() {
		mCurUserAccount = null;
		mUserSigInfo = null;
		mUserUin = -1;
	}
	
	/**
	 * Reuses the uin and signatures already held in userSigInfo and sends an empty password
	 * string.
	 */
	public int login(WUserSigInfo userSigInfo) {
		// 自动登录
		
    	//清除上次登录的数据
		reset();
		
		return mLoginHelper.GetStWithPasswd(userSigInfo.uin, mAppid, mSubAppid, MAIN_SIG_MAP, "", userSigInfo);
	}
	
	public void setLoginListener(WtloginListener listener) {
		mLoginHelper.SetListener(listener);
	}

	/**
	 * Called by the listener when a login returns 0. It caches the account and signatures, then
	 * calls getUinString only for its side effect: reset left mUserUin at -1, so the
	 * GetBasicUserInfo lookup runs here.
	 */
	public void onLoginSuccess(String userAccount, WUserSigInfo userSigInfo) {
		mCurUserAccount = userAccount;
		mUserSigInfo = userSigInfo;
	
		getUinString();
	}

	public WUserSigInfo ResolveQloginIntent(Intent data) {
		return mLoginHelper.ResolveQloginIntent(data);
	}
	
	public byte [] getPictureData(String userAccount) {
		return mLoginHelper.GetPictureData(userAccount);
	}
	
	public String getPicturePromptValue(String userAccount) {
		return mLoginHelper.GetPicturePromptValue(userAccount);
	}

	/**
	 * Returns the SDK's time difference as a decimal string; for example, -3 becomes "-3".
	 */
	public String getTimeDifference() {
		long diff = mLoginHelper.GetTimeDifference();
		return String.valueOf(diff);
	}
	
	public void CheckPictureAndGetSt(String userAccount, byte[] userInputString, WUserSigInfo userSigInfo) {
		mLoginHelper.CheckPictureAndGetSt(userAccount, userInputString, userSigInfo);
	}
	
	public void RefreshPictureData(String userAccount, WUserSigInfo userSigInfo) {
		mLoginHelper.RefreshPictureData(userAccount, userSigInfo);
	}
	
	public void clearTicket(String account) {
		// A null or empty account is ignored, so clearCurTicket does nothing after reset or before
		// any login.
		if (!TextUtils.isEmpty(account)) {
			mLoginHelper.ClearUserLoginData(account, mAppid);
		}
	}

	public void clearCurTicket() {
		clearTicket(mCurUserAccount);
	}

	public static void showDialog(Context context, String strMsg) {
		// Returns without showing a dialog when there is no context or the Activity is finishing,
		// so no dialog is attached to a window that is closing.
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage(strMsg);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
	
	/**
	 * Uses the fixed title when the ErrMsg title is empty. Nothing is shown if msg is null or its
	 * message is null or empty.
	 */
	public static void showDialog(Context context, ErrMsg msg) {
		if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		if (msg != null)
		{
			String strTitle = msg.getTitle();
			String strMsg = msg.getMessage();
			
			if ((strTitle != null) && (strTitle.length() > 0)) {
				builder.setTitle(strTitle);	
			} else {
				builder.setTitle("提示");
			}
			
			if ((strMsg != null) && (strMsg.length() > 0)) {
				builder.setMessage(strMsg);
				builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}
		}
	}
	
	/**
	 * Private variants that return the same SDK values as getPictureData and
	 * getPicturePromptValue.
	 */
	private byte[] GetPictureData(String uin) {
		byte[] pictureData = mLoginHelper.GetPictureData(uin);
		return pictureData;
	}
	
	private String GetPicturePromptValue(String uin) {
		String pictureData = mLoginHelper.GetPicturePromptValue(uin);
		return pictureData;
	}

	public Intent PrepareQloginIntent() {
		// Passes CosQQApp.getVersionName() as the version string of the quick-login intent.
		return mLoginHelper.PrepareQloginIntent(mAppid, mSubAppid, CosQQApp.getVersionName());
	}
	
	/**
	 * Returns null before a successful login or when the cached signatures lack that ticket;
	 * otherwise it returns the ticket bytes converted by util.buf_to_string.
	 */
	public String getSig() {
		if (null != mUserSigInfo) {
			Ticket ticket = WtloginHelper.GetUserSigInfoTicket(mUserSigInfo, 0x40); //_WTLOGIN_A2
			
			if (ticket != null) {
				return util.buf_to_string(ticket._sig);
			}
		}
		return null;
	}
	
	public String getStWeb() {
		if (null != mUserSigInfo) {
			Ticket ticket = WtloginHelper.GetUserSigInfoTicket(mUserSigInfo, 0x20); //_WTLOGIN_ST
			
			if (ticket != null) {
				return util.buf_to_string(ticket._sig);
			}
		}
		return null;
	}


	/**
	 * If the lookup fails, mUserUin stays -1 and the lookup is retried on the next call. Example:
	 * after reset, GetBasicUserInfo yields uin 12345, which is cached, and later calls return
	 * 12345 without querying the SDK.
	 */
	public long getUin() {
		if (-1 == mUserUin) {
			AccountInfo account = getAccountInfo();
			
			if (account != null) {
				mUserUin =  account.getUin();
			}
		}
		return mUserUin;
	}

	public String getUinString() {
		return String.valueOf(getUin());
	}
	
	/**
	 * Builds a new AccountInfo on every call from the SDK's stored basic info. It returns null
	 * when there is no current account or GetBasicUserInfo returns false. The age is taken from
	 * the first element of _age.
	 */
	public AccountInfo getAccountInfo() {
		AccountInfo result = null;
		
		String strUserAccount = mCurUserAccount;
		
		if (!TextUtils.isEmpty(strUserAccount)) {
			WloginSimpleInfo loginInfo = new WloginSimpleInfo();
			
			boolean getInfoRet = mLoginHelper.GetBasicUserInfo(strUserAccount, loginInfo);

			if (getInfoRet) {
				result = new AccountInfo();
				result.setAccount(strUserAccount);
				result.setUin(loginInfo._uin);
				result.setAge(loginInfo._age[0]);
				result.setNickName(Convert.bytesToStr(loginInfo._nick));
				result.setFaceUrl(Convert.bytesToStr(loginInfo._img_url));
			}
		}

		return result;
	}

	public boolean isNeedLoginWithPasswd(String userAccount) {
		if (mLoginHelper != null) {
			return mLoginHelper.IsNeedLoginWithPasswd(userAccount, mAppid);
		}
		
		// With no helper, callers are told that a password is needed.
		return true;
	}

	/**
	 * Holds the Activity and the callback weakly so a pending login does not keep them alive. Once
	 * either is collected, showDialog receives null and returns, or the callback is skipped.
	 */
	public static class MyWtloginListener extends WtloginListener {

	    private WeakReference<Activity> mActivityContext;
	    private WeakReference<LoggedInCallback> mCb;
	    
		public MyWtloginListener(Activity context,  LoggedInCallback cb) {
			mActivityContext = new WeakReference<Activity>(context);
			mCb = new WeakReference<MyLoginHelper.LoggedInCallback>(cb);
		}
	
		/**
		 * Code 0 caches the login and logs ticket lifetimes and sizes. Codes 41 and 116 show a
		 * dialog only when an LHSIG ticket exists. Code 2 rewrites errMsg before showing it, and
		 * any other code shows errMsg unchanged. Every code other than 0, including 41 and 116,
		 * reaches onLoginFailed.
		 */
		@Override
		public void OnGetStWithPasswd(String userAccount, long dwSrcAppid, int dwMainSigMap, long dwSubDstAppid,
		    String userPasswd, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
	    	switch (ret) {
		    	case 0:
		    	{
					// Runs before the callback, so a callback reading getUin or getSig already
					// sees the new login.
					MyLoginHelper.getInstance().onLoginSuccess(userAccount, userSigInfo);

					Ticket tk = WtloginHelper.GetUserSigInfoTicket(userSigInfo, 0x40); //_WTLOGIN_A2
					util.buf_to_string(tk._sig);
					// ticket contents stay out of the log, only their lifetime and size are logged
					util.LOGI("a2 create_time:" + tk._create_time + " expire_time:" + tk._expire_time);
					tk = WtloginHelper.GetUserSigInfoTicket(userSigInfo, 0x1000); //_WTLOGIN_SKEY
						util.LOGI("skey length: " + (tk._sig == null ? 0 : tk._sig.length));
			            byte [] sid = WtloginHelper.GetTicketSig(userSigInfo, 0x80000);  //sid
			            util.LOGI("sid length: " + (sid == null ? 0 : sid.length));
			            byte [] pskey = WtloginHelper.GetTicketSig(userSigInfo, 0x100000);  //pskey
			            util.LOGI("pskey length: " + (pskey == null ? 0 : pskey.length));
						// Any exception while reading or logging these extra tickets is caught and
						// dropped, so the callback below still runs.
						try {
				            byte [] openid;
			                 // Each ticket bit yields two values: its key (openid) and its sig
			                 // (access token). Likewise 0x1000000 gives pf and pfkey.
			                 openid = WtloginHelper.GetTicketSigKey (  //openid
			                		userSigInfo, 0x8000
			                );
			                
			                byte [] access_token;
			                 access_token = WtloginHelper.GetTicketSig (  //accesstoken
			                		userSigInfo, 0x8000
			                );
			                
			                byte [] pay_token;
			                 pay_token = WtloginHelper.GetTicketSig (  //paytoken
			                		userSigInfo, 0x800000
			                );
			                byte [] pf;
			                 pf = WtloginHelper.GetTicketSig (  //pf
			                		userSigInfo, 0x1000000
			                );
			                byte [] pf_key;
			                 pf_key = WtloginHelper.GetTicketSigKey (  //pfkey
			                		userSigInfo, 0x1000000
			                );
		                 util.LOGI("openid: " + util.buf_to_string(openid));
		                 util.LOGI("accesstoken length: " + (access_token == null ? 0 : access_token.length));
		                 util.LOGI("paytoken length: " + (pay_token == null ? 0 : pay_token.length)
		                		 + " pf: " + new String(pf) + " pfkey length: " + (pf_key == null ? 0 : pf_key.length));
	
						} catch (Exception e) {
						}
			    		
		    	}	
		    	break;
		    	case 41:
		    	case 116:
		    		Ticket tk = WtloginHelper.GetUserSigInfoTicket(userSigInfo, 0x400000);  //_WTLOGIN_LHSIG;
		    		if (tk != null) {
		                util.LOGI("lhsig create_time:" + tk._create_time
		                          + " expire_time:" + tk._expire_time);
		    			showDialog(mActivityContext.get(), ret + " => " + errMsg.getMessage() + " " + errMsg.getOtherinfo() + " => " + util.buf_to_string(tk._sig));
		    		}

		    		break;
		    	case 2:
		    		// These fixed texts replace the SDK's text, and the callback's onLoginFailed
		    		// receives the same modified errMsg.
		    		errMsg.setTitle("登录失败");
		    		errMsg.setMessage("帐号或密码错误");
					showDialog(mActivityContext.get(), errMsg);
			    	break;
		    	default:
					showDialog(mActivityContext.get(), errMsg);
		    		break;
	    	}
	    	
	        // Reached for every result code, after any dialog has been shown.
	        LoggedInCallback callback = mCb.get();
	        
	        if (callback != null) {
	        	if (ret == 0) {
	            	callback.onLoginSuccess(userAccount);
	        	}
	        	else {
	            	callback.onLoginFailed(userAccount, errMsg, ret);
	        	}
	        }
	    }

		/**
		 * Follows the same success path as the password variant. Code 15 shows a fixed prompt
		 * instead of errMsg, but the callback still receives the SDK's errMsg and code 15.
		 */
		@Override
		public void OnGetStWithoutPasswd(String account, long dwSrcAppid, long dwDstAppid, 
	    		int dwMainSigMap, long dwSubDstAppid, WUserSigInfo userSigInfo, int ret, ErrMsg errMsg) {
	    	if (ret == 0) {
				MyLoginHelper.getInstance().onLoginSuccess(account, userSigInfo);
				
				Ticket tk = WtloginHelper.GetUserSigInfoTicket(userSigInfo, 0x40); //_WTLOGIN_A2
				util.buf_to_string(tk._sig);
				// ticket contents stay out of the log, only their lifetime and size are logged
				util.LOGI("st create_time:" + tk._create_time + " expire_time:" + tk._expire_time);
				try {
		            byte [] openid;
	                 openid = WtloginHelper.GetTicketSigKey (  //openid
	                		userSigInfo, 0x8000
	                );
	                byte [] access_token;
	                 access_token = WtloginHelper.GetTicketSig (  //accesstoken
	                		userSigInfo, 0x8000
	                );
	                byte [] pay_token;
	                 pay_token = WtloginHelper.GetTicketSig (  //paytoken
	                		userSigInfo, 0x800000
	                );
	                byte [] pf;
	                 pf = WtloginHelper.GetTicketSig (  //pf
	                		userSigInfo, 0x1000000
	                );
	                byte [] pf_key;
	                 pf_key = WtloginHelper.GetTicketSigKey (  //pfkey
	                		userSigInfo, 0x1000000
	                );
	                 util.LOGI("openid: " + util.buf_to_string(openid));
	                 util.LOGI("accesstoken length: " + (access_token == null ? 0 : access_token.length));
	                 util.LOGI("paytoken length: " + (pay_token == null ? 0 : pay_token.length)
	                		 + " pf: " + new String(pf) + " pfkey length: " + (pf_key == null ? 0 : pf_key.length));

				} catch (Exception e) {
				}
					    		
	    	} else if (ret == 15) {
				showDialog(mActivityContext.get(), "请重新输入登录密码");
	    	} else {
	    		showDialog(mActivityContext.get(), errMsg);
	    	}
	    	
	    	LoggedInCallback callback = mCb.get();
	        
	    	if (callback != null) {
	    		if (ret == 0) {
		            callback.onLoginSuccess(account);
		        }
		        else {
		            callback.onLoginFailed(account, errMsg, ret);
		        }
	    	}
		}
	}
	
	/**
	 * Receives the final outcome from MyWtloginListener: the account on success, or the SDK's
	 * ErrMsg and result code on failure.
	 */
	public static interface LoggedInCallback {
	    void onLoginSuccess(String account);
	    void onLoginFailed(String account, ErrMsg errMsg, int ret);
	}
}
