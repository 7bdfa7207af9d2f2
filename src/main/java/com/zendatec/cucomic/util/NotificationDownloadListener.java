/*
 * Reflects download callbacks in one status bar notification, id 0, whose Notification and
 * NotificationManager live on the AppUpdateHelper.DownloadNotifier passed in. onStart asks the
 * holder to show it, onProgress redraws it on each call, onError toasts and may cancel it, and
 * onComplete cancels it and hands over to FileDownloader's install. onStop and onPause do nothing.
 */
package com.zendatec.cucomic.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.MainACT;

class NotificationDownloadListener implements DownloadListener {

    final AppUpdateHelper.DownloadNotifier holder;

    NotificationDownloadListener(AppUpdateHelper.DownloadNotifier holder) {
        this.holder = holder;
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onStart() {
        holder.showNotification();
    }

    @Override
    public void onProgress(int progress, long contentLength) {
        // Below 100 only the percent text and bar of the custom layout change; 100 or more
        // switches the notification to its finished form.
        if (progress < 100) {
            RemoteViews contentView = holder.notification.contentView;
            contentView.setTextViewText(R.id.tv_progress, progress + "%");
            contentView.setProgressBar(R.id.progressbar, 100, progress, false);
        } else {
            // Replaces all earlier flags with auto-cancel so a tap dismisses it; the custom layout
            // is dropped and setLatestEventInfo supplies the finished title, text and a tap intent
            // opening MainACT with completed set to yes.
            holder.notification.flags = Notification.FLAG_AUTO_CANCEL;
            holder.notification.contentView = null;
            Intent intent = new Intent(holder.owner.context, MainACT.class);
            intent.putExtra("completed", "yes");
            PendingIntent contentIntent = PendingIntent.getActivity(holder.owner.context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            holder.notification.setLatestEventInfo(holder.owner.context, "下载完成", "文件已下载完毕",
                    contentIntent);

        }
        // Reusing id 0 updates the same notification in place; onError and onComplete cancel that
        // same id.
        holder.notificationManager.notify(0, holder.notification);
    }

    @Override
    public void onError(String msg, int newRate) {
        // Message "6" selects the storage error text; any other message, including null, shows the
        // network error.
        if ("6".equals(msg)) {
            Toast.makeText(holder.owner.context, holder.owner.context.getString(R.string.sd_error),
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(holder.owner.context, holder.owner.context.getString(R.string.not_net),
                    Toast.LENGTH_LONG).show();
        }
        // A positive rate leaves the progress notification in place.
        if (newRate <= 0) {
            holder.notificationManager.cancel(0);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onComplete(String path) {
        holder.notificationManager.cancel(0);
        FileDownloader.getInstance().install();
    }

}
