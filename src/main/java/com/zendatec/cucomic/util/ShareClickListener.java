/*
 * Handles the extra share entry by opening the system share chooser. The text is built from the
 * title and a fixed download link, and a cached share image is attached when it exists.
 */
package com.zendatec.cucomic.util;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

import com.zendatec.cucomic.R;
import com.zendatec.cucomic.loader.cache.CacheDirectory;

import java.io.File;

class ShareClickListener implements OnClickListener {
	final ShareHelper owner;
	private final String shareTitle;

	ShareClickListener(ShareHelper shareHelper, String shareTitle) {
		owner = shareHelper;
		this.shareTitle = shareTitle;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, "分享");
		intent.putExtra(Intent.EXTRA_TEXT,
				owner.context.getString(R.string.share_content, shareTitle, "http://downloads.example/client/app.apk"));
		File diskCacheDir = CacheDirectory.getDiskCacheDir(owner.context, null);
		String imgPath = diskCacheDir.getAbsolutePath() + "/share_img.png";
		File iconFile = new File(imgPath);
		if (iconFile.exists()) {
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(iconFile));
		} else {
			intent.setType("text/plain");
		}
		// Wrapping the intent in a chooser lets the user pick the target app each time. The
		// chooser title comes from a string resource.
		owner.context.startActivity(Intent.createChooser(intent, owner.context.getString(R.string.share_to)));
	}
}
