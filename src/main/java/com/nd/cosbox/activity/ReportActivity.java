/*
 * Shows a post or reply described by a ReportModel passed in the intent and lets the user choose
 * one of four report reasons. The report goes to the tieba or the dongtai request, chosen by the
 * model's reftype. The radio buttons are handled by hand in onClick, so exactly one is checked and
 * report_num holds its number, 1 to 4. Both senders take the session id from
 * CosApp.getmTiebaUser() and queue nothing while report_num is 0. A success reply closes the
 * screen; a failure toasts and leaves it open for another try.
 */
package com.nd.cosbox.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nd.cosbox.CosApp;
import com.nd.cosbox.R;
import com.nd.cosbox.activity.base.BaseNetActivity;
import com.nd.cosbox.business.DongtaiReport;
import com.nd.cosbox.business.TiebaReportRequest;
import com.nd.cosbox.business.deal.RequestHandler;
import com.nd.cosbox.business.model.ReportModel;
import com.nd.cosbox.business.model.ServerStatus;
import com.nd.cosbox.common.CommonUI;
import com.nd.cosbox.utils.DisplayUtil;
import com.nd.cosbox.utils.ImageGridUtils;
import com.nd.cosbox.utils.StringUtils;
import com.nd.cosbox.utils.TiebaUtils;
import com.nd.cosbox.utils.TimeUtil;
import com.nd.cosbox.widget.NoScrollGridView;
import com.nd.thirdlibs.ndvolley.Response;
import com.nd.thirdlibs.ndvolley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.hdodenhof.circleimageview.CircleImageView;

public class ReportActivity extends BaseNetActivity {

    /**
     * The four reason buttons map to report_num 1 to 4, in declaration order.
     */
    RadioButton rb_ljgg;
    RadioButton rb_wgnr;
    RadioButton rb_eygs;
    RadioButton rb_cfft;
    Button btn_report;
    TextView txt_user,txt_type;//被投诉人,投诉类型
    CircleImageView civIcon;
    TextView txt_name;
    TextView txt_time;
    TextView txt_content;
    NoScrollGridView nsgv_pics;

    /**
     * Intent extra key under which the caller puts the Parcelable ReportModel.
     */
    public static String PARAM_MODEL = "model";
    /**
     * These reftype values are compared with ReportModel.getReftype(). They pick both the label in
     * reportType and the request sent from onClick.
     */
    public static String TYPE_TIEBA_THEME = "tieba";
    public static String TYPE_TIEBA_REPLY = "tieba_reply";
    public static String TYPE_DONGTAI_THEME = "dongtai";
    public static String TYPE_DONGTAI_REPLY = "dongtai_reply";

    /**
     * Set only in onClick. It is sent as reportType for tieba and as option for dongtai.
     */
    int report_num = 0; //选中的举报类型，0 表示未选择
    ReportModel reportModel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report);

        // When the extra is missing this is null, and initData then leaves the views as inflated.
        reportModel = getIntent().getParcelableExtra(PARAM_MODEL);
        setTitle(R.string.report);

        init();
    }

    void init(){
        txt_user = (TextView)findViewById(R.id.report_user);
        txt_type = (TextView)findViewById(R.id.report_type);
        civIcon = (CircleImageView)findViewById(R.id.icon);
        txt_name = (TextView) findViewById(R.id.name);
        txt_time = (TextView) findViewById(R.id.time);
        nsgv_pics = (NoScrollGridView) findViewById(R.id.tieba_pictures);
        txt_content = (TextView) findViewById(R.id.content);
        nsgv_pics = (NoScrollGridView) findViewById(R.id.tieba_pictures);

        rb_ljgg = (RadioButton)findViewById(R.id.rb_ljgg);
        rb_wgnr = (RadioButton)findViewById(R.id.rb_wgnr);
        rb_eygs = (RadioButton)findViewById(R.id.rb_eygs);
        rb_cfft = (RadioButton)findViewById(R.id.rb_cfft);

        btn_report = (Button)findViewById(R.id.btn_report);

        rb_ljgg.setOnClickListener(this);
        rb_wgnr.setOnClickListener(this);
        rb_eygs.setOnClickListener(this);
        rb_cfft.setOnClickListener(this);

        // btnBack comes from the base class. Its click is handled in this class's onClick, which
        // does not call super.onClick.
        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(this);

        btn_report.setClickable(false);
        btn_report.setOnClickListener(this);

        initData();
    }

    void initData(){
        if (reportModel != null) {
            reportType();
            txt_user.setText(reportModel.getUname());
            txt_name.setText(reportModel.getUname());
            txt_time.setText(TimeUtil.format2HumanTime(reportModel.getTime()));

            // A null content shows only the images: the grid is filled when there is at least one
            // image and hidden otherwise, and the text view is hidden. Non-null content is shown
            // with smileys resolved, and the grid is left as inflated.
            if (reportModel.getContent() == null) {
                //判断图片是否为空，不为空时显示图片
                if (reportModel.getImages() != null && reportModel.getImages().size() > 0) {
                    // The grid width is the screen width minus the result of dip2px for 20. For
                    // example, a 1080 px screen where dip2px returns 60 gives 1020.
                    ImageGridUtils.setImgToGrid(nsgv_pics, reportModel.getImages(), this, DisplayUtil.getScreenWidth(this) - DisplayUtil.dip2px(this, 20));
                } else {
                    nsgv_pics.setVisibility(View.GONE);
                }
                txt_content.setVisibility(View.GONE);
            } else {
                txt_content.setText(TiebaUtils.resolveSmiley(this, reportModel.getContent(), 32));
            }

            ImageLoader.getInstance()
                    .displayImage(reportModel.getIcon(), civIcon, CosApp.getDefaultImageOptions(R.drawable.default_icon));
        }
    }

    void  reportType(){
        // An unknown reftype leaves txt_type with its layout text.
        if (TYPE_DONGTAI_REPLY.equals(reportModel.getReftype())){
            txt_type.setText(R.string.type_dongtai_reply);
        }else if (TYPE_DONGTAI_THEME.equals(reportModel.getReftype())){
            txt_type.setText(R.string.type_dongtai);
        }else if (TYPE_TIEBA_REPLY.equals(reportModel.getReftype())){
            txt_type.setText(R.string.type_tieba_reply);
        }else if (TYPE_TIEBA_THEME.equals(reportModel.getReftype())){
            txt_type.setText(R.string.type_tieba);
        }
    }

    @Override
    public void onClick(View view) {
        // Clearing all four buttons and then checking the tapped one keeps the choice exclusive
        // without a RadioGroup.
        if (view==rb_ljgg || view==rb_wgnr || view==rb_eygs || view==rb_cfft){
            rb_ljgg.setChecked(false);
            rb_wgnr.setChecked(false);
            rb_eygs.setChecked(false);
            rb_cfft.setChecked(false);
            // Picking a reason restyles the report button and marks it clickable.
            btn_report.setBackgroundResource(R.drawable.bg_btn_charge);
            btn_report.setClickable(true);
            if (view==rb_ljgg){
                rb_ljgg.setChecked(true);
                report_num = 1;
            }else if (view==rb_wgnr){
                rb_wgnr.setChecked(true);
                report_num = 2;
            }else if (view==rb_eygs){
                rb_eygs.setChecked(true);
                report_num = 3;
            }else if (view==rb_cfft){
                rb_cfft.setChecked(true);
                report_num = 4;
            }
        }else if (view==btn_report){
            CommonUI.loading(this);
            if (TYPE_TIEBA_THEME.equals(reportModel.getReftype()) || TYPE_TIEBA_REPLY.equals(reportModel.getReftype())){
                DealTiebaReport();
            } else if (TYPE_DONGTAI_THEME.equals(reportModel.getReftype()) || TYPE_DONGTAI_REPLY.equals(reportModel.getReftype())){
                DealDongtaiReport();
            }
        }else if (view == btnBack){
            finish();
        }
    }

    void DealTiebaReport(){
        TiebaReportRequest.PostParam param = new TiebaReportRequest.PostParam();
        // Tieba reports send the model's refid as rid, along with its fid, the session id and the
        // reason number.
        param.params.rid = reportModel.getRefid();
        param.params.sid = CosApp.getmTiebaUser().getSid();
        // With no reason chosen, only a toast is shown and no request is queued.
        if (report_num == 0){
            CommonUI.toastMessage(getApplicationContext(), getResources().getString(R.string.report_choose_one));
        }else {
            param.params.fid = reportModel.getFid();
            param.params.reportType = report_num;
            TiebaReportRequest reportRequest = new TiebaReportRequest(new Response.Listener<ServerStatus>() {
                @Override
                public void onResponse(ServerStatus response) {
                    // The success text comes from the server message. An error toasts a local
                    // string and keeps the screen open.
                    CommonUI.toastMessage(getApplicationContext(), response.getMsg());
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonUI.toastMessage(getApplicationContext(), R.string.report_fail);
                }
            },param);
            mRequestQuee.add(reportRequest);
        }
    }

    void DealDongtaiReport(){
        int refid = 0;
        // refid stays 0 when the model is null or its refid string is empty, which leads to the
        // no-request branch below.
        if (reportModel != null && ! StringUtils.isEmpty(reportModel.getRefid()))
            refid = Integer.parseInt(reportModel.getRefid());
        if (refid == 0){
            //没有fid时不发请求，直接提示举报成功
            CommonUI.toastMessage(getApplicationContext(), R.string.report_success);
            finish();
        } else{
            DongtaiReport.PostParam param = new DongtaiReport.PostParam();
            // This parses the same refid string again, so it gives the same value as refid above.
            param.params.refid = Integer.parseInt(reportModel.getRefid());
            param.params.sid = CosApp.getmTiebaUser().getSid();
            if (report_num == 0){
                CommonUI.toastMessage(getApplicationContext(), getResources().getString(R.string.report_choose_one));
            }else {
                param.params.option = report_num;

                // Dongtai replies map to reftype 2 and themes to 1.
                if (reportModel.getReftype().equals(TYPE_DONGTAI_REPLY)){
                    param.params.reftype = 2;
                }else if (reportModel.getReftype().equals(TYPE_DONGTAI_THEME)){
                    param.params.reftype = 1;
                }

                DongtaiReportListenr dongtaiReportListenr = new DongtaiReportListenr();
                DongtaiReport reportRequest = new DongtaiReport(dongtaiReportListenr,param);
                mRequestQuee.add(reportRequest);
            }
        }
    }

    class DongtaiReportListenr implements RequestHandler<ServerStatus>{
        @Override
        public void onErrorResponse(VolleyError error) {
            CommonUI.toastMessage(getApplicationContext(), R.string.report_fail);
        }

        @Override
        public void onResponse(ServerStatus response) {
            // Unlike the tieba path, the toast uses the local success string rather than the
            // server message.
            CommonUI.toastMessage(getApplicationContext(), R.string.report_success);
            finish();
        }
    }
}
