/*
 * Resets the password for the number passed in the "phone" extra, after checking an image captcha,
 * the SMS code and two password entries. The activity registers itself as pending with
 * CuComicApplication. On success ResetPasswordHandler finishes every pending activity, so this
 * screen closes together with the others on that list. A valid submission shows the loading dialog
 * and runs FavoriteRemoveTask, whose reply goes to handler.
 */
package com.zendatec.cucomic.act;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.business.task.FavoriteRemoveTask;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.CaptchaGenerator;
import com.zendatec.cucomic.util.PasswordValidator;
import com.zendatec.cucomic.view.AnimationDialog;

/**
 * 重置密码
 */
public class ResetPasswordACT extends BaseACT {
    private String mPhone;
    AnimationDialog mLoadingDialog;
    @ViewInject(R.id.et_new_password)
    EditText metNewPassword;
    @ViewInject(R.id.et_confirm_password)
    EditText metConfirmPassword;
    @ViewInject(R.id.et_smsVerify)
    EditText metSmsVerify;
    @ViewInject(R.id.top_title)
    TextView mtvTitle;
    @ViewInject(R.id.et_code)
    EditText metImageCode;
    @ViewInject(R.id.image_code)
    ImageView metImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here so that the success reply, which finishes pending activities rather than
        // this one directly, also closes this screen.
        CuComicApplication.instance.addPendingActivity(this);
        initView();
    }

    @Override
    public void addCurrentLayout() {
        setContentView(R.layout.activity_reset_password);
        super.addCurrentLayout();
    }

    private void initView() {
        mtvTitle.setText(R.string.reset_pwd);
        mLoadingDialog = AppHelper.getInstance().createLoadingDialog(this);
        // The number is never typed on this screen; without the extra it stays null and is passed
        // as is to the task.
        mPhone = getIntent().getStringExtra("phone");
        metImage = (ImageView) findViewById(R.id.image_code);
        // Shows the first captcha image; tapping the image replaces it with what getBitmap returns
        // then.
        metImage.setImageBitmap(CaptchaGenerator.getInstance().getBitmap());
    }

    /**
     * Created when the activity is constructed, before onCreate, so it is ready for the first
     * submission.
     */
    private Handler handler = new ResetPasswordHandler(this);

    @OnClick(value = {R.id.top_backBtn, R.id.btn_submit_password, R.id.image_code})
    public void OnClick(View v) {
        switch (v.getId()) {
            case R.id.top_backBtn:
                finish();
                break;
            case R.id.image_code:
                metImage.setImageBitmap(CaptchaGenerator.getInstance().getBitmap());
                break;
            case R.id.btn_submit_password:// 提交重置
                // Only the image code is trimmed, so spaces in the SMS code or the passwords count
                // toward their length and matching.
                String inputSmsVerify = metSmsVerify.getText().toString();
                String inputFirstPassword = metNewPassword.getText().toString();
                String inputSurePassword = metConfirmPassword.getText().toString();
                String imageCode = metImageCode.getText().toString().trim();
                if (TextUtils.isEmpty(inputSmsVerify) || TextUtils.isEmpty(inputFirstPassword)
                        || TextUtils.isEmpty(inputSurePassword) || TextUtils.isEmpty(imageCode)) {
                    AppUtils.showToastRes(this, R.string.reset_pwd_null_prompt);
                    return;
                }
                // The captcha is checked before any password rule; a wrong one clears its field
                // and ends the click.
                if (!CaptchaGenerator.getInstance().verify(imageCode)) {
                    Toast.makeText(getApplicationContext(), "图形验证码不正确", Toast.LENGTH_SHORT).show();
                    metImageCode.setText("");
                }  else {
                    // Rules apply in this order, each with its own toast: both entries at least 6
                    // characters, then equal, then letters and digits in the first. Example:
                    // abcdef twice passes the first two checks but fails the last with
                    // password_error_prompt.
                    if (inputFirstPassword.length() < 6
                            || inputSurePassword.length() < 6) {
                        AppUtils.showToastRes(this, R.string.password_error_prompt);
                        return;
                    }
                    if (!inputFirstPassword.equals(inputSurePassword)) {
                        AppUtils.showToastRes(this, R.string.modify_pwd_error);
                        return;
                    }
                    boolean isPasswordFormat = PasswordValidator.hasLetter(inputFirstPassword) && PasswordValidator.hasDigit(inputFirstPassword);
                    if (!isPasswordFormat) {
                        AppUtils.showToastRes(this, R.string.password_error_prompt);
                        return;
                    }
                    // Dismissed by ResetPasswordHandler whatever reply arrives.
                    mLoadingDialog.show();
                    new FavoriteRemoveTask(this, mPhone, inputFirstPassword, inputSmsVerify)
                            .execute(handler);
                }

                break;
            default:
                break;
        }
    }

}
