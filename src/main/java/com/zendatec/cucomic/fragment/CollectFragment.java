/*
 * Shows the saved collection in a grid, newest first, by reversing the order returned by
 * getSavedCollectData, and swaps in a no-collection prompt when it is empty. The edit button
 * toggles a delete mode that is held in editFlag and pushed to the adapter; it refuses to enter
 * that mode when nothing is saved. Touches on blank grid space and each onResume call the
 * registered UpdateEditStatus listener, so the host can leave edit mode. updateCollectData reloads
 * the saved data into the adapter's own list, so it must run after initView has created the
 * adapter.
 */
package com.zendatec.cucomic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.CollectAdapter;
import com.zendatec.cucomic.base.AbstractLevelFragment;
import com.zendatec.cucomic.entity.CollectComicAndVideoInfo;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.utils.UIUtils;
import com.zendatec.cucomic.view.BlankListenerGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏Fragment
 */
public class CollectFragment extends AbstractLevelFragment {
	public static final String BROAD_CAST_UPDATE_COLLECT_ACTION = "com.zendatec.cucomic.fragment.CollectFragment.updateAction";
	
	@ViewInject(R.id.top_title)
	private TextView mtvTitle;
	
	@ViewInject(R.id.mbtnEdit)
	private Button mbtnEdit;
	
	/** 是否可以删除 */
	private boolean editFlag;
	
	private LinearLayout mllNoCollect;
	
	private BlankListenerGridView mGridView;
	
	private CollectAdapter mAdapter;
	/**
	 * 是否是第一次进入收藏界面
	 */
	private boolean isFirstEnter = true;
	/**
	 * Screen size from UIUtils, used only to scale the grid margins in initView.
	 */
	private int mScreenWidth = 0;
	private int mScreenHeight = 0;
	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_collect, null);
	}
	
	@Override
	protected void initView(View view) {
		mtvTitle.setVisibility(View.VISIBLE);
		mbtnEdit.setVisibility(View.VISIBLE);
		mtvTitle.setText(getString(R.string.title_collect));
		mGridView = (BlankListenerGridView) view.findViewById(R.id.collect_view);
		mllNoCollect = (LinearLayout) view.findViewById(R.id.no_collect_layout);
		
		mScreenWidth = UIUtils.getInstance().getmScreenWidth();
		mScreenHeight = UIUtils.getInstance().getmScreenHeight();
		
		LinearLayout.LayoutParams gv_params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		// Margins scale from a 480 by 840 reference with integer division: on a 720 by 1280 screen
		// the left margin is 720*3/480 = 4, the top 1280*2/840 = 3 and the right 720*2/480 = 3.
		gv_params.setMargins(mScreenWidth * 3 / 480, mScreenHeight * 2 / 840, mScreenWidth * 2 / 480, 0);
		// Multiplying by 0 makes both spacings 0 on every screen.
		mGridView.setHorizontalSpacing(mScreenWidth * 0 / 480);
		mGridView.setVerticalSpacing(mScreenHeight * 0 / 840);
		mGridView.setLayoutParams(gv_params);
		
		mGridView.setOnTouchBlankPosListener(mTouchBlankPosListener);
		// Runs after the grid and prompt views are found, since initShowData builds the adapter
		// that updateWhetherNoCollectPrompt redraws.
		initShowData();
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
         // Marks the first entry as over once data setup runs; isFirstEnter and setFirstEnter
         // expose this flag to callers.
         isFirstEnter = false;
	}
    
	@Override
	protected void release() {
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Returning to the fragment gives the host a chance to reset edit state through the
		// listener, if one is set.
		if(mUpdateEditStatus != null ){
			mUpdateEditStatus.otherTouchUpdateEditState();
		}
	}
	/**
	 * 响应点击事件
	 */
	@OnClick({ R.id.mbtnEdit })
	public void onClick(View v) {
		List<CollectComicAndVideoInfo> collectDatas = UIUtils.getInstance()
				.getSavedCollectData(getActivity());
		// With nothing saved, the tap only shows a toast and edit mode stays as it was.
		if (collectDatas.size() == 0) {
			AppUtils.showToastRes(getActivity(),
					R.string.collect_has_not_collect);
		} else {
			// 点击编辑
			if (isEditFlag()) {
				deleteUpdate(false);
				mbtnEdit.setText(getString(R.string.collect_edit));
				mbtnEdit.setTextColor(getResources().getColor(
						R.color.text_color_gray));
			} else {
				deleteUpdate(true);
				mbtnEdit.setText(getString(R.string.collect_complete));
				mbtnEdit.setTextColor(getResources().getColor(
						R.color.text_color_orange));
			}
		}
	}
	/**
	 * 初始化要显示的数据
	 */
	private void initShowData() {
		// 当收藏个数大于0时候显示收藏列表。
		List<CollectComicAndVideoInfo> collectComicAndVideoInfos = UIUtils.getInstance().getSavedCollectData(getActivity());
		// Binds the saved collection newest-first, the same order updateCollectData shows.
		List<CollectComicAndVideoInfo> sortCollectInfos = new ArrayList<CollectComicAndVideoInfo>();
		// Walks backwards, so stored [A, B, C] becomes [C, B, A].
		for (int i = collectComicAndVideoInfos.size()-1; i >= 0; i--) {
			sortCollectInfos.add(collectComicAndVideoInfos.get(i));
		}
		mAdapter = new CollectAdapter(getActivity(),sortCollectInfos);
		mGridView.setAdapter(mAdapter);
		if (collectComicAndVideoInfos.size() == 0 ) {
			updateWhetherNoCollectPrompt(true);
		}else {
			updateWhetherNoCollectPrompt(false);
		}
	}
	
	/**
	 * 更新没有收藏时提示 true 没有收藏 false 有收藏
	 * 
	 * @param paramFlag
	 */
	public void updateWhetherNoCollectPrompt(boolean paramFlag) {
		if (paramFlag) {
			mllNoCollect.setVisibility(View.VISIBLE);
			mGridView.setVisibility(View.GONE);
		} else {
			mllNoCollect.setVisibility(View.GONE);
			mGridView.setVisibility(View.VISIBLE);
		}
		// Needs mAdapter to exist; the callers here run after initShowData has created it.
		mAdapter.notifyDataSetChanged();
	}
    /**
     * 更新删除和编辑事件,传递给adapter
     * 
     * @param deleteFlag
     */
	public void deleteUpdate(boolean deleteFlag ) {
		// Before the adapter exists, the call changes nothing, editFlag included.
		if (mAdapter != null) {
			if (deleteFlag) {
				mAdapter.setEditFlag(true);
				editFlag = true;
			}else {
				mAdapter.setEditFlag(false);
				editFlag = false;
				// Leaving edit mode also restores the button to its gray edit label, so callers
				// outside onClick get the same look.
				mbtnEdit.setText(getString(R.string.collect_edit));
				mbtnEdit.setTextColor(getResources().getColor(
						R.color.text_color_gray));
			}
			mAdapter.notifyDataSetChanged();
		}
	}
    
	public boolean isEditFlag() {
		return editFlag;
	}
    /**
     * 更新收藏数据
     */
	public void updateCollectData() {
		List<CollectComicAndVideoInfo> collectAllDatas = UIUtils.getInstance().getSavedCollectData(getActivity());
		List<CollectComicAndVideoInfo> sortCollectAllDatas = new ArrayList<CollectComicAndVideoInfo>();
		for (int i = collectAllDatas.size()-1; i >= 0; i--) {
			sortCollectAllDatas.add(collectAllDatas.get(i));
		}
		//如果没有收藏,显示收藏提示语
		if(sortCollectAllDatas.size() == 0 ) {
			updateWhetherNoCollectPrompt(true);
		}else {
			updateWhetherNoCollectPrompt(false);
		}
		// Updates the adapter's own list in place instead of building a new adapter, so the grid
		// stays bound to the same object.
		mAdapter.getCollectComicAndVideoInfoLists().clear();
		mAdapter.getCollectComicAndVideoInfoLists().addAll(sortCollectAllDatas);
		mAdapter.notifyDataSetChanged();
	}
	
	public boolean isFirstEnter() {
		return isFirstEnter;
	}
	
	public void setFirstEnter(boolean isFirstEnter) {
		this.isFirstEnter = isFirstEnter;
	}
	
	private UpdateEditStatus mUpdateEditStatus;
	//空白区域监听者
	private BlankListenerGridView.onTouchBlankPositionListener mTouchBlankPosListener = new BlankListenerGridView.onTouchBlankPositionListener() {  
        //点击空白区域 更新编辑状态
        @Override  
        public boolean onTouchBlankPosition() {  
        	if(mUpdateEditStatus != null ) {
        		mUpdateEditStatus.otherTouchUpdateEditState();
        	}
            return false;  
        }  
    };  
	/**
	 * 获取接口
	 * 
	 * @param updateEditStatus
	 */
	public void setOnUpdateEditStatus(UpdateEditStatus updateEditStatus) {
		mUpdateEditStatus = updateEditStatus;
	}
	
	// 更新编辑状态接口
	public interface UpdateEditStatus {
		/**
		 * Called on blank-area touches and on onResume; the implementer decides how to update edit
		 * state.
		 */
		void otherTouchUpdateEditState();
	}
    
}
