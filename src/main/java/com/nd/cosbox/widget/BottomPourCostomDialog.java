/*
 * Bet-confirmation dialog built on BaseCustomDialog with its own layout. builder passes the title
 * text and button labels, then returns the inherited dialog.
 */
package com.nd.cosbox.widget;

import android.content.Context;

import com.nd.cosbox.R;

public class BottomPourCostomDialog extends BaseCustomDialog {

    public BottomPourCostomDialog(Context context) {
        super(context, R.layout.popup_xiazhu);
    }
    public BaseCustomDialog builder(String title) {
       builder(R.id.tv_team_choosen, R.id.button_comfirm, R.id.button_cancel, title, "取消","确认下注");
        return dialog;
    }
}
