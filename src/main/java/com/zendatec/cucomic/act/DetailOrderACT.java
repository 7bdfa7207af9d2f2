/*
 * Runs a one-item order for a product passed in through the Intent. It shows the product name, the
 * price and the phone number stored locally, then drives a payment flow. Pressing the order button
 * starts ProductAuthTask, whose reply on handler stores the client serial number and calls pay().
 * pay() hands a parameter map and a callback to payFactory, and that callback can switch the
 * screen into SMS-code mode, where the same button submits a three-character code. A zero result
 * starts PurchaseTask, and its success message refreshes the user's orders before the screen
 * finishes with result code 4.
 */
package com.zendatec.cucomic.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torletec.gpay.payment.c;
import com.torletec.gpay.payment.j;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.entity.UserProductAuthInfo;
import com.zendatec.cucomic.business.task.ProductAuthTask;
import com.zendatec.cucomic.business.task.PurchaseTask;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.PasswordValidator;
import com.zendatec.cucomic.util.TaggedLogger;
import com.zendatec.cucomic.util.UserOrderFetcher;
import com.zendatec.cucomic.view.AnimationDialog;
import com.zendatec.cucomic.view.ClearEditText;

import java.util.HashMap;
import java.util.Map;

public class DetailOrderACT extends BaseACT {
    
    @ViewInject(R.id.top_backBtn)
    private ImageButton mbtnTopBack;
    @ViewInject(R.id.top_title)
    private TextView mtvTopTitle;
    @ViewInject(R.id.btn_order)
    Button mBtnOrder;
    // 手机号码
    @ViewInject(R.id.tv_phone)
    private TextView mtvPhone;
    @ViewInject(R.id.tv_episode_price)
    private TextView mtvEpisodePrice;

    private TaggedLogger mLogger = TaggedLogger.create(this.getClass().getSimpleName());
    /**
     * Comes from the "price" extra and is 0 when that extra is absent. getPayParams overwrites it
     * with the rounded value, so PurchaseTask sends the same figure as the pay parameters.
     */
    private float mPrice;
    private String mProductId;
    private String mProduceName;
    /**
     * Set from provId in a successful payResult and passed on to PurchaseTask.
     */
    int mChannelType;
    /**
     * Copied from the auth result in handler before pay() runs, because both the pay parameters
     * and PurchaseTask read it.
     */
    String clientSerialNumber;

    @ViewInject(R.id.et_smsVerify)
    private ClearEditText metSmsVerify;
    private String mSmsVerifyCode;
    @ViewInject(R.id.ll_time)
    LinearLayout mllTime;
    @ViewInject(R.id.ll_sms_verify_code)
    LinearLayout mllSmsVerifyCode;
    @ViewInject(R.id.rl_obtain)
    RelativeLayout mrlObtain;
    @ViewInject(R.id.tv_obtain_time)
    TextView mtvTime;
    @ViewInject(R.id.tv_obtain)
    TextView mtvObtain;
    String mPhone;
    private String mSerialNumber;
    /**
     * 不打折扣
     */
    private static final double DISCOUNT_RATE = 1.0;
    /**
     * 1份
     */
    private static final int AMOUNT = 1;
    /**
     * 付费类型
     */
    private static final int feeType = 1;
    /**
     * Countdown state for runnable. 61 means not running; runnable counts it down and puts it back
     * to 61 when it reaches 2.
     */
    long time = 61;
    /**
     * True while the order button starts authorization. showSmsVerifyCodeView sets it false, and
     * from then on the button submits the SMS code instead.
     */
    boolean isOrderButton = true;
    boolean isSendSmsVerifyCode = false;
    AnimationDialog mProgressDialog;
    /**
     * Assigned only in pay() from c.a(instance), so the obtain-code click and the SMS submit both
     * depend on pay() having run first.
     */
    c payFactory;
    UserProductAuthInfo userProductAuthInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void addCurrentLayout() {
        super.addCurrentLayout();
        setContentView(R.layout.activity_detail_order);
    }

    /**
     * Reads the product extras and fills the title, price and phone views, so it must run after
     * the injected views are available, which is why onCreate calls it after super.onCreate.
     */
    public void initView() {
        Intent intent = getIntent();
        mProduceName = intent.getStringExtra("productName");
        mPrice = intent.getFloatExtra("price", 0);
        mProductId = intent.getStringExtra("productId");
        String resIndex = intent.getStringExtra("resIndex");
        if (resIndex != null) {
            mtvTopTitle.setText("订购  " + mProduceName + "  " + resIndex);
        } else {
            mtvTopTitle.setText("订购  " + mProduceName);
        }
        
        mtvEpisodePrice.setText(String.valueOf(mPrice));
        // 从本地数据库拿取手机号码
        UserDao userDao = new UserDao(this);
        // If no user is stored, mPhone stays null; a DbException sets it to empty instead.
        try {
            if (null != userDao.findFirstUser()) {
                mPhone = userDao.findFirstUser().getPhone();
            }
        } catch (DbException e) {
            mPhone = "";
            e.printStackTrace();
        }
        mtvPhone.setText(mPhone);
        mProgressDialog = AppHelper.getInstance().createLoadingDialog(instance);
        userProductAuthInfo = new UserProductAuthInfo();
    }
    
    @OnClick({ R.id.top_backBtn, R.id.rl_obtain, R.id.btn_order })
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.top_backBtn:
            finish();
            break;
        case R.id.rl_obtain:
            // Disabled before the call. Only the reset branch of runnable makes it clickable
            // again.
            mrlObtain.setClickable(false);
            payFactory.a(mPhone);
            break;
        case R.id.btn_order:
            // The first press starts authorization; after showSmsVerifyCodeView the same button
            // takes the else branch.
            if (isOrderButton) {
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.show();
                }
                userProductAuth();
            } else {
                mSmsVerifyCode = metSmsVerify.getText().toString().trim();
                // Only a non-empty code of exactly three characters after trimming is sent. For
                // example " 12 " trims to "12" and shows the toast instead.
                if (!TextUtils.isEmpty(mSmsVerifyCode) && mSmsVerifyCode.length() == 3) {
                    if (!mProgressDialog.isShowing()) {
                        mProgressDialog.show();
                    }
                    payFactory.b(mSmsVerifyCode);
                } else {
                    AppUtils.showToastRes(instance, R.string.please_order_sms_verify_code);
                }
            }
            break;
        }
    }
    
    /**
     * 发送短信验证码计时器
     */
    @SuppressWarnings("deprecation")
    Runnable runnable = new Runnable() {
        // First tick (time 61) shows the timer, hides the obtain label and counts down to 60.
        // Middle ticks keep counting down. When a tick finds time at 2, it resets to 61 and shows
        // "重新发送" again.
        @Override
        public void run() {
            if (time == 61) {
                mllTime.setVisibility(View.VISIBLE);
                mtvObtain.setVisibility(View.GONE);
                mrlObtain.setClickable(false);
                --time;
            } else if (time == 2) {
                time = 61;
                mrlObtain.setClickable(true);
                mtvObtain.setText("重新发送");
                mtvObtain.setVisibility(View.VISIBLE);
                mllTime.setVisibility(View.GONE);
            } else {
                mrlObtain.setClickable(false);
                --time;
            }
            // Shows time - 1, so the first tick shows 59 and the tick that lowers time to 2 shows
            // 1.
            mtvTime.setText(formatLongToTimeStr(time - 1));
            // Rescheduling stops once time is back at 61, so each countdown ends at the reset
            // tick. showSmsVerifyCodeView posts it again to start a new one.
            if (time > 0 & time < 61)
                handler.postDelayed(this, 1000);
        }
    };
    
    /**
     * 转换倒计时1分钟为字符串
     */
    public String formatLongToTimeStr(Long l) {
        int minute = 0, second = 0;
        second = l.intValue();
        if (second > 60) {
            minute = second / 60;
            second = second % 60;
        }
        if (minute > 60) {
            int hour = minute / 60;
            minute = minute % 60;
        }
        return (second + "").toString();
    }
    
    /**
     * Starts ProductAuthTask with the phone number and product ID, and its outcome comes back
     * through handler.
     */
    public void userProductAuth() {
        ProductAuthTask task = new ProductAuthTask(this, mPhone, mProductId);
        task.execute(handler);
    }
    
    @SuppressLint({ "ShowToast", "HandlerLeak" })
    WeakContextHandler handler = new WeakContextHandler(this) {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // msg.obj is cast to UserProductAuthInfo. A null object ends the flow with order_fail,
            // and the early return also skips super.handleMessage below.
            case 100042:
                userProductAuthInfo = (UserProductAuthInfo)msg.obj;
                if (userProductAuthInfo == null) {
                    AppHelper.dismissLoadingDialog(mProgressDialog);
                    AppUtils.showToastRes(instance, R.string.order_fail);
                    return;
                }
                // Stored before pay(), because getPayParams puts it into the pay parameters.
                clientSerialNumber = userProductAuthInfo.getClientSerialNumber();
                pay();
                break;

            case 100043:
                AppHelper.dismissLoadingDialog(mProgressDialog);
                AppUtils.showToastRes(instance, R.string.order_success);
                // Refreshes the user's orders. When that completes, the listener returns result
                // code 4 to the caller and closes the screen.
                UserOrderFetcher orderFeather = new UserOrderFetcher(instance);
                orderFeather.fetchOrders();
                orderFeather.setListener(new UserOrderFetcher.UserOrderListener() {
                    
                    @Override
                    public void getUserOrderComplete() {
                        Intent intent = new Intent();
                        DetailOrderACT.this.setResult(4, intent);
                        finish();
                    }
                });
                break;

            // The three remaining handled codes all end the same way: the dialog is dismissed and
            // order_fail is shown.
            case 100003:
                AppHelper.dismissLoadingDialog(mProgressDialog);
                AppUtils.showToastRes(instance, R.string.order_fail);
                break;
            
            case 100005:
                AppHelper.dismissLoadingDialog(mProgressDialog);
                AppUtils.showToastRes(instance, R.string.order_fail);
                break;
            
            case 100006:
                AppHelper.dismissLoadingDialog(mProgressDialog);
                AppUtils.showToastRes(instance, R.string.order_fail);
                break;
            
            default:
                break;
            }
            
            super.handleMessage(msg);
        }
    };
    
    /**
     * Creates payFactory from c.a(instance) on every call and passes it the parameter map with a
     * callback whose three methods drive the rest of the flow.
     */
    public void pay() {
        Map<String, Object> params = getPayParams();
        payFactory = c.a(instance);
        payFactory.a(params, new j() {

            @Override
            public void payResult(int resultCode, String serialNumber, int provId) {
                // Only 0 goes on to PurchaseTask, recording provId as the channel. 604 shows
                // verify_code_error, and any other code shows order_fail.
                if (resultCode == 0) {
                    mChannelType = provId;
                    uplinkConfirm();
                } else if (resultCode == 604) {
                    AppHelper.dismissLoadingDialog(mProgressDialog);
                    AppUtils.showToastRes(instance, R.string.verify_code_error);
                } else {
                    AppHelper.dismissLoadingDialog(mProgressDialog);
                    AppUtils.showToastRes(instance, R.string.order_fail);
                }
            }

            @Override
            public void showPhoneView() {
                AppHelper.dismissLoadingDialog(mProgressDialog);
                payFactory.a(mPhone);
            }

            @Override
            public void showSmsVerifyCodeView() {
                // The button switch happens once, guarded by isOrderButton. Every call still posts
                // runnable, which starts the countdown a second later.
                isSendSmsVerifyCode = true;
                if (isOrderButton) {
                    mllSmsVerifyCode.setVisibility(View.VISIBLE);
                    mrlObtain.setClickable(false);
                    isOrderButton = false;
                    mBtnOrder.setText("确定");
                }
                handler.postDelayed(runnable, 1000);
            }
        });
    }

    /**
     * Builds the map for one unit (AMOUNT 1) at DISCOUNT_RATE 1.0 with the fixed feeType, using
     * clientSerialNumber from the auth step.
     */
    public Map<String, Object> getPayParams() {
        Map<String, Object> params = new HashMap<String, Object>();
        // The result of PasswordValidator.roundToPlaces(mPrice, 2) is written back to mPrice, so
        // uplinkConfirm later sends the same price as unitPrice.
        double price = PasswordValidator.roundToPlaces(mPrice, 2);
        mPrice = (float) price;
        params.put("appName", mProduceName);
        params.put("provider", "");
        params.put("payName", mProduceName);
        params.put("unitPrice", price);
        params.put("amount", AMOUNT);
        params.put("discountRate", DISCOUNT_RATE);
        params.put("clientSerialNumber", clientSerialNumber);
        params.put("feeType", feeType);
        
        return params;
    }

    /**
     * 计费的结果的上行确认
     */
    public void uplinkConfirm() {
        // Sends the rewritten mPrice and the channel recorded in payResult, so it has to follow
        // getPayParams and a zero payResult. Its reply arrives on handler.
        PurchaseTask purchaseTask = new PurchaseTask(instance, mPhone,
                mProductId, clientSerialNumber, mPrice, AMOUNT, mChannelType);
        purchaseTask.execute(handler);
    }
}
