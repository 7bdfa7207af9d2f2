/*
 * Opens a ShareSDK one-key share panel for a titled item, filled with a fixed title link, share
 * text, an image and a custom button. That button hands the same text and a cached image to the
 * system share chooser. An instance keeps the Context used for every resource lookup and launch.
 * It also keeps a PlatformActionListener, which must be set before showOnekeyshare because its
 * value at that moment becomes the panel callback. The image comes from a fixed disk-cache file
 * when CuComicApplication.instance.enabled is set, otherwise from the given URL.
 */
package com.zendatec.cucomic.utils;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.loader.cache.CacheDirectory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*Share tool class*/
public class ShareUtils {
	private Context context;
	private PlatformActionListener actionListener;
	
	public ShareUtils(Context context) {
		super();
		this.context = context;
	
	}
	public PlatformActionListener getActionListener() {
		return actionListener;
	}
	public void setActionListener(PlatformActionListener actionListener) {
		this.actionListener = actionListener;
	}
	public void showOnekeyshare(final String resTitle,String imageUrl) {
		// The SDK is initialised on every call, before the panel is built.
		ShareSDK.initSDK(context);
		final OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		
		oks.setNotification(R.drawable.ic_launcher, context.getString(R.string.app_name));
		
		oks.setTitle(resTitle);
		
		// Title shown when sharing to WeChat Moments
		oks.setWechatMomentsTitle(context.getString(R.string.share_content,resTitle,"http://203.0.113.34:9004/client_package/CUComic.apk"));
		
		// Link of the title
		oks.setTitleUrl("http://203.0.113.34:9002/wap/");
		
		
		// Text of the shared content
		oks.setText(context.getString(R.string.share_content,resTitle,"http://203.0.113.34:9004/client_package/CUComic.apk"));
		
		// Image: local cached file in test mode, otherwise the network image address
		if (CuComicApplication.instance.enabled) {//黑盒测试分享图片
			// The cached file path is set without an existence check, unlike the custom button
			// below.
			String sharePath = CacheDirectory.getDiskCacheDir(context, null).getAbsolutePath();
			File f = new File(sharePath + "/share_img.png");
			oks.setImagePath(f.getAbsolutePath());
		}else{
			// Only strings starting with "http" are used, so null or a local path leaves the panel
			// without an image.
			if (imageUrl != null && imageUrl.startsWith("http")) {
				oks.setImageUrl(imageUrl);
			}
		}
		
		
		// Link attached to the shared content
		oks.setUrl("http://203.0.113.34:9002/wap/");
		
		// comment is the general evaluation of the content, some social apps may use it
		oks.setComment(context.getString(R.string.share));
		
		// site is the name of the site the content comes from
		oks.setSite(context.getString(R.string.app_name));
		
		// Passes the listener held right now; a later setActionListener does not reach this panel.
		oks.setCallback(actionListener);
		
		Bitmap enableLogo = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.share_more);
		
		String label = context.getResources().getString(R.string.share_other);
		// Runs when the custom button is tapped. It captures the final resTitle and oks so it can
		// rebuild the text and close the panel.
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentOther = new Intent(Intent.ACTION_SEND);
				intentOther.putExtra(Intent.EXTRA_SUBJECT, "分享"); 
				intentOther.putExtra(Intent.EXTRA_TEXT,context.getString(R.string.share_content,resTitle,"http://203.0.113.34:9004/client_package/CUComic.apk")); 
				String sharePath = CacheDirectory.getDiskCacheDir(context, null).getAbsolutePath();
				File f = new File(sharePath + "/share_img.png");
				if (f.exists()) {
					intentOther.setType("image/*");
					Uri uri = Uri.fromFile(f);
					intentOther.putExtra(Intent.EXTRA_STREAM, uri);
				}else {
					intentOther.setType("text/plain");
				}
				context.startActivity(Intent.createChooser(intentOther, context.getString(R.string.share_to)));
				// Close the sharing page after user clicking this custom share button 
				oks.finish();
			}
		};
		oks.setCustomerLogo(enableLogo, label, listener);
		oks.show(context);
	}
	
	
	/**
	 * Copies the share_img.png asset into the shareimg folder under Constants.PIC_PATH by decoding
	 * it and writing it back as PNG. Returns that path even when the copy fails with an
	 * IOException.
	 */
	private String getImageFromAssetsFile(Context context){
		String fileName = "share_img.png";
		String path = Constants.PIC_PATH + "/shareimg";
		File file = new File(path);
		boolean isExist = file.exists();
		if (!isExist) {
			// The folder is created first so the FileOutputStream below can open its file.
			file.mkdirs();
		}
		AssetManager am = context.getAssets();
		try {
			InputStream is = am.open(fileName);  
			Bitmap image = BitmapFactory.decodeStream(is);
			FileOutputStream	out = new FileOutputStream(path + "/" + fileName);     
			// PNG is lossless, so the quality value 100 has no effect on the output.
			image.compress(Bitmap.CompressFormat.PNG, 100, out);  
			out.flush();  
			out.close();
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		} 
		return path + "/" + fileName;
	}
	
}
