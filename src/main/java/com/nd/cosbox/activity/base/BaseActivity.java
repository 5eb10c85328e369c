/*
 * Common base for the app's screens. Each activity registers itself with the application object in
 * onCreate and calls finishActivity with itself in onDestroy, and pause and resume are forwarded
 * to the analytics sessions. After setContentView(int) it wires an optional header: title, back
 * button, right image button, right text and address. Those header fields stay null until that
 * call, and also stay null for any view the layout lacks, so the right and left button helpers
 * need both the view in the layout and the earlier call. It also offers a centred progress spinner
 * on the window decor view, AsyncTask cancelling, one transition for every startActivity, and
 * sensitive-word and network checks.
 */
package com.nd.cosbox.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.magicwindow.Session;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.router.OpenRouter;
import com.nd.cosbox.utils.HttpToolKit;
import com.nd.cosbox.utils.SensitivewordFilter;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends FragmentActivity implements
		View.OnClickListener {

	protected ImageButton btnBack;
	protected ImageButton btnRight;
	protected TextView btnRightTv;
	protected TextView tvTitle;
    protected TextView tvAddress;
	protected Activity mCtx;

	public static final float SWIPE_THRESHOLD = 0.5f;

	protected ProgressBar mPb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CosApp.getInstance().addActivity(this);
		
		MobclickAgent.onResume(this); // 统计时长
		
		mCtx = this;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
        Session.onPause(this); // MagicWindow统计
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
        Session.onResume(this);// MagicWindow统计
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		CosApp.getInstance().finishActivity(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnBack) {
			this.finish();
		}
	}
	
	public void onidentity(View v) {
		String url = "http://tb.app.example/public/identification.html";
		OpenRouter.openCenterActitity(mCtx, null, mCtx.getString(R.string.base_on_identity), url, false, "");
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		tvTitle = (TextView) findViewById(R.id.tvTitle);
		int start_color = 0xFFF9E65E;
		int end_color = 0xFFDCA216;
		// Vertical gradient over the first 40 pixels, with CLAMP holding the end colour below
		// that; the same shader object is shared by the title, address and right text.
		Shader shader = new LinearGradient(0, 0, 0, 40, start_color, end_color,
				Shader.TileMode.CLAMP);
		if (tvTitle != null) {
			tvTitle.setText(getTitle());
			tvTitle.getPaint().setShader(shader);
		}

		btnRight = (ImageButton) findViewById(R.id.btnRight);
		btnBack = (ImageButton) findViewById(R.id.btnBack);
		btnRightTv = (TextView) findViewById(R.id.btnRightTv);
        tvAddress = (TextView)findViewById(R.id.tv_address);

        // tvAddress and btnRightTv report clicks to onClick, which ignores their ids here, so
        // subclasses must handle them.
        if (tvAddress != null) {
            tvAddress.getPaint().setShader(shader);
            tvAddress.setOnClickListener(this);
        }
		if (btnRightTv != null) {
			btnRightTv.getPaint().setShader(shader);
			btnRightTv.setOnClickListener(this);
		}
		// btnRight and btnBack each get their listener when present in the layout.
		if (btnRight != null) {
			btnRight.setOnClickListener(this);
		}
		if (btnBack != null) {
			btnBack.setOnClickListener(this);
		}
	}

	/**
	 * Looks tvTitle up again instead of reading the field; with a layout that has no such id this
	 * does nothing.
	 */
	protected void setTitle(String title) {
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		if (tvTitle != null)
			tvTitle.setText(title);
	}

	/**
	 * Overrides the framework version without calling super, so a resource title goes only to the
	 * header TextView, not to the window title.
	 */
	@Override
	public void setTitle(int resId) {
		setTitle(getString(resId));
	}

	
	/**
	 * Builds the spinner once and reuses it. When it already exists, a removal is posted before
	 * the add; both runnables run in posting order on the UI thread, so the view is detached
	 * before it is re-added, since adding a view that still has a parent throws.
	 */
	public void showProgress() {
		if (mPb == null) {
			mPb = new ProgressBar(this);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.gravity = Gravity.CENTER;
			mPb.setLayoutParams(lp);
		} else {
			removeProgressBar();
		}

		final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
		decorView.post(new Runnable() {
			@Override
			public void run() {
				decorView.addView(mPb);
			}
		});
	}
	
	public void removeProgressBar() {
		final ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
        decorView.post(new Runnable() {
			@Override
			public void run() {
				decorView.removeView(mPb);
			}
		});
	}

	protected void setRightButtonBackground(int resid) {
		btnRight.setImageResource(resid);
	}
	
	/**
	 * Requires both btnRight and btnRightTv in the layout; hides the image button and shows the
	 * text button in its place.
	 */
	protected void setRightButtonText(String text) {
		btnRight.setVisibility(View.GONE);
		btnRightTv.setVisibility(View.VISIBLE);
		btnRightTv.setText(text);
	}
	
	protected void setRightButtonText(int text_id) {
		btnRight.setVisibility(View.GONE);
		btnRightTv.setVisibility(View.VISIBLE);
		btnRightTv.setText(text_id);
	}
	
	protected void setRightButtonVisibility(int visibility) {
		btnRight.setVisibility(visibility);
	}
	protected void setRightTvVisibility(int visibility) {
		btnRightTv.setVisibility(visibility);
	}
	

	protected void setLeftButtonVisibility(int visibility) {
		btnBack.setVisibility(visibility);
	}

	/**
	 * A null task is ignored and finished tasks are left alone; all others are cancelled, allowing
	 * the running thread to be interrupted.
	 */
	protected void cancelTask(AsyncTask<?, ?, ?> task) {
		if (task == null)
			return;
		if (task.getStatus() != AsyncTask.Status.FINISHED) {
			task.cancel(true);
		}

	}

	/**
	 * Every activity started from these screens plays the fab_in/fab_out transition;
	 * overridePendingTransition must come right after startActivity to take effect.
	 */
	@Override
	public void startActivity(Intent intent) {
		super.startActivity(intent);
		overridePendingTransition(R.anim.fab_in, R.anim.fab_out);
	}
	
	public boolean hasContainSensitiveWord(String content) {
		SensitivewordFilter mSensitivewordFilter = SensitivewordFilter.getInstance();
		if (mSensitivewordFilter.isContaintSensitiveWord(content, 1))
		{
			return true;
		} else {
			return false;
		}	
	}
	
	public String replaceSensitiveWord(String content) {
		SensitivewordFilter mSensitivewordFilter = SensitivewordFilter.getInstance();
		return mSensitivewordFilter.replaceSensitiveWord(content, 1, "*");
	}

	/**
	 * 判断是否可以连接网络
	 */
	public boolean haveNetOrNot(Context context) {
		// When there is no network it shows a toast on the given context and returns false,
		// leaving the caller to decide whether to stop.
		if (!HttpToolKit.isNetworkAvailable(context)) {
			CommonUI.toastMessage(context, CosApp
					.getStringFromInt(R.string.please_connect_network));
			return false;
		} else {
			return true;
		}

	}
	
	/**
	 * A null array and null entries are skipped, so header fields that may be missing can be
	 * passed directly; visible works the same way.
	 */
	protected void gone(View... views) {
        if (views != null && views.length > 0) {
            for (View v : views) {
                if (v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        }
    }
	
	protected void visible(View... views) {
        if (views != null && views.length > 0) {
            for (View v : views) {
                if (v != null) {
                    v.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
