/*
 * Holds all known tasks as a list in insertion order plus a map from uniqueId to task, kept in
 * step by add, remove, load and reset. canStartNext allows one download at a time, and
 * pickNextTask chooses which WAITING task goes next, with an explicit nextTask taking priority.
 * addTask and removeTask lock the queue itself, the same monitor DownloadEngine and TaskDispatcher
 * hold around their queue work; the other methods take no lock of their own.
 */
package com.zendatec.cucomic.downLoad;

import android.content.Context;

import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.DebugLog;
import com.zendatec.cucomic.util.FileUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载队列
 */
public class DownloadQueue {

    private Map<String, DownloadData> taskMap = new HashMap<String, DownloadData>();
    private List<DownloadData> tasks = new ArrayList<DownloadData>();

    /**
     * One-shot override set by enqueueTask; pickNextTask returns it and then clears it.
     */
    private DownloadData nextTask;

    public DownloadQueue(List<DownloadData> tasks) {
        this.loadTasks(tasks);
    }

    /**
     * 是否可以启动新的任务
     *
     * @return
     */
    public boolean canStartNext() {
        // Example: states DOWNLOADING and WAITING give false, PAUSE and WAITING give true, and all
        // COMPLETE gives false.
        int waitingCount = 0;
        int downloadingCount = 0;
        for (DownloadData task : tasks) {
            if (task.getState() == DownloadData.WAITING)
                waitingCount++;
            else if (task.getState() == DownloadData.DOWNLOADING)
                downloadingCount++;
        }
        // 当前无下载任务，有待下任务时可启动下一个任务
        return downloadingCount < 1 && waitingCount > 0;
    }

    /**
     * 选择下一个任务
     *
     * @param context
     * @return
     */
    public DownloadData pickNextTask(Context context) {
        // Returns the first WAITING task in list order whose errType now allows a retry: ERROR_NO
        // at once, ERROR_NO_SPACE once space suffices, ERROR_NOT_ALLOW_IN_3G on network type 1 or
        // in debug mode, and the two network errors once any network is seen. Other errTypes have
        // no case and are passed over. A null result means nothing starts on this tick.
        DownloadData result = null;
        if (nextTask == null) {
            for (DownloadData download : tasks) {
            	DebugLog.getLogPriority("DownloadQueue", "download: "+download.getName()+ "    error"+ download.getErrType());
                if (download.getState() == DownloadData.WAITING)
                    // 下载状态为wating时才下载
                    switch (download.getErrType()) {
                        case DownloadData.ERROR_NO:
                            return download;
                        case DownloadData.ERROR_NO_SPACE:
                            if (download.checkSpace())
                                return download;
                            break;
                        case DownloadData.ERROR_NOT_ALLOW_IN_3G:
                            if (AppUtils.getNetworkType(context) ==1
                            		|| FileUtils.debugMode)
                            {
                            	DebugLog.getLogPriority("DownloadQueue", "return data: "+download.getName());
                                return download;
                            }
                            break;
                        case DownloadData.ERROR_NO_LENGTH_NET:
                        case DownloadData.ERROR_NET:
                            if (AppUtils.getNetworkType(context) != -1)
                            {
                                return download;
                            }
                            break;
                    }
            }
        } else {
            // nextTask is returned whatever its state and then cleared, so it wins only once.
            result = nextTask;
            nextTask = null;
        }
        return result;
    }

    public void setNextTask(DownloadData nextTask) {
        this.nextTask = nextTask;
    }

    private void loadTasks(List<DownloadData> tasks) {
        // With a duplicate uniqueId, the list keeps both entries while the map holds the later
        // one.
        for (DownloadData task : tasks) {
            taskMap.put(task.getUniqueId(), task);
            this.tasks.add(task);
        }
    }

    public void resetTasks(List<DownloadData> tasks) {
        taskMap.clear();
        this.tasks.clear();
        for (DownloadData task : tasks) {
            taskMap.put(task.getUniqueId(), task);
            this.tasks.add(task);
        }
    }

    public DownloadData getDownloadingTask() {
        for (DownloadData item : tasks) {
            if (item.getState() == DownloadData.DOWNLOADING)
                return item;
        }
        return null;
    }

    public List<DownloadData> getTasks() {
        return tasks;
    }

    /**
     * Returns false, changing nothing, when the uniqueId is already present.
     */
    public synchronized boolean addTask(DownloadData task) {
        if (taskMap.containsKey(task.getUniqueId()))
            return false;
        else {
            taskMap.put(task.getUniqueId(), task);
            tasks.add(task);
            return true;
        }
    }

    public synchronized void removeTask(DownloadData task) {
        // The map drops the entry by uniqueId, while the list drops the first element equal to the
        // given object.
        taskMap.remove(task.getUniqueId());
        tasks.remove(task);
    }

    public boolean containsTask(DownloadData task) {
        return taskMap.containsKey(task.getUniqueId());
    }
}
