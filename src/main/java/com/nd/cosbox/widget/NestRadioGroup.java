/*
 * Keeps at most one RadioButton checked among buttons placed anywhere inside it, including nested
 * layouts, and tracks the checked id in mCheckedId. Buttons are found when a child is added, given
 * an id if they lack one, and watched through one shared listener. A button that turns on unchecks
 * the previously tracked button and becomes current. mProtectFromCheckedChange mutes the shared
 * listener while the group changes checked states itself, so those changes are not taken as user
 * checks.
 */
package com.nd.cosbox.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * 可嵌套的RadioGroup：RadioButton可以放在子布局里，组内始终只有一个被选中。
 */
public class NestRadioGroup extends LinearLayout {

	private int mCheckedId = -1;
	private boolean mProtectFromCheckedChange = false;
	private OnCheckedChangeListener mOnCheckedChangeListener;
	private final CompoundButton.OnCheckedChangeListener mChildOnCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Only a button turning on counts; RadioButton never turns itself off on a click.
			if (mProtectFromCheckedChange || !isChecked) {
				return;
			}
			mProtectFromCheckedChange = true;
			if (mCheckedId != -1) {
				setCheckedStateForView(mCheckedId, false);
			}
			mProtectFromCheckedChange = false;
			// The group's listener is told only after the previous button has been unchecked.
			setCheckedId(buttonView.getId());
		}
	};

	public NestRadioGroup(Context context) {
		super(context);
	}

	public NestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// Buttons are bound when this child is added, so only buttons already inside the child at
		// this moment are found.
		bindRadioButtons(child);
		super.addView(child, index, params);
	}

	/**
	 * 找出child及其子布局中的RadioButton，记下已选中的并监听其选中变化。
	 */
	private void bindRadioButtons(View child) {
		if (child instanceof RadioButton) {
			RadioButton button = (RadioButton) child;
			if (button.getId() == View.NO_ID) {
				// A generated id lets the button be found again through findViewById.
				button.setId(View.generateViewId());
			}
			// A button already checked in the layout replaces any earlier checked button, so when
			// two are checked the later one wins. mCheckedId is set here without notifying the
			// listener.
			if (button.isChecked()) {
				mProtectFromCheckedChange = true;
				if (mCheckedId != -1) {
					setCheckedStateForView(mCheckedId, false);
				}
				mProtectFromCheckedChange = false;
				mCheckedId = button.getId();
			}
			button.setOnCheckedChangeListener(mChildOnCheckedChangeListener);
		} else if (child instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) child;
			for (int i = 0; i < group.getChildCount(); i++) {
				bindRadioButtons(group.getChildAt(i));
			}
		}
	}

	public void check(int id) {
		// Checking the current id again does nothing. -1 always passes through, clears the
		// selection and notifies the listener.
		if (id != -1 && id == mCheckedId) {
			return;
		}
		if (mCheckedId != -1) {
			setCheckedStateForView(mCheckedId, false);
		}
		if (id != -1) {
			// The guarded setChecked makes the shared listener ignore this change, so setCheckedId
			// below is the only notification.
			setCheckedStateForView(id, true);
		}
		setCheckedId(id);
	}

	public int getCheckedRadioButtonId() {
		return mCheckedId;
	}

	public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
		mOnCheckedChangeListener = listener;
	}

	private void setCheckedId(int id) {
		mCheckedId = id;
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(this, mCheckedId);
		}
	}

	private void setCheckedStateForView(int viewId, boolean checked) {
		// findViewById searches the whole subtree, which is how nested buttons are reached. An id
		// that does not belong to a RadioButton is ignored.
		View checkedView = findViewById(viewId);
		if (checkedView instanceof RadioButton) {
			mProtectFromCheckedChange = true;
			((RadioButton) checkedView).setChecked(checked);
			mProtectFromCheckedChange = false;
		}
	}

	public interface OnCheckedChangeListener {
		void onCheckedChanged(NestRadioGroup group, int checkedId);
	}
}
