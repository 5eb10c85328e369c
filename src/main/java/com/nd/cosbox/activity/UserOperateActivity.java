/*
 * Shows a passed-in user's avatar and name and offers two choices. Tapping mTvIsMe opens
 * PasswordActivity with that user's phone number. Tapping mTvNoMe opens DisbandPhoneActivity with
 * the user. Both choices close this screen.
 */
package com.nd.cosbox.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.graph.model.User;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class UserOperateActivity extends BaseNetActivity {
    public static final String MODEL = "model";

    private CircleImageView mCivIcon;
    private TextView mTvName;
    private TextView mTvIsMe;
    private TextView mTvNoMe;

    /**
     * Display options built from default_icon, used when loading the avatar.
     */
    private DisplayImageOptions mIconOption = CosApp.getDefaultImageOptions(R.drawable.default_icon);
    private ImageLoader mImageLoader = ImageLoader.getInstance();

    private User user;

    /**
     * The User is stored under MODEL and read back in onCreate with getSerializableExtra, so it
     * has to travel as a Serializable.
     */
    public static void startActivtiy(Context context,User user) {
        Intent intent = new Intent(context, UserOperateActivity.class);
        intent.putExtra(MODEL, user);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_operate);
        user = (User) getIntent().getSerializableExtra(MODEL);
        initView();
    }

    private void initView(){
        setLeftButtonVisibility(View.VISIBLE);
        setTitle("");

        mCivIcon = (CircleImageView) findViewById(R.id.civ_user_icon);
        mTvName = (TextView) findViewById(R.id.tv_user_name);
        mTvIsMe = (TextView) findViewById(R.id.tv_is_me);
        mTvNoMe = (TextView) findViewById(R.id.tv_no_me);

        mTvIsMe.setOnClickListener(this);
        mTvNoMe.setOnClickListener(this);

        // With no user in the intent, the icon and name keep their layout defaults.
        if(null != user){
            mImageLoader.displayImage(user.getAvatar(), mCivIcon, mIconOption);
            mTvName.setText(user.getName());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == mTvIsMe){
            // Without a user there is no phone number to pass, so this tap is ignored. The mTvNoMe
            // path passes the user as it is.
            if(null == user){
                return;
            }
            PasswordActivity.startActivtiy(mCtx,mCtx.getString(R.string.set_password),false,
                    true,user.getTelephone(),true);
            finish();
        }else  if(v == mTvNoMe){
            DisbandPhoneActivity.startActivity(mCtx,user);
            finish();
        }
    }
}
