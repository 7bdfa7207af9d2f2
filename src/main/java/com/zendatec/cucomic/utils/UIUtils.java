/*
 * Shared UI helper kept as a singleton, plus static helpers that need no instance. initUIUtil must
 * run with the Application before getInstance returns anything but null; it creates the instance
 * and fills the screen metrics once, and the metric getters then read them. Search history is one
 * comma-joined string in the "network_url" preferences: saveHistory prepends to it and initAndShow
 * loads it into an AutoCompleteTextView adapter. Other methods feed random keywords, place a
 * button's image, read collected items from the database, open detail screens, and build a loading
 * dialog and image options.
 */
package com.zendatec.cucomic.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.exception.DbException;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.ComicDetailACT;
import com.zendatec.cucomic.act.VideoDetailACT;
import com.zendatec.cucomic.db.CollectComicAndVideoOperation;
import com.zendatec.cucomic.entity.CollectComicAndVideoInfo;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.view.KeywordsFlow;
import com.zendatec.cucomic.view.AnimationDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/***
 * UI 的 工具类
 */
public class UIUtils {

	private Application app = null;
	private final DisplayMetrics mDisplayMetrics;
	private boolean inited = false;
	private CollectComicAndVideoOperation operation;
	/**
	 * The single instance, set only by initUIUtil, so it stays null until that call.
	 */
	private static UIUtils __instance = null;

	private AnimationDrawable ad;

	/**
	 * Repeat calls are harmless: the instance is built once, and init does nothing after its first
	 * run.
	 */
	public static void initUIUtil(Application app) {
		if (__instance == null) {
			__instance = new UIUtils(app);
		}
		__instance.init();
	}

	/**
	 * Never creates the instance, so calling it before initUIUtil returns null.
	 */
	public static synchronized UIUtils getInstance() {

		return __instance;
	}

	private UIUtils(Application app) {
		this.app = app;
		mDisplayMetrics = new DisplayMetrics();
		operation = new CollectComicAndVideoOperation(app);
	}

	/**
	 * The metrics are read only on the first call and are not refreshed by the getters afterwards.
	 */
	private void init() {
		if (!inited) {
			WindowManager mWindowManager = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
			mWindowManager.getDefaultDisplay().getMetrics(mDisplayMetrics);
			inited = true;
		}
	}

	public DisplayMetrics getDisplayMetrics() {
		return this.mDisplayMetrics;
	}

	public float getDensity() {
		return this.mDisplayMetrics.density;
	}

	public int getmScreenWidth() {
		return this.mDisplayMetrics.widthPixels;
	}

	public int getmScreenHeight() {
		return this.mDisplayMetrics.heightPixels;
	}

	public void initAutoComplete(String field, AutoCompleteTextView auto) {
		initAndShow(auto);
		// Showing the dropdown on focus lists the stored history before the user types anything.
		auto.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				if (hasFocus) {
					view.showDropDown();
				}
			}
		});
	}

	private void initAndShow(AutoCompleteTextView auto) {
		// When the stored string is empty, no adapter is set, so any adapter already on the view
		// stays.
		SharedPreferences sp = app.getSharedPreferences("network_url", Context.MODE_PRIVATE);
		String longhistory = sp.getString("history", "");
		if (!TextUtils.isEmpty(longhistory)) {
			String[] hisArrays = longhistory.split(",");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(app, R.layout.item_history_search, hisArrays);

			// Only the first 50 entries are kept; because saveHistory prepends, these are the
			// newest. With 80 stored entries the adapter gets entries 0 to 49.
			if (hisArrays.length > 50) {
				String[] newArrays = new String[50];
				System.arraycopy(hisArrays, 0, newArrays, 0, 50);
				adapter = new ArrayAdapter<String>(app, R.layout.item_history_search, newArrays);
			}

			auto.setAdapter(adapter);
		}
	}

	public void saveHistory(String field, AutoCompleteTextView auto) {
		String text = auto.getText().toString();
		SharedPreferences sp = app.getSharedPreferences("network_url", Context.MODE_PRIVATE);
		String longhistory = sp.getString(field, "");
		// Each stored entry ends with a comma, so with a comma put in front ",text," is the
		// duplicate test. split(",") drops the trailing empty piece on read.
		if (!("," + longhistory).contains("," + text + ",")) {
			// The new text goes to the front with its trailing comma: stored "a,b," plus text "c"
			// gives "c,a,b,".
			StringBuilder sb = new StringBuilder(longhistory);
			sb.insert(0, text + ",");
			sp.edit().putString("history", sb.toString()).commit();
		}
		// Reloads the adapter so the new entry appears at once.
		initAndShow(auto);
	}

	/**
	 * 添加flowView数据
	 */
	public void feedKeywordsFlow(KeywordsFlow keywordsFlow, String[] arr) {
		Random random = new Random();
		// Marks which indexes are already used; the retry loops below draw again until they hit an
		// unmarked index, so no index is fed twice.
		boolean[] bool = new boolean[arr.length];
		// At most 15 keywords are fed, chosen at random. A shorter array, such as 10 items, is fed
		// whole in random order, and an empty one feeds nothing. Equal strings at different
		// indexes can still both appear.
		if (arr.length > 15) {
			for (int i = 0; i < 15; i++) {
				int randInt = random.nextInt(arr.length);
				while (bool[randInt]) {
					randInt = random.nextInt(arr.length);
				}
				bool[randInt] = true;
				String tmp = arr[randInt];
				keywordsFlow.feedKeyword(tmp);
			}
		} else {
			for (int i = 0; i < arr.length; i++) {
				int randInt = random.nextInt(arr.length);
				while (bool[randInt]) {
					randInt = random.nextInt(arr.length);
				}
				bool[randInt] = true;
				String tmp = arr[randInt];
				keywordsFlow.feedKeyword(tmp);
			}
		}
	}

	/**
	 * Shared by all calls, so each call replaces the previous runnable.
	 */
	private static Runnable runnable;

	/**
	 * 给Button设置图片,文字居中,图片位于文字右边.
	 * 
	 * @param context
	 * @param button
	 * @param imageID
	 * @param spacing
	 */
	public static void set_button_Drawable_center(final Context context, final Button button, final int imageID,
			final int spacing) {
		// Binds to the calling thread's Looper, so this must be called on a thread that has one,
		// normally the main thread.
		final Handler handler = new Handler();
		runnable = new Runnable() {
			@Override
			public void run() {
				// Before layout the measured width is 0; the runnable reposts itself until the
				// button has been measured.
				if (button.getMeasuredWidth() == 0) {
					handler.postDelayed(this, 0);
				} else {
					Drawable drawable = context.getResources().getDrawable(imageID);

					int width = button.getMeasuredWidth();
					int height = button.getMeasuredHeight();

					/* 计算文字长度. */
					Rect bounds = new Rect();
					Paint textPaint = button.getPaint();
					textPaint.getTextBounds(button.getText().toString(), 0, button.getText().length(), bounds);
					int txt_height = bounds.height();
					int txt_width = bounds.width();

					/* 获得图片大小. */
					int img_width = drawable.getIntrinsicWidth();
					int img_height = drawable.getIntrinsicHeight();

					/* 计算文字和图片组合大小. */
					int content_height = txt_height + img_height + spacing;
					int content_width = txt_width + img_width + spacing;

					/* 计算padding值. */
					int padding_w = 0;
					// padding_w stays 0 when the text and image together are wider than the
					// button. With width 300 and content 120 it is 150 - 60 = 90.
					if (width < content_width) {
					} else
						padding_w = width / 2 - content_width / 2;
					int i = height / 2 - content_height / 2;

					/* 设置居中. */
					button.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
					// Right padding of padding_w moves the right-hand drawable inward, and the
					// compound padding of the same negative amount pulls the text toward it.
					button.setPadding(0, button.getPaddingTop(), padding_w, button.getPaddingBottom());
					button.setCompoundDrawablePadding(-padding_w);
				}
			}
		};
		handler.postDelayed(runnable, 0);
	}

	/**
	 * 获得缓存的收藏数据
	 * 
	 * @param paramContext
	 * @return List<CollectComicAndVideoInfo> list
	 */
	public List<CollectComicAndVideoInfo> getSavedCollectData(Context paramContext, int resType) {
		List<CollectComicAndVideoInfo> collectComicAndVideoInfos = null;
		try {
			// On a DbException a toast is shown. Either way a null result becomes an empty list,
			// so callers never get null.
			collectComicAndVideoInfos = operation.findAllCollectRecord(resType);
		} catch (DbException e) {
			e.printStackTrace();
			AppUtils.showToastRes(paramContext, R.string.collect_not_exist);
		}
		if (collectComicAndVideoInfos == null) {
			collectComicAndVideoInfos = new ArrayList<CollectComicAndVideoInfo>();
		}
		return collectComicAndVideoInfos;
	}

	/**
	 * 获得缓存的收藏数据
	 * 
	 * @param paramContext
	 * @return List<CollectComicAndVideoInfo> list
	 */
	public List<CollectComicAndVideoInfo> getSavedCollectData(Context paramContext) {
		List<CollectComicAndVideoInfo> collectComicAndVideoInfos = null;
		try {
			// Same as the overload above, but fetches records of every type.
			collectComicAndVideoInfos = operation.findAllCollectRecord();
		} catch (DbException e) {
			e.printStackTrace();
			AppUtils.showToastRes(paramContext, R.string.collect_not_exist);
		}
		if (collectComicAndVideoInfos == null) {
			collectComicAndVideoInfos = new ArrayList<CollectComicAndVideoInfo>();
		}
		return collectComicAndVideoInfos;
	}

	/**
	 * 跳转到漫画或视频详情页
	 * 
	 * @param resId
	 *            作品ID
	 * @param mContext
	 *            上下文
	 * @param resTitle
	 *            作品名字
	 * @param resType
	 *            作品类型
	 */
	public static void skipToDetail(String resId, Context mContext, String resTitle, int resType) {
		// 1 opens the video detail screen and 2 the comic detail screen, each with the extras
		// "worksid" and "resTitle". Any other value opens nothing.
		switch (resType) {
		case 1:// 视频
			Intent animIntent = new Intent(mContext, VideoDetailACT.class);
			animIntent.putExtra("worksid", resId);
			animIntent.putExtra("resTitle", resTitle);
			mContext.startActivity(animIntent);
			break;
		case 2:// 漫画
			Intent comicIntent = new Intent(mContext, ComicDetailACT.class);
			comicIntent.putExtra("worksid", resId);
			comicIntent.putExtra("resTitle", resTitle);
			mContext.startActivity(comicIntent);
			break;
		default:
			break;
		}

	}

	public AnimationDialog getProgressDialog(Context context) {
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_loading_layout, null);

		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
		ImageView spaceshipImage = (ImageView) v.findViewById(R.id.img);
		// The image's background must be an AnimationDrawable, or the cast throws. The field is
		// overwritten on each call, and the dialog gets the same drawable.
		ad = (AnimationDrawable) spaceshipImage.getBackground();
		AnimationDialog loadingDialog = new AnimationDialog(context, R.style.dialog_loading_style, ad);
		// Not cancelable, so the back key does not dismiss it; the caller must dismiss it.
		loadingDialog.setCancelable(false);

		loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		return loadingDialog;
	}
	
	
	/***
	 * 返回详情页面的Option
	 * @return
	 */
	public static DisplayImageOptions getDetailImageOptions()
	{
		// A new options object on every call. One default drawable covers loading, empty URI and
		// failure. Images are cached in memory and on disk, and RGB_565 uses two bytes per pixel
		// with no alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.default_img_middle)
		.showImageForEmptyUri(R.drawable.default_img_middle)
		.showImageOnFail(R.drawable.default_img_middle).cacheInMemory()
		.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).imageScaleType(ImageScaleType.EXACTLY)
		.build();
		return options;
	}
}
