/*
 * Shows a team card with its logo, name, address and leader, plus a QR code that encodes a team
 * link and is written to the app's files directory. onCreate reads the Team extra and builds a
 * share dialog whose two options route through ShareClick to posting or saving. It then generates
 * the QR image and fills the views. The share button and the save option both render the pic view
 * to a bitmap and write it under the SD card's cosbox/screenImage folder, named by the current
 * time in milliseconds. mFileName holds the last saved name, so posting reuses that file.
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
import com.nd.cosbox.business.graph.model.Team;
import com.nd.cosbox.business.graph.model.User;
import com.nd.cosbox.business.model.TiebaUser;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.common.ShareDialogFragment;
import com.nd.cosbox.utils.CommonUtils;
import com.nd.cosbox.utils.QRCodeUtil;
import com.umeng.socialize.UMShareAPI;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class JunTuanQRCodeActivity extends BaseNetActivity {
    View pic;
    ShareDialogFragment shareDialog;
    ImageView icon;
    ImageView avatar;
    TextView mTvName;//军团名字
    TextView mTvAddress;//军团地址
    private CircleImageView mCiLeaderAvatar;//团长头像
    private TextView mTvLeaderName;//团长名字
    ImageView qrcode;

    String mFileName;

    private Team team;
    TiebaUser mTiebaUser;

    public static final String TEAM = "team";

    public static void startActivity(Context context, Team team) {
        Intent intent = new Intent(context, JunTuanQRCodeActivity.class);
        intent.putExtra(TEAM, team);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_juntuan_qrcode);
        setTitle(R.string.juntuan_qrcode_title);
        // Must run before the QR load and setView, which use the views it looks up.
        initView();

        // The Team extra is required: if it is absent, team.getId() below throws.
        team = (Team) getIntent().getSerializableExtra(TEAM);
        ShareClick click = new ShareClick(this);
        shareDialog = new ShareDialogFragment(1024, false);
        shareDialog.overaddListener(R.string.share_tieba, click);
        shareDialog.overaddListener(R.string.share_local, click);
        CosApp.getInstance();
        mTiebaUser = CosApp.getmTiebaUser();

        // No separator is inserted, so the file path is the files-directory path followed directly
        // by the team id and ".png".
        String img = getFilesDir().getPath() + team.getId() + ".png";
        if (QRCodeUtil.createQRImage("https://team.example/cos/" + team.getId() + "#/team", 200, 200, null, img)) {

            mImageLoader.displayImage("file://" + img, qrcode, mDpOption);
        }
        setView(team);

    }

    private void initView() {
        btnBack.setVisibility(View.VISIBLE);
        btnRight.setImageResource(R.drawable.icon_share_golden);
        btnRight.setVisibility(View.VISIBLE);

        pic = findViewById(R.id.pic);
        qrcode = (ImageView) findViewById(R.id.qrcode);
        icon = (ImageView) findViewById(R.id.icon);
        avatar = (ImageView) findViewById(R.id.avatar);
        mTvName = (TextView) findViewById(R.id.name);
        mTvAddress = (TextView) findViewById(R.id.address);
        mCiLeaderAvatar = (CircleImageView) findViewById(R.id.ci_leader_icon);
        mTvLeaderName = (TextView) findViewById(R.id.tv_leader_name);
    }

    private void setView(Team model) {
        mImageLoader.displayImage(model.getLogo(), icon, CosApp.getDefaultImageOptions(R.drawable.default_icon));
        mImageLoader.displayImage(model.getLogo(), avatar, CosApp.getDefaultImageOptions(R.drawable.default_icon));
        mTvName.setText(model.getName());
        mTvAddress.setText(model.getAddress());
        User user = model.getLeader();
        if (user != null) {
            mImageLoader.displayImage(user.getAvatar(), mCiLeaderAvatar, CosApp.getDefaultImageOptions(R.drawable.default_icon));
            mTvLeaderName.setText(user.getName());
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.btnRight) {

            // Each tap writes a new screenshot file named by the current millisecond count, then
            // opens the share flow with that path.
            mFileName = System.currentTimeMillis() + ".png";

            if (CommonUtils.getandSaveCurrentImage(this, mFileName, getBitmap())) {

                String text = "my record";
                shareDialog.sharePic(this, CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName, 3, text);

            }

        }
    }

    private Bitmap getBitmap() {
        // The bitmap takes pic's laid-out size; before layout that size is zero and createBitmap
        // throws IllegalArgumentException. RGB_565 has no alpha channel, so transparency is not
        // kept.
        Bitmap bitmap = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        pic.draw(canvas);
        return bitmap;
    }

    /**
     * A static nested class with an explicit activity reference; it dispatches on the string
     * resource id of the chosen share item.
     */
    private static class ShareClick implements ShareDialogFragment.MediaListener {
        JunTuanQRCodeActivity activity;

        ShareClick(JunTuanQRCodeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onChoose(int id) {
            if (id == R.string.share_tieba) {
                activity.toTiebaPostActivity();
            } else if (id == R.string.share_local) {
                activity.doSave();
            }


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to UMShareAPI, which needs them to complete the share screens it
        // launched.
        UMShareAPI.get(mCtx).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * This does not take a new screenshot: only when one was saved earlier is its path placed in
     * the static AbsPostActivity.mUploadImgPaths before the post screen opens.
     */
    private void toTiebaPostActivity() {
        Intent intent = new Intent(this, TiebaPostActivity.class);
        if (mFileName != null) {
            ArrayList<String> filePath = new ArrayList<String>();
            filePath.add(CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName);
            AbsPostActivity.mUploadImgPaths = filePath;
        }
        startActivity(intent);
    }

    private void doSave() {

        // Saving also overwrites mFileName, so a later post to the forum attaches this newest
        // file; the toast shows the full saved path on success.
        mFileName = System.currentTimeMillis() + ".png";

        if (CommonUtils.getandSaveCurrentImage(mCtx, mFileName, getBitmap())) {
            CommonUI.toastMessage(mCtx, getString(R.string.share_local_url, CommonUtils.getSDCardPath() + "/cosbox/screenImage/" + mFileName));
        }
    }
}
