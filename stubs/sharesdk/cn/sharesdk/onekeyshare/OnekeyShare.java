/*
 * Plain stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare), the share dialog. The share
 * service is not available here, so nothing is ever sent: show() lists the platforms in a plain
 * dialog; picking one reports onCancel for it to the callback, picking the custom entry runs its
 * click listener. The content setters are kept only for the callers and do nothing.
 */
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View.OnClickListener;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	private static final String[] PLATFORMS = { Wechat.NAME, WechatMoments.NAME, SinaWeibo.NAME };
	private static final String[] LABELS = { "微信好友", "微信朋友圈", "新浪微博" };

	private PlatformActionListener callback;
	private String customerLabel;
	private OnClickListener customerListener;
	private Dialog dialog;

	public void disableSSOWhenAuthorize() {
	}

	public void setNotification(int icon, String title) {
	}

	public void setTitle(String title) {
	}

	public void setTitleUrl(String titleUrl) {
	}

	public void setText(String text) {
	}

	public void setImageUrl(String imageUrl) {
	}

	public void setImagePath(String imagePath) {
	}

	public void setUrl(String url) {
	}

	public void setComment(String comment) {
	}

	public void setSite(String site) {
	}

	public void setWechatMomentsTitle(String title) {
	}

	public void setCallback(PlatformActionListener callback) {
		this.callback = callback;
	}

	public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label, OnClickListener listener) {
		customerLabel = label;
		customerListener = listener;
	}

	public void setCustomerLogo(Bitmap logo, String label, OnClickListener listener) {
		customerLabel = label;
		customerListener = listener;
	}

	public void show(Context context) {
		final String[] items = new String[customerListener == null ? LABELS.length : LABELS.length + 1];
		System.arraycopy(LABELS, 0, items, 0, LABELS.length);
		if (customerListener != null) {
			items[LABELS.length] = customerLabel;
		}
		dialog = new AlertDialog.Builder(context).setTitle("分享")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						if (which == LABELS.length) {
							customerListener.onClick(null);
						} else if (callback != null) {
							// nothing can be sent here
							callback.onCancel(new Platform(PLATFORMS[which]), Platform.ACTION_SHARE);
						}
					}
				}).create();
		dialog.show();
	}

	/** Closes the share dialog. */
	public void finish() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
