/*
 * Shows a duel's two teams with a QR code for its bet-detail page, and lets the user share or save
 * a snapshot of that view. startActivity puts the Duel in the intent as a serializable extra.
 * onCreate reads it back and binds the views; if a duel is present, it also writes and displays
 * the QR image, fills in the team info and builds the share dialog. The share button draws the pic
 * view to a bitmap, saves it under a timestamp name and passes the path to the dialog, whose Tieba
 * and local-save choices come back through ShareClick. mFileName is the state that ties the last
 * saved snapshot to the Tieba post.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.graph.model.Duel;
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.Constants;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.QRCodeUtil;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;

/**
 * 邀战投注签二维码
 */
public class DuelBetQRCodeActivity extends BaseNetActivity
{

	/**
	 * Read from the launching intent; when the extra is missing it stays null, and no QR code,
	 * team info or share dialog is set up.
	 */
	private Duel duel;

	/**
	 * Extra key written by startActivity and read by onCreate.
	 */
	public final static String Duel = "duel";
	private TextView tvLeftName;
	private TextView tvRightName;
	private ImageView ivLeftHead;
	private ImageView ivRightHead;
	private ImageView qrcode;
	private TextView tvLeftWin;
	private TextView tvRightWin;
	private View pic;
	private ShareDialogFragment shareDialog;
	/**
	 * Name of the most recent snapshot, set by the share button and doSave and read by
	 * toTiebaPostActivity to build the image path.
	 */
	String mFileName;

	/**
	 * The Duel must be Serializable because onCreate reads it back with getSerializableExtra.
	 */
	public static void startActivity(Context context, Duel duel)
	{
		Intent intent = new Intent(context, DuelBetQRCodeActivity.class);
		intent.putExtra(Duel, duel);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_duelbet_qrcode);
		if (getIntent() != null)
			duel = (Duel) getIntent().getSerializableExtra(Duel);
		setTitle(R.string.duel_bet_qrcode_title);
		// initView must run before the code below, which writes into the views it binds.
		initView();

		if (null != duel)
		{
			ShareClick click = new ShareClick(this);
			// Created only when a duel exists, and onClick checks it for null, so without a duel
			// the share button does nothing.
			shareDialog = new ShareDialogFragment(1024, false);
			shareDialog.overaddListener(R.string.share_tieba, click);
			shareDialog.overaddListener(R.string.share_local, click);
			// The output name is the files-dir path plus the duel id, so id 42 gives a name ending
			// in 42.png.
			String img = getFilesDir().getPath() + duel.getId() + ".png";
			// The encoded text is the bet base URL, the detail path and the duel id; the 200 by
			// 200 image is displayed only if createQRImage returns true.
			if (QRCodeUtil.createQRImage(Constants.DUEL_BET_BASE_URL + Constants.DUEL_BET_DETAIL_URL + duel.getId(),
			        200, 200, null, img))
			{
				mImageLoader.displayImage("file://" + img, qrcode, mDpOption);
			}
			setView(duel);
		}
	}

	private void initView()
	{
		// 处理title
		btnBack.setVisibility(View.VISIBLE);
		btnRight.setImageResource(R.drawable.icon_share_golden);
		btnRight.setVisibility(View.VISIBLE);
		pic = findViewById(R.id.pic);
		qrcode = (ImageView) findViewById(R.id.qrcode);
		ivLeftHead = (ImageView) findViewById(R.id.iv_left_logo);
		ivRightHead = (ImageView) findViewById(R.id.iv_right_logo);
		tvLeftName = (TextView) findViewById(R.id.tv_left_name);
		tvRightName = (TextView) findViewById(R.id.tv_right_name);
		tvLeftWin = (TextView) findViewById(R.id.tv_left_rate);
		tvRightWin = (TextView) findViewById(R.id.tv_right_rate);
	}

	/**
	 * The left side comes from the start team and the right side from the accept team, and each
	 * side is skipped when its team is null; the win-rate text is formatted from getDuelTime and
	 * getPercentWinRate.
	 */
	private void setView(Duel team)
	{
		Team t = duel.getStartTeam();
		if (t != null)
		{
			mImageLoader.displayImage(t.getLogo(), ivLeftHead, CosApp.getDefaultImageOptions());
			tvLeftName.setText(t.getName());
			tvLeftWin.setText(getResources().getString(R.string.appoint_war_detail_win_rate, t.getDuelTime(),
			        t.getPercentWinRate()));

		}

		Team acceptT = duel.getAcceptTeam();

		if (acceptT != null)
		{
			mImageLoader.displayImage(acceptT.getLogo(), ivRightHead, CosApp.getDefaultImageOptions());
			tvRightName.setText(acceptT.getName());
			tvRightWin.setText(getResources().getString(R.string.appoint_war_detail_win_rate, acceptT.getDuelTime(),
			        acceptT.getPercentWinRate()));
		}
	}

	@Override
	public void onClick(View view)
	{
		super.onClick(view);
		int id = view.getId();
		switch (id)
		{
		case R.id.btnRight:
			// A timestamp name gives each snapshot its own file, so an earlier share's image is
			// not overwritten.
			mFileName = System.currentTimeMillis() + ".png";
			if (null != shareDialog)
			{
				if (CommonUtils.getandSaveCurrentImage(this, mFileName, getBitmap()))
				{
					// This path is built the same way as in toTiebaPostActivity and doSave.
					shareDialog.sharePic(this, CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName,
					        3, "my record");
				}
			}
			break;
		}
	}

	/**
	 * The bitmap has the pic view's current size, so the view must already be laid out, because
	 * Bitmap.createBitmap rejects a zero width or height.
	 */
	private Bitmap getBitmap()
	{
		Bitmap returnedBitmap = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(returnedBitmap);
		pic.draw(canvas);
		return returnedBitmap;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Passes results on to the Umeng share SDK so that share flows it started can finish.
		UMShareAPI.get(mCtx).onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Static nested class holding an explicit activity reference; it maps the dialog's
	 * string-resource choice ids to actions.
	 */
	private static class ShareClick implements ShareDialogFragment.MediaListener
	{
		DuelBetQRCodeActivity activity;

		ShareClick(DuelBetQRCodeActivity activity)
		{
			this.activity = activity;
		}

		@Override
		public void onChoose(int name)
		{
			if (name == R.string.share_tieba)
			{
				activity.toTiebaPostActivity();
			}
			else if (name == R.string.share_local)
			{
				activity.doSave();
			}
		}

	}

	/**
	 * Attaches the last snapshot by setting the static upload list on AbsPostActivity before
	 * launch; if no snapshot has been taken yet, this method leaves that list unset.
	 */
	private void toTiebaPostActivity()
	{
		Intent intent = new Intent(this, TiebaPostActivity.class);
		if (mFileName != null)
		{
			ArrayList<String> filePath = new ArrayList<String>();
			filePath.add(CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName);
			AbsPostActivity.mUploadImgPaths = filePath;
		}
		startActivity(intent);
	}

	private void doSave()
	{
		// Takes a fresh snapshot under a new name rather than reusing the share button's, and
		// shows the saved path only on success.
		mFileName = System.currentTimeMillis() + ".png";
		if (CommonUtils.getandSaveCurrentImage(mCtx, mFileName, getBitmap()))
		{
			CommonUI.toastMessage(mCtx, getString(R.string.share_local_url,
			        CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName));
		}
	}
}
