/*
 * Shows the download tasks held by DownloadEngine in a swipeable list and keeps the rows in step
 * with the engine's callbacks. It also offers pause-all or start-all, per-row pause and resume,
 * multi-select delete and swipe-to-delete. initData builds the adapter, swipe menu and delete
 * dialog; onResume registers the fragment as an engine listener, restores the pause/start-all
 * choice from preferences and refreshes the storage bar; onDestroy unregisters it. Engine
 * callbacks are posted to the UI thread before they touch the adapter. Shared state is
 * download_state_all (mirrored in the "download_state_all" preference), the editable flag and the
 * optional mListener, which is told whether there are records and whether edit mode is on.
 */
package com.zendatec.cucomic.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.IsDownloadAdapter;
import com.zendatec.cucomic.base.AbstractLevelFragment;
import com.zendatec.cucomic.downLoad.DownloadData;
import com.zendatec.cucomic.downLoad.DownloadEngine;
import com.zendatec.cucomic.downLoad.DownloadListener;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.DialogHelper;
import com.zendatec.cucomic.util.PreferenceHelper;
import com.zendatec.cucomic.util.StorageUtil;

public class IsDownloadFragment extends AbstractLevelFragment implements
        DownloadListener {

    IsDownloadAdapter mAdapter;

    @ViewInject(R.id.is_download_list)
    private SwipeMenuListView mListView;
    @ViewInject(R.id.noRecordLayout)
    private RelativeLayout mllNoRecord;
    @ViewInject(R.id.bottom_layout)
    private LinearLayout mllBottomLayout;
    @ViewInject(R.id.cache_progress)
    private ProgressBar mpCacheBar;
    @ViewInject(R.id.cache_text)
    private TextView mtvCache;
    @ViewInject(R.id.check_all)
    private Button mbtnCheckAll;
    @ViewInject(R.id.delete)
    private Button mbtnDel;
    @ViewInject(R.id.pause_all_btn)
    Button mbtnPauseAll;
    /**
     * Set in initData and, if still null, in onResume; the click handlers and onDestroy use it
     * without a null check.
     */
    DownloadEngine engine;
    /**
     * Optional host callback for the top bar; every call site checks it for null first.
     */
    IsDownloadDelListener mListener;
    /**
     * PAUSE_ALL means all tasks were paused, so the button offers "start all"; START_ALL means
     * they are running, so it offers "pause all". Both values are stored in preferences and also
     * compared with mAdapter.isAllPauseOrDown().
     */
    private static final int PAUSE_ALL = 0x1;
    private static final int START_ALL = 0x2;
    private DialogHelper mDialogUtils;
    /**
     * Only a default; onResume overwrites it with the stored preference.
     */
    int download_state_all = START_ALL;
    /**
     * True while the list is in multi-select edit mode; editDataList sets it and deletion resets
     * it to false.
     */
    boolean editable = false;

    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated with no parent, so the base class must attach the returned view.
        return inflater.inflate(R.layout.fragment_is_download, null);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Fallback in case onResume runs before initData has fetched the singleton.
        if (engine == null) {
            engine = DownloadEngine.getInstance();
        }
        // Removed first so that resuming again does not register this fragment twice.
        engine.removeListener(this);
        engine.addListener(this);
        // An empty adapter switches to the no-record layout, which also refreshes the storage bar.
        if (mAdapter.getCount() == 0) {
            noRecordTips();
        }
        if (mListener != null)
            mListener.updateTopUI(mAdapter.getCount() > 0, false);
        // Restores the last pause/start-all choice so the button label survives leaving and
        // re-entering the screen.
        download_state_all = PreferenceHelper.getInt2(getActivity(),
                "download_state_all", START_ALL);

        if (download_state_all == START_ALL)
            mbtnPauseAll.setText(getString(R.string.pause_all_btn));
        else if (download_state_all == PAUSE_ALL)
            mbtnPauseAll.setText(getString(R.string.start_all_btn));
        // The bar shows the part of storageStats[0] not counted in storageStats[1], as a
        // percentage; e.g. 32000 and 8000 give (24000*100)/32000 = 75. The product is taken in
        // long before the cast to int.
        long[] storageStats = StorageUtil.getStorageStats();
        mtvCache.setText(StorageUtil.formatStorageInfo(context,
                storageStats[0], storageStats[1]));
        int progress = (int) (((storageStats[0] - storageStats[1]) * 100)
                / storageStats[0]);
        mpCacheBar.setProgress(progress);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering keeps the engine from calling back into a destroyed fragment.
        isDownloadUnRegister();
    }

    public void isDownloadUnRegister() {
        engine.removeListener(this);
    }

    @OnClick(R.id.check_all)
    public void checkAllClick(View v) {
        // Afterwards the delete button state and the select-all label are recomputed from the new
        // selection count.
        mAdapter.selectedAll();
        performSelectedSizeChange();
    }

    @OnClick(R.id.delete)
    public void deleteSelectClick(View v) {
        // With nothing selected the tap does nothing; otherwise the dialog's OK listener, set in
        // initData, runs deleteData.
        if (mAdapter.getSelectCount() > 0)
            mDialogUtils.showDialog(context,
                    getString(R.string.del_dialog_title),
                    getString(R.string.del_dialog_text));
    }

    @OnClick(R.id.pause_all_btn)
    public void puaseOrStartAllClick(View v) {
        // Resume-all branch: a task that is downloading is first set waiting, then every task is
        // restarted and its row redrawn. With an empty list the loop never runs, so the stored
        // state and the label stay unchanged.
        if (download_state_all == PAUSE_ALL) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                DownloadData downloadData = (DownloadData) mAdapter.getItem(i);
                if (downloadData.getState() == DownloadData.DOWNLOADING)
                    engine.waitTask(downloadData);
                engine.restartTask(downloadData);
                mAdapter.setDownloadViewState(
                        (DownloadData) mAdapter.getItem(i),
                        mAdapter.getViewHolder(i));
                mbtnPauseAll.setText(getString(R.string.pause_all_btn));
                PreferenceHelper.putInt2(getActivity(), "download_state_all",
                        START_ALL);
                download_state_all = START_ALL;
            }

        } else if (download_state_all == START_ALL) {

            // Pause-all branch: every task is paused and its row redrawn; the label, preference
            // and field switch to PAUSE_ALL only if at least one item exists.
            for (int i = 0; i < mAdapter.getCount(); i++) {
                DownloadData downloadData = (DownloadData) mAdapter.getItem(i);
                engine.pauseTask(downloadData);
                mAdapter.setDownloadViewState(
                        (DownloadData) mAdapter.getItem(i),
                        mAdapter.getViewHolder(i));
                mbtnPauseAll.setText(getString(R.string.start_all_btn));
                PreferenceHelper.putInt2(getActivity(), "download_state_all",
                        PAUSE_ALL);
                download_state_all = PAUSE_ALL;
            }

        }
    }

    /**
     * The listener may be set before or after initData; each use reads the field at call time.
     */
    public void setIsDownloadDelListener(IsDownloadDelListener mListener) {
        this.mListener = mListener;
    }

    /**
     * 是否可以删除
     */
    public interface IsDownloadDelListener {
        /**
         * 编辑状态和是否清空状态更改顶部布局
         * 
         * @param hasRecord
         *            是否有数据
         * @param edit
         *            是否是编辑状态
         */
        public void updateTopUI(boolean hasRecord, boolean edit);
    }

    @Override
    protected void initView(View view) {
    }

    @Override
    protected void initData(Bundle bundle) {
        // Fetched here because the swipe and click listeners below call into it.
        engine = DownloadEngine.getInstance();
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // Each row gets one swipe item, a 90dp-wide delete button with an orange
                // background.
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getActivity().getApplicationContext());
                deleteItem.setBackground(R.color.text_color_orange);
                // set item width
                deleteItem.setWidth(AppHelper.getInstance().dpToPx(90,
                        getActivity()));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        mListView.setMenuCreator(creator);
        // step 2. listener item click event
        mListView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position,
                    SwipeMenu menu, int index) {
                // A swipe delete marks the swiped row through the same check toggle used in edit
                // mode, then deletes the selected set right away with no confirmation dialog.
                mAdapter.changeCheckState(mAdapter.getViewHolder(position));
                deleteData();
            }
        });

        // Must exist before updateIsDownloadData, which does nothing while the adapter is null.
        mAdapter = new IsDownloadAdapter(getActivity());
        updateIsDownloadData();
        // The confirmation dialog from the delete button leads to the same deleteData path as a
        // swipe delete.
        mDialogUtils = new DialogHelper();
        mDialogUtils.setOkListener(new DialogHelper.OkListener() {

            @Override
            public void clickOK() {
                deleteData();
            }
        });
    }

    /**
     * Reloads the adapter's data, then shows either the empty layout or the list; safe to call
     * before initData because of the null check.
     */
    public void updateIsDownloadData() {
        if (mAdapter != null) {
            // The adapter loads its task list from the activity here; the count checks below
            // depend on this reload.
            mAdapter.initData(getActivity());
            if (mAdapter.getCount() == 0)
                noRecordTips();
            else
                initListView();
            if (mListener != null)
                mListener.updateTopUI(mAdapter.getCount() > 0, false);
        }
    }

    @Override
    protected void release() {
    }

    @Override
    public void onProgressUpdate(final DownloadData eList) {
        // Skipped when the fragment is detached or the adapter has not been built yet; the engine
        // may call from a worker thread, so the update is posted to the UI thread.
        if (getActivity() != null && mAdapter != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mAdapter.updateProgress(eList);
                }
            });
        }
    }

    @Override
    public void onTaskComplete(final DownloadData eList) {
        if (getActivity() != null && mAdapter != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The count is checked again after the adapter handles completion, so the
                    // empty layout and the top bar follow any change in the number of rows.
                    mAdapter.performTaskComplete(eList);
                    if (mAdapter.getCount() == 0)
                        noRecordTips();
                    if (mListener != null)
                        mListener.updateTopUI(mAdapter.getCount() > 0, false);
                }
            });
        }
    }

    @Override
    public void onTaskError(final DownloadData eList) {
        if (getActivity() != null && mAdapter != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Only the adapter's row state changes on error; the pause-all button is left
                    // as it is.
                    mAdapter.performTaskError(eList);
                }
            });
        }
    }

    @Override
    public void onTaskWaiting(final DownloadData eList) {
        if (getActivity() != null && mAdapter != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    mAdapter.performTaskWaiting(eList);
                }
            });
        }
    }

    @Override
    public void onTaskAdded(final DownloadData eList) {
        if (getActivity() != null && mAdapter != null) {
            getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // If the list was hidden by the empty layout, initListView shows it again and
                    // reattaches the adapter.
                    mAdapter.addItem(eList);
                    if (mListView.getVisibility() != View.VISIBLE)
                        initListView();
                }
            });
        }
    }

    /**
     * 编辑列表时的处理方法
     * 
     * @param isEdit
     *            参数是否编辑列表 void
     */
    public void editDataList(boolean isEdit) {
        // Edit mode shows the bottom select/delete bar and hides pause-all; swiping is turned off
        // so the swipe delete cannot bypass the selection.
        editable = isEdit;
        mAdapter.setEditable(isEdit);
        mAdapter.notifyDataSetChanged();
        if (isEdit) {
            mllBottomLayout.setVisibility(View.VISIBLE);
            mListView.setSlide(false);
            
            mbtnPauseAll.setVisibility(View.GONE);
        } else {
            mllBottomLayout.setVisibility(View.GONE);
            mListView.setSlide(true);
            // Leaving edit mode clears the selection and resets the delete button and select-all
            // label.
            mAdapter.cancelSelected();
            performSelectedSizeChange();
            mbtnPauseAll.setVisibility(View.VISIBLE);
            if (mAdapter.getCount() == 0) {
                noRecordTips();
            }
        }
    }

    /**
     * 删除数据的处理方法
     */
    final void deleteData() {
        // The dialog blocks the screen until the UI-thread block below cancels it.
        final ProgressDialog progressDialog = ProgressDialog.show(
                getActivity(), "提醒", "正在删除请稍候...");
        // Captured before the thread starts so the posted block does not call getActivity later.
        final Activity activity = getActivity();
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Deletion and every view change are posted to the UI thread below, and the
                // progress dialog is cancelled only after the list and buttons are refreshed.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Deletes every checked task, using the application context rather than
                        // the activity.
                        mAdapter.deleteSelectdTask(activity.getApplicationContext());
                        editable = false;
                        mAdapter.setEditable(editable);
                        // Resets edit mode, hides the bottom bar, shows the empty layout if no
                        // rows remain and notifies the top bar.
                        changeUIAfterDel();
                        mAdapter.notifyDataSetChanged();
                        performSelectedSizeChange();
                        progressDialog.cancel();
                    }

                });
            }
        }.start();
    }

    /**
     * 勾选每项数据动作相应的处理方法 void
     */
    final void performSelectedSizeChange() {
        // The delete button's enabled state and label are derived from the selected count.
        AppHelper.setButtonState(getActivity(), mAdapter.getSelectedCount(),
                mbtnDel, context.getString(R.string.delete));
        // The label switches to cancel-select-all when every row is selected; with an empty list 0
        // equals 0, so it also shows cancel-select-all.
        if (mAdapter.getSelectedCount() == mAdapter.getCount()) {
            mbtnCheckAll.setText(R.string.cancel_select_all);
        } else {
            mbtnCheckAll.setText(R.string.select_all);
        }
    }

    /**
     * 删除数据后UI更改的处理方法 void
     */
    final void changeUIAfterDel() {
        // Always reports edit mode off to the listener, since deletion ends editing.
        editable = false;
        mAdapter.setEditable(false);
        mAdapter.notifyDataSetChanged();
        mllBottomLayout.setVisibility(View.GONE);
        mListView.setSlide(true);
        if (mAdapter.getCount() == 0) {
            noRecordTips();
        }
        if (mListener != null) {
            mListener.updateTopUI(mAdapter.getCount() > 0, editable);
        }
    }

    /**
     * 无记录提醒信息 void
     */
    final void noRecordTips() {
        // Hides the list and the pause-all button, since there is nothing to pause, and recomputes
        // the storage bar with the same formula as onResume.
        mllNoRecord.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
        mbtnPauseAll.setVisibility(View.GONE);
        long[] storageStats = StorageUtil.getStorageStats();
        mtvCache.setText(StorageUtil.formatStorageInfo(context,
                storageStats[0], storageStats[1]));
        int progress = (int) (((storageStats[0] - storageStats[1]) * 100)
                / storageStats[0]);
        mpCacheBar.setProgress(progress);

    }

    /**
     * Sets the adapter and item listener again on every call, so calling it after the empty layout
     * rebuilds the list view fully.
     */
    private void initListView() {
        mllNoRecord.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
        mbtnPauseAll.setVisibility(View.VISIBLE);
        mListView.setAdapter(mAdapter);
        mListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        DownloadData task = (DownloadData) mAdapter
                                .getItem(position);
                        // In normal mode a tap moves the task to its next state; in edit mode it
                        // only toggles the row's check.
                        if (!mAdapter.isEditable()) {// 正常的点击
                            switch (task.getState()) {
                            // A waiting task is put back into the engine's queue.
                            case DownloadData.WAITING:
                                engine.enqueueTask(task);
                                break;
                            case DownloadData.DOWNLOADING:

                                // A downloading task with an error is re-enqueued; one without an
                                // error is paused.
                                if (task.getErrType() != DownloadData.ERROR_NO)
                                    engine.enqueueTask(task);
                                else
                                    engine.pauseTask(task);

                                break;
                            case DownloadData.PAUSE:
                                // A paused task is restarted.
                                engine.restartTask(task);
                                break;
                            case DownloadData.COMPLETE:
                                Toast.makeText(getActivity(), "Complete",
                                        Toast.LENGTH_SHORT).show();
                                // Returns early, so a completed task's row is not redrawn and the
                                // pause-all state is not recomputed.
                                return;
                            default:
                                break;
                            }
                            // Redraws only the tapped row from the task's new state.
                            mAdapter.setDownloadViewState(
                                    (DownloadData) mAdapter.getItem(position),
                                    mAdapter.getViewHolder(position));

                            // The pause-all button follows the adapter's overall state; any return
                            // other than START_ALL or PAUSE_ALL leaves the button and stored value
                            // as they were.
                            int state = mAdapter.isAllPauseOrDown();
                            if (state == START_ALL) {
                                mbtnPauseAll
                                        .setText(getString(R.string.pause_all_btn));
                                PreferenceHelper.putInt2(getActivity(),
                                        "download_state_all", START_ALL);
                                download_state_all = START_ALL;
                            } else if (state == PAUSE_ALL) {
                                mbtnPauseAll
                                        .setText(getString(R.string.start_all_btn));
                                PreferenceHelper.putInt2(getActivity(),
                                        "download_state_all", PAUSE_ALL);
                                download_state_all = PAUSE_ALL;
                            }
                        } else {
                            // The tapped row's check is toggled, then the delete button and
                            // select-all label are updated to match.
                            mAdapter.changeCheckState(mAdapter
                                    .getViewHolder(position));
                            performSelectedSizeChange();
                        }

                    }
                });
    }

}
