/*
 * Shows the locally stored user's profile (avatar, masked phone, ID, nickname and signature) and
 * opens a separate editor screen for each field. initView reads the first stored user once, after
 * super.onCreate, and caches the photo index, phone and signature in fields. Clicks pass those
 * cached values to the editor screens as extras. Edits come back through onActivityResult, keyed
 * by result code (1 avatar, 2 signature, 3 nickname). Each edit refreshes the views and sets
 * mIsModifyUserInfo, and the back button and back key read that flag to decide whether to report
 * result 1 to the caller.
 */
package com.zendatec.cucomic.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.entity.UserInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 個人信息
 */
public class UserInfoACT extends BaseACT{
    @ViewInject(R.id.top_title)
    TextView mtvTitle;

    @ViewInject(R.id.iv_head_portrait)
    ImageView mivHeadPortrait;
    @ViewInject(R.id.tv_account)
    TextView mtvAccount;
    @ViewInject(R.id.tv_id)
    TextView mtvId;
    @ViewInject(R.id.tv_nickname)
    TextView mtvNickName;
    @ViewInject(R.id.tv_lables)
    TextView mtvLables;

    /**
     * Avatar index passed to AppHelper.getHeaderImage; it stays 0 when no user is stored and is
     * replaced by result code 1.
     */
    private int mPhotoIndex = 0;
    private UserDao mUserInfoOperation;
    private String mSignName = "";
    private String mPhone = "";
    UserInfo mUserInfo;
    /**
     * Set by any of result codes 1 to 3 and never cleared, so one edit is enough for leaving to
     * report result 1.
     */
    private boolean mIsModifyUserInfo = false;//是否修改了头像、昵称、签名

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void addCurrentLayout() {
        setContentView(R.layout.activity_user_info);
    }

    private void initView() {


        mtvTitle.setText(getString(R.string.person_infor_title));

        mUserInfoOperation = new UserDao(this);
        try {
            mUserInfo = mUserInfoOperation.findFirstUser();

            if (mUserInfo != null) {
                mPhotoIndex = mUserInfo.getPhotoIndex();
                mivHeadPortrait.setBackgroundResource(AppHelper.getInstance().getHeaderImage(mPhotoIndex));
                mPhone = mUserInfo.getPhone();
                // Masking needs a phone of at least 11 characters; for example "12345678901" keeps
                // indices 0-2 and 8-10 and shows "123*****901".
                String front = mPhone.substring(0, 3);
                String end = mPhone.substring(8, 11);
                mtvAccount.setText(front + "*****" + end);

                // 个性签名
                mSignName = mUserInfo.getSignName() == null ? "" : mUserInfo.getSignName();
                // An empty signature leaves whatever text the layout already shows.
                if (!TextUtils.isEmpty(mSignName)) {
                    mtvLables.setText(mSignName);
                }

                // Concatenating with "" turns the user name into text, and a null becomes the
                // string "null".
                mtvId.setText(""+mUserInfo.getUserName());
                if (TextUtils.isEmpty(mUserInfo.getNickName())) {
                    mtvNickName.setText(R.string.person_infor_please_input_nickname);
                }else{
                    mtvNickName.setText(mUserInfo.getNickName());
                }

            }
        } catch (DbException e) {
            // A database error is only logged, and the fields keep their defaults (index 0, empty
            // phone and signature).
            e.printStackTrace();
        }

    }

    @OnClick({ R.id.top_backBtn, R.id.layout_head_portrait,
        R.id.iv_head_portrait, R.id.layout_signature, R.id.layout_nickname, R.id.layout_password,
        R.id.btn_exit_login })
    public void onClick(View view) {

        int id = view.getId();
        // Only the avatar and nickname branches use this shared map; the signature and password
        // branches build their own.
        Map<String, Object> map = new HashMap<String, Object>();
        switch (id) {
            case R.id.top_backBtn:
                // 退出
                if(mIsModifyUserInfo){
                    // Result 1 is sent only when something was edited; otherwise the screen
                    // finishes with no result set.
                    setResult(1,new Intent());
                }
                finish();
                break;
            // 头像
            case R.id.layout_head_portrait:
            case R.id.iv_head_portrait:
                map.put("photoIndex", mPhotoIndex);
                map.put("phone", mPhone);
                AppUtils.startActivityWithExtras(this, PhotoChooseACT.class, map);
                break;
            // 昵称
            case R.id.layout_nickname:
                // The nickname branch reads mUserInfo directly, so it does nothing when no user
                // was loaded, while the other branches fall back to the cached defaults.
                if (mUserInfo == null) {
                    break;
                }
                map.put("NICK_NAME", mUserInfo.getNickName() == null ? "" : mUserInfo.getNickName());
                map.put("phone", mUserInfo.getPhone());
                AppUtils.startActivityWithExtras(this, ChangeNicknameACT.class, map);
                break;
            // 签名
            case R.id.layout_signature:
                Map<String, Object> map2 = new HashMap<String, Object>();
                map2.put("photoIndex", mPhotoIndex);
                map2.put("signName", mSignName);
                map2.put("phone", mPhone);
                AppUtils.startActivityWithExtras(this, ChangeSignatureACT.class, map2);
                break;
            // 修改密码
            case R.id.layout_password:
                Map<String, Object> mapPass = new HashMap<String, Object>();
                mapPass.put("phone", mPhone);
                AppUtils.startActivity(this, ChangePasswordACT.class, mapPass);
                break;
            //退出登录
            case R.id.btn_exit_login:
                try {
                    // Logging out clears the stored users and the application's order records,
                    // then reports result 1. If clearUsers throws, nothing after it runs and the
                    // screen stays open.
                    mUserInfoOperation.clearUsers();
                    CuComicApplication.instance.setOrderRecords(null, false);
                    //当前登录的用户为null
                    setResult(1,new Intent());
                    finish();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode, not requestCode, so any child screen that returns 1, 2 or 3
        // lands in the matching case.
        switch (resultCode) {
            // 头像
            case 1:
                mIsModifyUserInfo = true;
                // If the extra is missing, the current index is kept.
                mPhotoIndex = data.getIntExtra("photoIndex", mPhotoIndex);
                mivHeadPortrait.setBackgroundResource(AppHelper.getInstance().getHeaderImage(mPhotoIndex));
                break;
            // 个性签名
            case 2:
                mIsModifyUserInfo = true;
                mSignName = data.getStringExtra("signName");
                mtvLables.setText(mSignName);
                break;
            // 昵称
            case 3:
                mIsModifyUserInfo = true;
                String nickname = data.getStringExtra("NICK_NAME");
                // An empty nickname leaves the old text on screen but is still written into
                // mUserInfo.
                if (!TextUtils.isEmpty(nickname)) {
                    mtvNickName.setText(nickname);
                }
                //更新当前用户信息
                mUserInfo.setNickName(nickname);
                AppUtils.showToast(this, "昵称修改成功！");
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the top back button, so both ways out report an edit the same way.
        if (keyCode == KeyEvent.KEYCODE_BACK && mIsModifyUserInfo) {
            setResult(1,new Intent());
        }
        return super.onKeyDown(keyCode, event);
    }
}
