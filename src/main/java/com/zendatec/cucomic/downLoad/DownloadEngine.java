/*
 * Process-wide download coordinator: init builds one instance from the application context, loads
 * saved tasks into a DownloadQueue and starts a TaskDispatcher that launches them. Callers add,
 * pause, wait, reorder and delete tasks here, and each change updates the task's state, is saved
 * through the DAO and is announced to the registered listeners. The queue object doubles as the
 * lock for downloadTasks, the map of running DownloadTask threads that the dispatcher fills and
 * that pause, wait and delete empty. getInstance returns null until init has run with a non-null
 * context.
 */
package com.zendatec.cucomic.downLoad;

import android.content.Context;

import com.lidroid.xutils.exception.DbException;
import com.zendatec.cucomic.dao.DownloadDao;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.DebugLog;
import com.zendatec.cucomic.util.FileUtils;
import com.zendatec.cucomic.util.ZipUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载引擎
 *
 */
public class DownloadEngine {


    /**
     * 添加任务结束的回调接口
     */
    public interface OnAddEndListener {
        void onAddEnd(int status);
    }

    private List<DownloadListener> listeners;
    private DownloadDao dao;

    /**
     * 下载任务的存储 key=uniqueId
     */
    Map<String, DownloadTask> downloadTasks;
    /**
     * Shared with TaskDispatcher, which reads it directly; its monitor also guards downloadTasks.
     */
    DownloadQueue queue;
    /**
     * TaskDispatcher keeps polling while this stays true.
     */
    boolean running = true;

    private static DownloadEngine instance;

    private DownloadEngine(Context context) {
        DebugLog.getLogPriority("DownloadEngine", "create DownloadEnine");
        this.dao = new DownloadDao(context);
        this.queue = new DownloadQueue(dao.loadAll());
        this.downloadTasks = new HashMap<String, DownloadTask>();
        // Screens add and remove listeners on the UI thread while download threads notify them.
        this.listeners = new CopyOnWriteArrayList<DownloadListener>();
        TaskDispatcher dispatcher = new TaskDispatcher(this, context);
        dispatcher.start();
    }

    public static DownloadEngine getInstance() {
        return instance;
    }

    /**
     * Double-checked, so only the first call with a non-null context creates the engine and later
     * calls are ignored. The application context is stored rather than the one passed in.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (DownloadEngine.class) {
                if (instance == null && context != null) {
                    instance = new DownloadEngine(context.getApplicationContext());
                }
            }
        }
    }

    /**
     * 将任务添加到下载队列中
     *
     * @param task
     * @param context
     * @param onAddEndListener
     */
    public void addTask(DownloadData task, Context context, OnAddEndListener onAddEndListener) {
        // 检测空间大小
        if (!task.checkSpace()) {
            // Checks run in the order space, network policy, duplicate. The callback gets 2 for
            // too little space, 6 when the network blocks downloads, 4 for a uniqueId already
            // queued, and 1 once the task is queued, saved and announced.
            if (onAddEndListener != null)
                onAddEndListener.onAddEnd(2);
        } else {
            if (isDownloadBlocked(context)) {
                if (onAddEndListener != null)
                    onAddEndListener.onAddEnd(6);
            } else {
                if (queue.containsTask(task)) {
                    // 队列中已存在该任务对象
                    if (onAddEndListener != null)
                        onAddEndListener.onAddEnd(4);
                } else {
                    // 将任务置为等待状态
                    task.setState(DownloadData.WAITING);
                    // DownloadQueue.addTask is synchronized on the queue, the same monitor
                    // TaskDispatcher holds, so the dispatcher cannot see the list and map half
                    // updated.
                    queue.addTask(task);
                    // 保存数据库table
                    try {
                        dao.save(task);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                    notifyTaskAdded(task);
                    if (onAddEndListener != null)
                        onAddEndListener.onAddEnd(1);
                }
            }

        }
        // The size probe starts on every path, including rejected adds, and runs alongside the
        // dispatcher, which may already be starting this task.
        ContentLengthProbe contentLengthProbe = new ContentLengthProbe(this, task);
        contentLengthProbe.start();
    }

    /**
     * 通过UniqueId删除下载队列中任务
     *
     * @param task
     */
    public void deleteTask(DownloadData task) {
        synchronized (queue) {
            // Removing from downloadTasks under the queue lock keeps the dispatcher from
            // registering a thread for this id in the meantime. stopDownload only clears the
            // task's running flag, so its thread exits at its next once-a-second poll.
            DownloadTask downloading = downloadTasks.remove(task.getUniqueId());
            if (downloading != null)
                downloading.stopDownload();
        }
        queue.removeTask(task);
        deleteLocalFile(task);
        try {
            dao.delete(task);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 手动暂停当前下载任务
     *
     * @param data
     */
    public void pauseTask(DownloadData data) {
        DebugLog.getLogPriority("DownloadEngine", "pauseDownloadTask");
        synchronized (queue) {
            // PAUSE is neither WAITING nor DOWNLOADING, so the dispatcher will not pick this task
            // again until its state changes. No listener is notified here.
            if (data != null) {
                // 暂停状态
                data.setState(DownloadData.PAUSE);
                // 因为有可能停止的任务已经完成，而不在downloadTasks中了
                if (downloadTasks.containsKey(data.getUniqueId())) {
                    downloadTasks.get(data.getUniqueId()).stopDownload();
                    downloadTasks.remove(data.getUniqueId());
                }
                try {
                    dao.update(data);
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 将下载中的任务置为等待下载
     */
    public void waitTask(DownloadData task) {
        DebugLog.getLogPriority("DownloadEngine", "waitDownloadTask");
        synchronized (queue) {
            if (task != null) {
                // WAITING makes the task eligible for pickNextTask again. The lock is reentrant,
                // so calls from enqueueTask and from handleError on a download thread work while
                // already holding it.
                task.setState(DownloadData.WAITING);
                // 因为有可能停止的任务已经完成，而不在downloadTasks中了
                if (downloadTasks.containsKey(task.getUniqueId())) {
                    downloadTasks.get(task.getUniqueId()).stopDownload();
                    downloadTasks.remove(task.getUniqueId());
                }
                try {
                    dao.update(task);
                } catch (DbException e) {
                    e.printStackTrace();
                }
                notifyTaskWaiting(task);
            }
        }
    }

    /**
     * 重新下载任务
     *
     * @param task
     */
    public void restartTask(DownloadData task) {
        DebugLog.getLogPriority("DownloadEngine", "restartDownloadTask " + task.getName());
        // Only the state and the database row change. The task keeps its queue entry and errType,
        // pickNextTask restarts it when that errType allows, and no listener is notified.
        task.setState(DownloadData.WAITING);
        try {
            dao.update(task);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 将其他正在运行中的状态切换到当前选由任务
     *
     * @param task
     */
    public void enqueueTask(DownloadData task) {
        // Example: A is downloading and B waits. nextTask becomes B, A turns WAITING and its
        // thread is told to stop, and on a later dispatcher tick nothing is downloading, so
        // pickNextTask returns B ahead of A.
        DebugLog.getLogPriority("DownloadEngine", "startWaitingTask");
        // 下载插队问题解决
        synchronized (queue) {
            // 将选中的任务设置为下一个任务
            queue.setNextTask(task);
            // 将正在下载的任务置为等待状态
            final DownloadData task1 = queue.getDownloadingTask();
            if (task1 != null) {
                waitTask(task1);
            }

        }
    }


    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }


    /**
     * 更新进度信息并通知所有监听者
     */
    public void notifyProgress(DownloadData task) {
        // Runs on the calling download thread. CopyOnWriteArrayList iteration works on a snapshot,
        // so listeners may remove themselves during the callback.
        for (DownloadListener listener : listeners)
            listener.onProgressUpdate(task);
    }

    /**
     * 更新状态至完成并通知所有监听者
     */
    public void notifyTaskComplete(DownloadData task) {
        // 完成状态
        task.setState(DownloadData.COMPLETE);
        // Called from the DownloadTask thread after the file is truncated. COMPLETE is saved
        // before the unzip, so the row reads complete even if the unzip fails.
        try {
            dao.update(task);
        } catch (DbException e) {
            e.printStackTrace();
        }
        /** 对下载完成的资源进行解压操作 **/
        try {
            // Listeners hear about completion after the unzip runs. A failed unzip is only
            // logged, and the state stays 4.
            unzipResource(task);
        } catch (IOException e) {
            e.printStackTrace();
        }
        for (DownloadListener listener : listeners)
            listener.onTaskComplete(task);
    }

    /**
     * 下载完成后解压资源
     *
     * @param task
     * @throws IOException
     */
    private void unzipResource(DownloadData task) throws IOException {
        // Only resType 2 is unpacked: the download saved as fileName.zip is extracted into the
        // folder fileName beside it, and the archive is then deleted. If unzip throws, the delete
        // is skipped and the archive stays.
        if (task.getResType() == 2) {
            String tmp_zippath = task.getDownloadPath() + "/" + task.getFileName() + ".zip";
            String tmp_zipdir = task.getDownloadPath() + "/" + task.getFileName();
            DebugLog.getLogPriority("zss_tag", "-------unZipAndeDeleteZipFile------zippath = " + tmp_zippath + "---zipdir = " + tmp_zipdir);
            ZipUtils.unzip(tmp_zippath, tmp_zipdir);
            FileUtils.deleteFile(tmp_zippath);
        }
    }


    /**
     * 更新状态至出错并发送错误信息
     */
    public void handleError(DownloadData task) {
        // 下载中的任务遇到可恢复的错误时转为等待
        if (task.getState() == DownloadData.DOWNLOADING) {
            // Other error types, and any error on a task that is not DOWNLOADING, leave the state
            // unchanged. ERROR_NO also arrives here, since both size probes report success through
            // this method, and listeners are called for it too.
            if (task.getErrType() == DownloadData.ERROR_NET
                    || task.getErrType() == DownloadData.ERROR_NO_LENGTH_NET
                    || task.getErrType() == DownloadData.ERROR_NO_LENGTH_FILE
                    || task.getErrType() == DownloadData.ERROR_FILE_DELETED)
                waitTask(task);
        }
        // 通知各个任务的监听器
        for (DownloadListener listener : listeners)
            listener.onTaskError(task);
    }

    public void notifyTaskAdded(DownloadData task) {
        for (DownloadListener listener : listeners)
            listener.onTaskAdded(task);
    }

    public void notifyTaskWaiting(DownloadData task) {
        for (DownloadListener listener : listeners)
            listener.onTaskWaiting(task);
    }

    /**
     * 删除已下载的本地文件
     *
     * @param task
     */
    private void deleteLocalFile(DownloadData task) {
        // A video is the file fileName. A comic is fileName + ".zip" until it completes, then the
        // folder fileName holding its pages.
        File file = new File(task.getDownloadPath(), task.getFileName());
        // listFiles returns null when the path is not a directory, as for a video file or a
        // missing folder, so the loop runs only for an unpacked folder.
        File[] pages = file.listFiles();
        if (pages != null)
            for (File page : pages)
                page.delete();
        if (file != null && file.exists()) {
            file.delete();
        }
        // The archive is removed as well, which covers a comic deleted before it completes.
        // File.delete just returns false when nothing is there.
        new File(task.getDownloadPath(), task.getFileName() + ".zip").delete();
    }

    public List<DownloadData> getDownloadList() {
        // Returns the queue's own list, not a copy, so changing it alters the queue without
        // updating its uniqueId map.
        return queue.getTasks();
    }

    /**
     * workId must be non-null. Matching tasks keep their queue order.
     */
    public List<DownloadData> getTasksByWorkId(String workId) {
        List<DownloadData> tasks = new ArrayList<DownloadData>();
        List<DownloadData> downloadList = getDownloadList();
        for (DownloadData downloadData : downloadList) {
            if (workId.equals(downloadData.getWorkId())) {
                tasks.add(downloadData);
            }
        }
        return tasks;
    }

    public void replaceTasks(List<DownloadData> tasks) {
        // Replaces the queue contents only. Running threads in downloadTasks and saved rows are
        // left as they are.
        queue.resetTasks(tasks);
    }

    /**
     * 准备启动任务前的检查
     *
     * @param task
     * @param context
     * @return
     */
    final boolean prepareTask(DownloadData task, Context context) {
        // Called by TaskDispatcher under the queue lock. Checks go network, then network policy,
        // then space. A failure stores its errType and notifies listeners through handleError,
        // which changes the state only for a DOWNLOADING task; the dispatcher sets DOWNLOADING
        // only after this returns true. pickNextTask later retries the task according to that
        // errType. Success resets errType to ERROR_NO.
        int netState = AppUtils.getNetworkType(context);
        boolean result = false;
        if (netState == -1) {
            task.setErrType(DownloadData.ERROR_NET);
            handleError(task);
        } else {
            if (isDownloadBlocked(context)) {
                task.setErrType(DownloadData.ERROR_NOT_ALLOW_IN_3G);
                handleError(task);
            } else {
                boolean hasEnough = task.checkSpace();
                if (!hasEnough) {
                    task.setErrType(DownloadData.ERROR_NO_SPACE);
                    handleError(task);
                } else {
                    task.setErrType(DownloadData.ERROR_NO);
                    result = true;
                }
            }

        }
        return result;
    }

    /**
     * 是否不允许下载
     *
     * @param context
     * @return
     */
    private boolean isDownloadBlocked(Context context) {
        // debug模式不验证网络类型
        if (!FileUtils.debugMode) {
            // Blocks only when the first reading is 0 and a second call does not return 1. Other
            // readings, including -1, are let through here, and prepareTask checks -1 before
            // calling this.
            int netState = AppUtils.getNetworkType(context);
            // 网络类型不为wifi
            if (netState == 0 && AppUtils.getNetworkType(context) != 1) {
                return true;
            }
        }
        return false;
    }
}
