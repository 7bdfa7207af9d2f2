/*
 * Collects a feedback text and a contact string and checks that both are non-empty after trimming
 * and that the network type is not 3. It then submits them with BindAccountTask using the
 * application context. The reply arrives on mHandler: 100020 shows building_tips and closes the
 * screen, while each of the three failure codes handled shows building_tips_reject.
 */
package com.zendatec.cucomic.act;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.net.NetworkUtil;
import com.zendatec.cucomic.business.task.BindAccountTask;
import com.zendatec.cucomic.util.AppUtils;

public class FeedBackACT extends BaseACT {

    @ViewInject(R.id.top_backBtn)
    private ImageButton mbtnTopBack;
    @ViewInject(R.id.top_title)
    private TextView mtvTopTitle;
    @ViewInject(R.id.et_feedback)
    EditText metFeedback;
    @ViewInject(R.id.et_feedback_contactway)
    EditText metFeedbackContact;
    @ViewInject(R.id.btn_feedback_submit)
    TextView mbtnSubmit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {
        mtvTopTitle.setText(getString(R.string.user_feedback_title));
    }

    @Override
    public void addCurrentLayout() {
        setContentView(R.layout.activity_feedback);
    }

    @OnClick({ R.id.btn_feedback_submit, R.id.top_backBtn })
    private void onClick(View v){
        switch(v.getId()){
        case R.id.btn_feedback_submit:
            // The checks run in order, so only the first empty field is reported.
            if (TextUtils.isEmpty(metFeedback.getText().toString().trim())) {
                AppUtils.showToast(instance, getString(R.string.content_feedback_tips));
            } else if (TextUtils.isEmpty(metFeedbackContact.getText().toString().trim())) {
                AppUtils.showToast(instance, getString(R.string.contact_feedback_tips));
            } else {
                // When the network type equals 3, the error toast is shown and nothing is sent.
                if (NetworkUtil.getNetworkType(this) == 3) {
                    AppUtils.showToast(instance, getString(R.string.net_error_tips));
                } else {
                    // The untrimmed text is sent; trimming above is only for the emptiness checks.
                    new BindAccountTask(CuComicApplication.instance.getApplicationContext(), 
                            metFeedback.getText().toString(),
                            metFeedbackContact.getText().toString()
                            ).execute(mHandler);
                }
            }
            break;
        case R.id.top_backBtn:
            finish();
            break;
        }
    }

    private WeakContextHandler mHandler = new WeakContextHandler(instance) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case 100020:
                AppUtils.showToast(instance, getString(R.string.building_tips));
                finish();
                break;

            // All three failure codes share one toast and, unlike success, leave the screen open.
            case BusinessMsg.MSG_CONNECT_FAIL:
                AppUtils.showToast(instance, getString(R.string.building_tips_reject));
                break;

            case BusinessMsg.MSG_COMMON_FAIL:
                AppUtils.showToast(instance, getString(R.string.building_tips_reject));
                break;

            case BusinessMsg.MSG_OTHER_FAIL:
                AppUtils.showToast(instance, getString(R.string.building_tips_reject));
                break;

            default:
                break;
            }
        }
    };

}
