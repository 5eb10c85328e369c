/*
 * Edits a signature of at most 70 characters, prefilled from the SIGN extra, and shows a live
 * character count. On confirm, the trimmed text is returned to the caller with result code
 * UpdatePersonalInfoFragment.SIGN_INPUT.
 */
package com.nd.cosbox.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.StringUtils;

public class SignInputActivity extends BaseNetActivity implements View.OnClickListener{
    EditText mEditName;
    public static final String SIGN = "sign";
    private static final int MAX_SIZE_OF_TWEET = 70;

    TextView tvSignLength;

    private String sign;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_input);
        initView();
    }

    void initView(){
        mEditName = (EditText) findViewById(R.id.signature_textview);
        tvSignLength = (TextView) findViewById(R.id.word_counts);
        if(getIntent()!=null){
            sign=getIntent().getStringExtra(SIGN);
            mEditName.setText(sign);
        }
        // The length filter caps typed or pasted input at 70 characters.
        mEditName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_SIZE_OF_TWEET)});
        mEditName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The counter shows the current length against the limit, for example "12/70".
                tvSignLength.setText(s.toString().length()+"/"+MAX_SIZE_OF_TWEET);

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        btnBack.setVisibility(View.VISIBLE);
        btnRightTv.setText(R.string.confirm);
        btnRightTv.setVisibility(View.VISIBLE);
        btnRightTv.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // super handles the base class buttons before the confirm check.
        super.onClick(v);
        if (v.getId() == R.id.btnRightTv) {
            String content = mEditName.getText().toString().trim();
            // When StringUtils.isNotNull returns true for the trimmed text, a toast is shown and
            // the screen stays open. Otherwise the text is returned.
            if(StringUtils.isNotNull(content)){
                CommonUI.toastMessage(this, getResources().getString(R.string.user_info_update_signature_));

            }else{
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                // The caller reads the trimmed signature under the "content" key.
                bundle.putString("content",content);
                intent.putExtras(bundle);
                setResult(UpdatePersonalInfoFragment.SIGN_INPUT,intent);
                finish();
            }
        }

    }
}
