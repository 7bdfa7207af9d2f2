/*
 * Keeps one process-wide instance, created by init with the Application, that reads the default
 * display's metrics once and builds a DbHelper; getInstance returns null until init has run, so
 * init must be called first, from the application. Instance methods build a non-cancelable
 * animated loading dialog, start an order task, choose header drawables, draw an icon before text
 * through ResourceImageGetter, convert dp to pixels and attach a left drawable to a label. Static
 * methods send a resource to the video or comic detail screen by its type code, map tip codes to
 * toasts, style a count-driven button and build image-loader display options.
 */
package com.zendatec.cucomic.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.ComicDetailACT;
import com.zendatec.cucomic.act.VideoDetailACT;
import com.zendatec.cucomic.business.task.RemoveFavoriteTask;
import com.zendatec.cucomic.business.task.SubmitOrderTask;
import com.zendatec.cucomic.dao.DbHelper;
import com.zendatec.cucomic.view.AnimationDialog;

/**
 * 辅助工具类
 */
public class AppHelper {

    /**
     * Used for the window service lookup; later init calls reuse the existing instance, so the
     * first Application passed in stays here.
     */
    private Application application = null;

    private static AppHelper instance = null;

    private DbHelper dataManager = null;

    /**
     * Reassigned by every createLoadingDialog call, so it refers only to the animation of the most
     * recently built dialog.
     */
    private AnimationDrawable loadingAnimation ;

    /**
     * Nine drawables, indexes 0 to 8, read by getHeaderImage.
     */
    private int[] headerImages = {
            R.drawable.header_images1, R.drawable.header_images2, R.drawable.header_images3,
            R.drawable.header_images4, R.drawable.header_images5, R.drawable.header_images6,
            R.drawable.header_images7, R.drawable.header_images8, R.drawable.header_images9
    };

    private final DisplayMetrics displayMetrics;
    /**
     * Set by initMetrics after the first read, so later init calls do not re-read the display and
     * the sizes stay as they were when init first ran.
     */
    private boolean metricsReady = false;

    private AppHelper(Application app) {
        application = app;
        displayMetrics = new DisplayMetrics();
        dataManager = new DbHelper(application);
    }

    /**
     * Note - 注意要在application中调用此方法
     * 
     * @param app
     */
    public static void init(Application app) {
        // Only the first call constructs; a later call keeps the original Application and reaches
        // initMetrics, which then does nothing.
        if (instance == null) {
            instance = new AppHelper(app);
        }
        instance.initMetrics();

    }

    public synchronized static AppHelper getInstance() {
        return instance;
    }

    private void initMetrics() {
        if (!metricsReady) {
            WindowManager wmProvider = (WindowManager) application
                    .getSystemService(application.WINDOW_SERVICE);
            wmProvider.getDefaultDisplay().getMetrics(displayMetrics);
            metricsReady = true;
        }
    }

    public float getDensity() {
        return this.displayMetrics.density;
    }

    public int getScreenWidth() {
        return this.displayMetrics.widthPixels;
    }

    public int getScreenHeight() {
        return this.displayMetrics.heightPixels;
    }

    /**
     * Same as openDetailFrom with preFrom 0.
     */
    public static void openDetail(String resourceId, Context context, String resTitle, int type) {
        openDetailFrom(resourceId, context, resTitle, type, 0);
    }

    public static void openDetailFrom(String resourceId, Context context, String resTitle,
            int type, int preFrom) {
        // Types 1 and 11 open the video detail screen and 2 and 12 the comic detail screen, each
        // with worksid, resTitle and preFrom extras; any other type starts nothing and gives no
        // feedback.
        switch (type) {
            case 1:
            case 11:
                Intent intent = new Intent(context, VideoDetailACT.class);
                intent.putExtra("worksid", resourceId);
                intent.putExtra("resTitle", resTitle);
                intent.putExtra("preFrom", preFrom);
                context.startActivity(intent);
                break;
            case 2:
            case 12:
                // intent was declared in the first case group; all cases share one switch scope,
                // so this group assigns it instead of declaring it again.
                intent = new Intent(context, ComicDetailACT.class);
                intent.putExtra("worksid", resourceId);
                intent.putExtra("resTitle", resTitle);
                intent.putExtra("preFrom", preFrom);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }



    public static void showTips(Context context, int type) {
        // Codes 1, 2, 3, 4 and 6 each show one string resource as a short toast; 5 and any other
        // code show nothing.
        switch (type) {
            case 1:
                AppUtils.showToast(context, context.getString(R.string.has_add_tips));
                break;
            case 2:
                AppUtils.showToast(context, context.getString(R.string.no_room_tips));
                break;
            case 3:
                AppUtils.showToast(context, context.getString(R.string.no_net_tips));
                break;
            case 4:
                AppUtils.showToast(context, context.getString(R.string.exist_offline_cache_list));
                break;
            case 6:
                AppUtils.showToast(context, context.getString(R.string.not_allow_3g_tips));
                break;
        }
    }

    public static void setButtonState(Context context, int count, Button shopcartBtn,
            String bodyName) {
        // A null button or context leaves the button untouched.
        if (shopcartBtn != null && context != null) {
            // Example: bodyName "Cart" with count 3 shows "Cart(3)" on orange and clickable; count
            // 0 or below shows plain "Cart" on gray with clicks disabled.
            if (count > 0) {
                shopcartBtn.setText(bodyName + "(" + count + ")");
                shopcartBtn.setTextColor(Color.WHITE);
                shopcartBtn.setBackgroundColor(context.getResources().getColor(
                        R.color.bottom_bg_orange));
                shopcartBtn.setClickable(true);
                // 可以进入页面
            } else {
                shopcartBtn.setText(bodyName);
                shopcartBtn.setTextColor(Color.WHITE);
                shopcartBtn.setBackgroundColor(context.getResources().getColor(
                        R.color.bottom_text_gray));
                shopcartBtn.setClickable(false);
                // 不可以进入页面
            }
        }
    }

    public AnimationDialog createLoadingDialog(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_loading_layout, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
        // The cast needs the img view's background in this layout to be an AnimationDrawable; that
        // same drawable is handed to AnimationDialog.
        loadingAnimation = (AnimationDrawable) spaceshipImage.getBackground();
        AnimationDialog loadingDialog = new AnimationDialog(context,
                R.style.dialog_loading_style, loadingAnimation);
        // The back key cannot close it, so the caller must end it with dismissLoadingDialog.
        loadingDialog.setCancelable(false);
        // 设置布局
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        return loadingDialog;

    }
 

    public static void dismissLoadingDialog(AnimationDialog loadingDialog) {
        // Does nothing for a null dialog or one not showing, so repeated calls are harmless.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static void executeDetailTask(Context context, String phone, int smsType,
            Handler callbackHandler) {
        // phone and smsType go to the task constructor, and callbackHandler is the single element
        // of the execute argument array.
        RemoveFavoriteTask task = new RemoveFavoriteTask(context, phone, smsType);
        task.execute(new Handler[] {
                callbackHandler
        });
    }

    public void executeOrderTask(Context context, String phone, String nickName, String signName,
            String userName, int photoIndex, Handler callbackHandler) {
        // The user fields and photoIndex go to the task constructor, and callbackHandler is the
        // single element of the execute argument array.
        SubmitOrderTask submitOrderTask = new SubmitOrderTask(context, phone, nickName, signName,
                userName, photoIndex);
        submitOrderTask.execute(new Handler[] {
                callbackHandler
        });
    }

    public int getHeaderImage(int index) {
        int result = headerImages[0];
        // Negative or too-large indexes fall back to the first image: index 4 gives
        // header_images5, while 9 or -1 gives header_images1.
        if (index < headerImages.length && index >= 0) {
            result = headerImages[index];
        }
        return result;
    }

    public static DisplayImageOptions getDefaultImageOptions() {
        // Builds a new options object on each call; one placeholder serves loading, empty URI and
        // failure, images are cached in memory and on disk, and RGB_565 stores 2 bytes per pixel
        // instead of 4 for ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.default_img_max)
                .showImageForEmptyUri(R.drawable.default_img_max)
                .showImageOnFail(R.drawable.default_img_max)
                .cacheInMemory()
                .cacheOnDisc()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.EXACTLY)
                .build();
        return options;
    }

    public void setHtmlImageText(Context context, int iconRes, String text, TextView followLabel) {
        // Append an img tag in the text, and pass the end result to Html.fromHtml, along with a
        // custom image parser
        String result = "<img src='" + iconRes + "' />" + text;
        // A null label skips rendering. Example: iconRes 42 and text "hot" give "<img src='42'
        // />hot", and the getter parses "42" back into the resource id; text is not escaped, so
        // markup inside it is also interpreted.
        if (followLabel != null) {
            followLabel.setText(Html.fromHtml(result, createImageGetter(context), null));
        }
    }

    private static Html.ImageGetter createImageGetter(Context context) {
        return new ResourceImageGetter(context);
    }

    public int dpToPx(int dp, Context context) {
        // Uses the context's own metrics rather than the cached ones and truncates toward zero: 3
        // dp at density 1.5 is 4.5, returned as 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context
                .getResources().getDisplayMetrics());
    }

    public void setLeftDrawable(Context context, TextView label, int res) {
        Drawable hotFlag = context.getResources().getDrawable(res);
        // setCompoundDrawables draws using the drawable's bounds, so without this step the icon
        // would have zero size.
        hotFlag.setBounds(0, 0, hotFlag.getMinimumWidth(), hotFlag.getMinimumHeight());
        label.setCompoundDrawables(hotFlag, null, null, null);
    }
}
