/*
 * Shows the ShareSDK one-key share panel for a title, image and link. An extra entry falls back to
 * the system share chooser through ShareClickListener. The callback set beforehand is handed to
 * the panel to report platform results, and context is package-visible so that listener can reuse
 * it.
 */
package com.zendatec.cucomic.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View.OnClickListener;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zendatec.cucomic.R;

public class ShareHelper {

	Context context;
	private PlatformActionListener callback;

	public ShareHelper(Context ctx) {
		this.context = ctx;
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	/**
	 * @param shareTitle
	 *            分享标题
	 * @param shareImgUrl
	 *            分享图片地址
	 * @param shareSite
	 *            分享链接地址
	 */
	public void showShareDialog(final String shareTitle, final String shareImgUrl, final String shareSite) {

		// The SDK is initialized on every call, before the panel is built.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 分享标题
		oks.setTitle(shareTitle);

		// 微信朋友圈标题
		oks.setWechatMomentsTitle(context.getString(R.string.share_content, shareTitle,
				"http://downloads.example/client/app.apk"));
		
		// 地址链接
		oks.setTitleUrl(shareSite);
		
		// 分享文本
		oks.setText(context.getString(R.string.share_content, shareTitle, "http://downloads.example/client/app.apk"));
		// 分享的图片地址
		if (shareImgUrl != null && shareImgUrl.startsWith("http")) {
			// Only strings starting with http, which includes https, are passed on. Null or local
			// paths leave the panel without an image URL.
			oks.setImageUrl(shareImgUrl);
		}

		// 分享链接
		oks.setUrl(shareSite);
		// 分享的评论
		oks.setComment(context.getString(R.string.share));
		// 分享此内容的网站名称
		oks.setSite(context.getString(R.string.app_name));
		// This is null when setCallback was never called, and it is passed on as is.
		oks.setCallback(callback);

		OnClickListener onShareMore = new ShareClickListener(this,shareTitle);
		// The same drawable is decoded for both logo states. Clicking the entry runs onShareMore
		// with the title.
		Bitmap shareMoreIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_more);
		oks.setCustomerLogo(shareMoreIcon, BitmapFactory.decodeResource(context.getResources(), R.drawable.share_more),
				context.getResources().getString(R.string.share_other), onShareMore);

		// 启动分享GUI
		oks.show(context);
	}
}
