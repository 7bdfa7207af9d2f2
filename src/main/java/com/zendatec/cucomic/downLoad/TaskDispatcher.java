/*
 * Background loop that starts queued downloads. Every 500 ms it takes the queue lock, and when
 * nothing is downloading and something waits, it picks the next task and runs the engine's
 * pre-start checks. If they pass, it marks the task DOWNLOADING, registers it in downloadTasks and
 * starts a DownloadTask thread. It keeps looping while engine.running stays true.
 */
package com.zendatec.cucomic.downLoad;

import android.content.Context;

import com.zendatec.cucomic.util.DebugLog;

/**
 * 下载任务分发器
 */
class TaskDispatcher extends Thread {

    private final Context context;
    final DownloadEngine engine;

    TaskDispatcher(DownloadEngine engine, Context context) {
        this.engine = engine;
        this.context = context;
    }

    @Override
    public void run() {
        while (engine.running) {
            synchronized (engine.queue) {
                if (engine.queue.canStartNext()) {
                    final DownloadData data = engine.queue.pickNextTask(context);
                    DebugLog.getLogPriority("DownloadEngine", "data: "+(data==null?"null":data.getName()));
                    if (data != null) {
                        if (engine.prepareTask(data, context)) {
                            // Setting DOWNLOADING under the lock makes canStartNext refuse a
                            // second start on the next tick. Registering before start lets pause,
                            // wait and delete find the task and stop it.
                            data.setState(DownloadData.DOWNLOADING);
                            DownloadTask downloadTask =
                                    new DownloadTask(data, engine);
                            engine.downloadTasks.put(data.getUniqueId(), downloadTask);
                            downloadTask.start();
                        }
                    }
                }

            }
            try {
                // The sleep happens outside the lock, so other callers can take it between ticks.
                sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
