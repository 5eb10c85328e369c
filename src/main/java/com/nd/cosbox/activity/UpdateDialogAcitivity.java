/*
 * Shows an update prompt built from a JSON "update" extra, which Gson parses into an Update whose
 * first appversion entry supplies the download URL, size, version and notes. onCreate fills the
 * dialog text and hides the Wi-Fi indicator when Wi-Fi is on. onClick then either opens the URL
 * with whatever app handles ACTION_VIEW or closes the dialog.
 */
package com.nd.cosbox.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nd.cosbox.R;
import com.nd.cosbox.business.graph.model.Update;
import com.nd.cosbox.utils.CommonUtils;

public class UpdateDialogAcitivity extends Activity implements View.OnClickListener{
    TextView mContent;
    Button mUpdate,mClose;
    private String version,description;
    private long size;
    private String url;
    ImageView mWifi;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.umeng_update_dialog);
        String str= getIntent().getStringExtra("update");
        Update update=new Gson().fromJson(str, Update.class);
        // Only the first appversion entry is read. With a null or empty list, version and
        // description stay null and size stays 0, and these values are still passed to the format
        // string below.
        if(update!=null&&update.appversion!=null&&update.appversion.size()>0){
            if (update.appversion.get(0).apk!=null){
                url=update.appversion.get(0).apk.getUrl();
                // Integer division floors the size to whole megabytes, e.g. 5,767,168 bytes gives
                // 5, and anything under 1 MB shows as 0.
                size=update.appversion.get(0).apk.getSize()/1024L/1024L;
            }
            version= update.appversion.get(0).version;
            description=update.appversion.get(0).description;
        }
        String content = getString(R.string.update_dialog,version,size+"",description);
        mWifi= (ImageView) findViewById(R.id.umeng_update_wifi_indicator);
        mContent= (TextView) findViewById(R.id.umeng_update_content);
        mUpdate= (Button) findViewById(R.id.umeng_update_id_ok);
        mClose= (Button) findViewById(R.id.umeng_update_id_cancel);
        mContent.setText(content);
        if (CommonUtils.isWifiEnable(this)) {
            mWifi.setVisibility(View.GONE);
        }
        mUpdate.setOnClickListener(this);
        mClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.umeng_update_id_ok){
            // When the JSON gave no URL, the tap does nothing and the dialog stays open.
            if (url == null) {
                return;
            }
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(it);
        }else if (v.getId()==R.id.umeng_update_id_cancel){
            finish();
        }
    }
}
