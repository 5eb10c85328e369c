/*
 * Shows a betting comment the user wants to report and sends the report. The BetComment arrives as
 * a serializable intent extra; onCreate stores it, init binds the views and listeners, and
 * initData fills the header with author, time, text and avatar. onClick keeps the four reason
 * radio buttons mutually exclusive and records the chosen reason. The report button checks the
 * network and the choice, then asks for confirmation before queuing the request. ReportBetCommon
 * handles the reply by closing the loading dialog and, on success, the screen.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.graph.ReplyRequest;
import com.nd.cosbox.business.graph.model.BetComment;
import com.nd.cosbox.business.graph.model.BetCommentList;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.widget.CustomDialog;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 竞猜评论举报
 */
public class ReportBetCommonActivity extends BaseNetActivity {

	TextView txt_name, txt_user, txt_time, txt_content, txt_type;
	CircleImageView civIcon;
	RadioButton rb_ljgg, rb_wgnr, rb_eygs, rb_cfft;
	Button btn_report;
	/**
	 * Intent extra key under which startActivity stores the BetComment and onCreate reads it back.
	 */
	public static String PARAM_MODEL = "model";
	BetComment reportModel;
	/**
	 * Reftype values compared in reportType to pick the type label; any other value leaves the
	 * label as laid out.
	 */
	public static String TYPE_DONGTAI_THEME = "dongtai";
	public static String TYPE_DONGTAI_REPLY = "dongtai_reply";
	// selected report reason, -1 while none is chosen
	int report_num = -1;

	/**
	 * The model travels as a Serializable extra, so onCreate must read it with
	 * getSerializableExtra under the same key.
	 */
	public static void startActivity(Context mCtx, BetComment model) {
		Intent actIntent = new Intent(mCtx, ReportBetCommonActivity.class);
		actIntent.putExtra(PARAM_MODEL, model);
		mCtx.startActivity(actIntent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bet_report);
		reportModel = (BetComment) getIntent().getSerializableExtra(PARAM_MODEL);
		setTitle(R.string.report);
		init();
	}

	void init() {
		txt_user = (TextView) findViewById(R.id.report_user);
		civIcon = (CircleImageView) findViewById(R.id.icon);
		txt_name = (TextView) findViewById(R.id.name);
		txt_time = (TextView) findViewById(R.id.time);
		txt_content = (TextView) findViewById(R.id.content);
		rb_ljgg = (RadioButton) findViewById(R.id.rb_ljgg);
		rb_wgnr = (RadioButton) findViewById(R.id.rb_wgnr);
		rb_eygs = (RadioButton) findViewById(R.id.rb_eygs);
		rb_cfft = (RadioButton) findViewById(R.id.rb_cfft);
		btn_report = (Button) findViewById(R.id.btn_report);
		txt_type = (TextView) findViewById(R.id.report_type);

		rb_ljgg.setOnClickListener(this);
		rb_wgnr.setOnClickListener(this);
		rb_eygs.setOnClickListener(this);
		rb_cfft.setOnClickListener(this);
		// btnBack comes from the base activity; routing it here lets onClick finish the screen.
		btnBack.setVisibility(View.VISIBLE);
		btnBack.setOnClickListener(this);
		btn_report.setOnClickListener(this);
		initData();
	}

	void initData() {
		// A missing extra leaves every header view at its layout default.
		if (reportModel != null) {
			reportType();
			txt_user.setText(reportModel.getUser().getName());
			txt_name.setText(reportModel.getUser().getName());
			txt_time.setText(TimeUtil.format2HumanTime(reportModel.getCreateTime()));
			// A null body hides the text view instead of showing an empty line; otherwise smileys
			// are rendered at size 32.
			if (reportModel.getContent() == null) {
				txt_content.setVisibility(View.GONE);
			} else {
				txt_content.setText(TiebaUtils.resolveSmiley(this, reportModel.getContent(), 32));
			}
			ImageLoader.getInstance().displayImage(reportModel.getUser().getAvatar(), civIcon,
					CosApp.getDefaultImageOptions(R.drawable.default_icon));
		}
	}
	
	private void reportType() {
		if (TYPE_DONGTAI_REPLY.equals(reportModel.getReftype())) {
			txt_type.setText(R.string.type_dongtai_reply);
		} else if(TYPE_DONGTAI_THEME.equals(reportModel.getReftype())) {
			txt_type.setText(R.string.type_dongtai);
		}
	}

	@Override
	public void onClick(View v) {
		// The radio buttons are driven by hand: all four are cleared and only the clicked one is
		// checked, so one stays selected. The codes are not in field order: ljgg 0, cfft 1, wgnr
		// 2, eygs 3. The report button's background also switches once any reason is picked.
		if (v == rb_ljgg || v == rb_wgnr || v == rb_eygs || v == rb_cfft) {
			rb_ljgg.setChecked(false);
			rb_wgnr.setChecked(false);
			rb_eygs.setChecked(false);
			rb_cfft.setChecked(false);
			btn_report.setBackgroundResource(R.drawable.bg_btn_charge);
			if (v == rb_ljgg) {
				rb_ljgg.setChecked(true);
				report_num = 0;
			} else if (v == rb_cfft) {
				rb_cfft.setChecked(true);
				report_num = 1;
			} else if (v == rb_wgnr) {
				rb_wgnr.setChecked(true);
				report_num = 2;
			} else if (v == rb_eygs) {
				rb_eygs.setChecked(true);
				report_num = 3;
			}
		} else if (v == btn_report) {
			if (!HttpToolKit.isNetworkAvailable(this)) {
				CommonUI.toastMessage(this, getString(R.string.please_connect_network));
			} else {
				// The -1 sentinel blocks sending until a reason is picked.
				if (report_num == -1) {
					CommonUI.toastMessage(getApplicationContext(), getResources().getString(R.string.report_choose_one));
				} else {
					// The analytics event is logged when the confirmation dialog opens, before the
					// user confirms.
					MobclickAgent.onEvent(this, "report_count");
					CustomDialog.Builder builder = new CustomDialog.Builder(this);
					builder.setMessage(getResources().getString(R.string.is_cancel_report));
					builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							CommonUI.loading(ReportBetCommonActivity.this);
							// Sends the comment id and reason code with the session token and an
							// empty extra text; the loading dialog shown just before is closed by
							// either ReportBetCommon callback.
							ReplyRequest sendRequest = new ReplyRequest(new ReportBetCommon(), ReplyRequest.reportBetComment(CosApp.getToken(), reportModel.getId(),
									report_num, ""));
							mRequestQuee.add(sendRequest);
						}
					});
					builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}
			}
		} else if (v == btnBack) {
			finish();
		}
	}

	/**
	 * On error only the loading dialog closes, so the user stays here and can retry. On success
	 * the server message, if present, is toasted, and the screen finishes even when reportComment
	 * is null.
	 */
	private class ReportBetCommon implements RequestHandler<BetCommentList> {
		@Override
		public void onErrorResponse(VolleyError error) {
			CommonUI.MissLoadingDialog();
		}

		@Override
		public void onResponse(BetCommentList response) {
			CommonUI.MissLoadingDialog();
			if (response.reportComment != null) {
				CommonUI.toastMessage(mCtx, response.reportComment.getMsg());
			}
			mCtx.finish();
		}
	}

}
