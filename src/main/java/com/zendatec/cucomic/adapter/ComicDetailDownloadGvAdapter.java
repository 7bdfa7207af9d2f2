/*
 * Shows a work's episodes as a grid of selectable buttons and turns the user's selection into
 * download tasks. It keeps three derived collections: a list of only the non-null episodes with a
 * content-id-to-index map, the content ids already held by DownloadEngine, and the current
 * selection. The selection drives the checkboxes and is split into free or bought episodes, which
 * download at once, and unbought ones, which go through login or an order screen. Each download
 * first fetches the episode's picture list through ComicPicturesTask, and updateHandler then
 * builds the DownloadData from entries cached under the content id.
 */
package com.zendatec.cucomic.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.act.ComicDetailACT;
import com.zendatec.cucomic.act.LoginACT;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.entity.PicturesInfo;
import com.zendatec.cucomic.business.task.ComicPicturesTask;
import com.zendatec.cucomic.util.UserOrderFetcher;
import com.zendatec.cucomic.util.DebugLog;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.StoragePaths;
import com.zendatec.cucomic.downLoad.DownloadData;
import com.zendatec.cucomic.downLoad.DownloadEngine;
import com.zendatec.cucomic.entity.ComicDetailEpisodeInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 *
 * 加载每部漫画的  连载 gridview adapter
 *
 *
 */
public class ComicDetailDownloadGvAdapter extends BaseAdapter{

	public static final String TAG = "ComicDetailDownloadGvAdapter";
	/**
	 * All episodes, null episodes included; grid positions index this list, while selection and
	 * download checks use the filtered mNoEntryEpisodesList.
	 */
	private List<ComicDetailEpisodeInfo> mEpisodesList = new ArrayList<ComicDetailEpisodeInfo>();
	Activity mContext;
	private LayoutInflater mLayoutInflater;
	// 记录用户选中的item
	private List<ComicDetailEpisodeInfo> selectedSet = new ArrayList<ComicDetailEpisodeInfo>();
	// 已经下载的集合
	private List<String> hasDownloadDatas;
	String mWorkName, mWorkDesc;
	private String mWorksid;
	private String mImagePath;
	// 每部漫画所有的正片 不包括过滤的 null 期
	private List<ComicDetailEpisodeInfo> mNoEntryEpisodesList = new ArrayList<ComicDetailEpisodeInfo>();
	/**
	 * Maps each non-null episode's content id to its index in mNoEntryEpisodesList, so a grid
	 * position can be turned into a filtered-list entry.
	 */
	private LinkedHashMap<String, Integer> isPreviousOrNextChapter = new LinkedHashMap<String, Integer>();
	// 缓存需要下载的下载信息
	LinkedHashMap<String, ComicDetailEpisodeInfo> temporaryDownloadList = new LinkedHashMap<String, ComicDetailEpisodeInfo>();
	// 缓存需要下载的图片地址
	LinkedHashMap<String, String> temporaryDownloadUrlList = new LinkedHashMap<String, String>();
	// 记录已经购买的收费项
	private List<ComicDetailEpisodeInfo> buyLists = new ArrayList<ComicDetailEpisodeInfo>();
	/**
	 * Last holder bound for each position, filled by getView and read through getViewHolder.
	 */
	private SparseArray<ViewHolder> holderMap = new SparseArray<ViewHolder>();
	// 没有购买的收费项

	List<ComicDetailEpisodeInfo> notBuyInfoLists = new ArrayList<ComicDetailEpisodeInfo>();
	/**
	 * The unbought episode whose order screen is open; downloadFeeInfo downloads it after purchase
	 * and resets it to null.
	 */
	ComicDetailEpisodeInfo notBuyInfo = null;
	/**
	 *
	 * @param context
	 * @param episodesList : 每部漫画的全部连载内容
	 * @param worksid
	 */
	public ComicDetailDownloadGvAdapter(Activity context, ArrayList<ComicDetailEpisodeInfo> episodesList, String worksid){
		this.mEpisodesList = episodesList;
		this.mContext = context;
		this.mWorksid = worksid;
		mLayoutInflater = LayoutInflater.from(context);
		hasDownloadDatas = new ArrayList<String>();
		// hasDownloadDatas stays empty here and is only filled by updateSeriesData.
		initNoEntryEpisodesList();
	}

	public void updateSeriesData(ArrayList<ComicDetailEpisodeInfo> episodesList, String worksid){
		this.mEpisodesList = episodesList;
		this.mWorksid = worksid;
		initNoEntryEpisodesList();
		hasDownloadDatas.clear();
		selectedSet.clear();
		// An id counts as downloaded only when it is non-empty and matches a non-null episode of
		// the new list, so engine tasks for other content are ignored.
		List<DownloadData> datas = DownloadEngine.getInstance().getTasksByWorkId(worksid);
		for (DownloadData downloadData : datas) {
			for (ComicDetailEpisodeInfo info : mNoEntryEpisodesList) {
				if(!TextUtils.isEmpty(downloadData.getContentId()) && !TextUtils.isEmpty(info.getContentid())){
					if(downloadData.getContentId().equals(info.getContentid())){
						hasDownloadDatas.add(downloadData.getContentId());
					}
				}
				
			}
			
		}
		for (String downloadid : hasDownloadDatas) {
			DebugLog.getLogPriority(TAG, "downloadid:"+downloadid);
		}
		for (ComicDetailEpisodeInfo comicDetailEpisodeInfo : mEpisodesList) {
			DebugLog.getLogPriority(TAG, "ComicDetailEpisodeInfo id:"+comicDetailEpisodeInfo.getContentid());
		}
		
		// The filtered list and index map were rebuilt above, before the rebind that reads them.
		this.notifyDataSetChanged();
	}
	// 设置作品名称和封面地址
	public void setWorkNameAndImage(String name, String imagePath, String desc){
		this.mWorkName = name;
		this.mImagePath = imagePath;
		this.mWorkDesc = desc;
	}
	@Override
	public int getCount() {
		return mEpisodesList.size();
	}

	@Override
	public Object getItem(int position) {
		return mEpisodesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// 获取已下载过的 
	public int hasDownloadCount(){
		return hasDownloadDatas.size();
	}
	// 获取非null期数
	public int getNoEntryCount(){
		return mNoEntryEpisodesList.size();
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		ComicDetailEpisodeInfo episodeInfo = mEpisodesList.get(position);
		final String conentId = episodeInfo.getContentid();
		// A recycled view is now used for this position, so the map entry is overwritten with the
		// same holder.
		if(convertView != null){
			holder = (ViewHolder) convertView.getTag();
			holder.position = position;
			holderMap.put(position, holder);
		}else{
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.comic_detail_download_page_gv_item, null);
			ViewUtils.inject(holder, convertView);
			holder.layout = convertView;
			holder.position = position;
			holderMap.put(position, holder);
			convertView.setTag(holder);
		}
		int screenWidth = AppHelper.getInstance().getScreenWidth();
		float density = AppHelper.getInstance().getDensity();
		// For a 480 px wide screen: spacing 480*10/480*2 = 20, column gap 15, button width
		// (480-20-45)/4 = 103 by integer division, height 43*density, e.g. 64 at density 1.5.
		int horizontalSpacing = Integer.valueOf(screenWidth * 10 / 480 * 2);// 列间距
		int columnWidth = Integer.valueOf(screenWidth * 15 / 480);// 两列间空间
		// 适应平板手机按钮大小
		int singleBtnWidth = (screenWidth - horizontalSpacing - columnWidth * 3) / 4;
		convertView.setLayoutParams(new AbsListView.LayoutParams(singleBtnWidth, (int) (43 * density)));
		holder.tv_episode.setText(episodeInfo.getContentnum());
		if(!episodeInfo.isEntryEpisode()){
			// The checkbox is set from selectedSet on every bind, so a recycled view never keeps
			// another episode's check state.
			initCheckBox(position, holder.checkBox);
		}

		if(!episodeInfo.isEntryEpisode()){// 非null期
			holder.tv_episode.setEnabled(true);
			holder.rl_series.setEnabled(true);
			// A downloaded episode gets only the downloaded badge and returns early, skipping the
			// fee badge and leaving its checkbox hidden.
			for (String string : hasDownloadDatas) {
				if(string.equalsIgnoreCase(conentId)){
					holder.checkBox.setVisibility(View.INVISIBLE);
					holder.mtvFeeType.setVisibility(View.VISIBLE);
					holder.mtvFeeType.setText(mContext.getString(R.string.has_down_tip));
					holder.mtvFeeType.setBackgroundResource(R.drawable.has_download_bg);
					return convertView;
				}
			}
			holder.checkBox.setVisibility(View.VISIBLE);
			holder.tv_episode.setEnabled(true);
			holder.rl_series.setEnabled(true);
			
			// Free wins over bought: an episode with fee 0 always shows the free badge, whatever
			// isHasBuy says.
			if(mEpisodesList.get(position).getContent_Fee() == 0){
				holder.mtvFeeType.setVisibility(View.VISIBLE);
				holder.mtvFeeType.setText(mContext.getString(R.string.no_fee_tip));
				holder.mtvFeeType.setBackgroundResource(R.drawable.nofee_bg);
			}else if(mEpisodesList.get(position).isHasBuy()){
				holder.mtvFeeType.setVisibility(View.VISIBLE);
				holder.mtvFeeType.setText(mContext.getString(R.string.has_buy_tip));
				holder.mtvFeeType.setBackgroundResource(R.drawable.has_buy_bg);
			}else {
				holder.mtvFeeType.setVisibility(View.INVISIBLE);
			}
			return convertView;
		}else{// null期
			// Null episodes are disabled and their badge is GONE rather than INVISIBLE.
			holder.tv_episode.setEnabled(false);
			holder.rl_series.setEnabled(false);
			holder.checkBox.setVisibility(View.INVISIBLE);
			holder.mtvFeeType.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	/**
	 * Does nothing while the index map is empty, i.e. before any non-null episode has been
	 * indexed.
	 */
	private void initCheckBox(int position, CheckBox checkBox){
		if(isPreviousOrNextChapter.size() != 0){
			checkBox.setVisibility(View.VISIBLE);
			String conentId = mEpisodesList.get(position).getContentid();
			// The content id of a non-null episode is always in the map after
			// initNoEntryEpisodesList, and the index points into mNoEntryEpisodesList.
			int index = isPreviousOrNextChapter.get(conentId);
			if(selectedSet.contains(mNoEntryEpisodesList.get(index))){
				checkBox.setChecked(true);
			}else {
				checkBox.setChecked(false);
			}
		}
	}
	// holder 改变checkbox的状态
	public void changeCheckState(ViewHolder holder){
		// 如果是null 期
		if(mEpisodesList.get(holder.position).isEntryEpisode()){
			return;
		}
		// flag is the state before the toggle: false means the box has just been checked.
		boolean flag = holder.checkBox.isChecked();
		holder.checkBox.setChecked(!flag);
		String conentId = mEpisodesList.get(holder.position).getContentid();
		int index = isPreviousOrNextChapter.get(conentId);
		if(!flag){// 为false时 
			// A downloaded episode is never added to the selection, even though its box toggles.
			if(!hasDownloadDatas.contains(mNoEntryEpisodesList.get(index).getContentid())){
				selectedSet.add(mNoEntryEpisodesList.get(index));
			}
		}else {
			selectedSet.remove(mNoEntryEpisodesList.get(index));
		}
		// The rebind resets every checkbox from selectedSet, so the box's final state follows the
		// selection.
		this.notifyDataSetChanged();
	}
	// 全选或取消全选
	public void selectedAll(){
		// 全选状态
		if(selectedSet.size() == (mNoEntryEpisodesList.size() - hasDownloadDatas.size())){
			// All counts as selected when the selection equals non-null episodes minus downloaded
			// ones, e.g. 10 non-null, 3 downloaded and 7 selected; then the call clears instead of
			// selecting.
			selectedSet.clear();
		}else {
			for (ComicDetailEpisodeInfo episodesInfo : mNoEntryEpisodesList) {
				// Adds only missing, undownloaded entries, so repeated calls add no duplicates.
				if(!hasDownloadDatas.contains(episodesInfo.getContentid()) && !selectedSet.contains(episodesInfo)){
					selectedSet.add(episodesInfo);
				}
			}
		}
		this.notifyDataSetChanged();
	}
	// 取消选中
	public void cancelSelected(){
		// Holders are dropped too; getViewHolder returns null for a position until getView binds
		// it again.
		holderMap.clear();
		selectedSet.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Lets a click handler fetch the holder of a tapped cell to pass to changeCheckState.
	 */
	public ViewHolder getViewHolder(int position){
		return holderMap.get(position);
	}

	public class ViewHolder{
		@ViewInject(R.id.checkBox)
		private CheckBox checkBox;
		@ViewInject(R.id.rl_series)
		private RelativeLayout rl_series;
		@ViewInject(R.id.fee_type)
		private TextView mtvFeeType;
		@ViewInject(R.id.tv_page_index)
		private Button tv_episode;
		View layout;
		int position;
		public int getPosition() {
			return position;
		}
	}

	// 得到每一个上次选中的item
	public void downloadSelectdTask(){
		// Free or bought episodes start downloading right away; each unbought one is queued in
		// notBuyInfoLists.
		for (ComicDetailEpisodeInfo info : selectedSet) {
			// 免费或已购买的项直接下载
			if(info.getContent_Fee() == 0 || info.isHasBuy()){
				downloadData(info, mImagePath);
			}else {
				notBuyInfoLists.add(info);
			}
		}
		// 如果有未购买项
		if(notBuyInfoLists.size() != 0){
			// 已经登录
			if(UserOrderFetcher.hasLoggedInUser(mContext)){
				// With isFirst true, only the first unbought episode gets an order screen (request
				// code 2022); the others are dropped when skipToBuyACT clears the queue.
				skipToBuyACT(true);
			}else{
				// 跳转到登录界面
				AppUtils.startActivityWithExtrasForResult(mContext, LoginACT.class, null, 2020);
			}
		}
		// The selection is cleared even while the order or login screen is still pending.
		selectedSet.clear();
	}
	// 购买项购买完成之后 走这一步
	public void downloadFeeInfo(){
		// Requires notBuyInfo to be set by skipToBuyACT; it is reset afterwards so a second call
		// has nothing to download.
		downloadData(notBuyInfo, mImagePath);
		this.notBuyInfo = null;
	}

	public void setEpisodesList(List<ComicDetailEpisodeInfo> episodesList){
		this.mEpisodesList = episodesList;
		initNoEntryEpisodesList();
		notifyDataSetChanged();
	}

	// 缓存下载信息并请求图片地址
	private void downloadData(ComicDetailEpisodeInfo episodeInfo, String imagePath){
		// An episode with no download URL only produces a toast and is not cached.
		if(TextUtils.isEmpty(episodeInfo.getDownloadUrl())){
			AppUtils.showToast(mContext, mContext.getString(R.string.data_not_exist));
		}else {
			// Both caches are keyed by content id, so updateHandler can match the picture list
			// that comes back to this episode; a second request for the same id overwrites the
			// first.
			temporaryDownloadList.put(episodeInfo.getContentid(), episodeInfo);
			temporaryDownloadUrlList.put(episodeInfo.getContentid(), imagePath);
			sendComicImageUrlObtailAsy(episodeInfo.getContentid());
		}
	}
	// 如果有收费项  并且没有购买  跳到购买界面
	public void skipToBuyACT(boolean isFirst){
		// buyLists is rebuilt on each call, so only episodes found bought in this pass are
		// downloaded below.
		buyLists = new ArrayList<ComicDetailEpisodeInfo>();
		if(isFirst){
			notBuyInfo = notBuyInfoLists.get(0);
		}else {
			// The pass after login re-checks each queued episode against mNoEntryEpisodesList:
			// bought ones are collected for download, and the first unbought one becomes
			// notBuyInfo, unless notBuyInfo is already set.
			for(int i = 0; i < notBuyInfoLists.size(); i++){
				String coentId = notBuyInfoLists.get(i).getContentid();
				for(int j = 0; j < mNoEntryEpisodesList.size(); j++){
					if(coentId.equals(mNoEntryEpisodesList.get(j).getContentid())){
						if(mNoEntryEpisodesList.get(j).isHasBuy()){
							buyLists.add(mNoEntryEpisodesList.get(j));
						}else{
							if(notBuyInfo == null){
								notBuyInfo = notBuyInfoLists.get(i);
							}
						}
					}
				}
			}
		}
		// The queue is emptied before the order screen opens, so later calls start from an empty
		// queue.
		notBuyInfoLists.clear();
		if(notBuyInfo != null){
			AppUtils.openDetailOrder(mContext, notBuyInfo.getContent_Fee(), notBuyInfo.getWorksname(), notBuyInfo.getProductId(), null, 2022);
		}
		// Bought episodes are added to the selection and handed to ComicDetailACT.getDownloadURL,
		// so mContext must be a ComicDetailACT on this path.
		if(buyLists.size() != 0){
			for (ComicDetailEpisodeInfo downloadInfo : buyLists) {
				if(!hasDownloadDatas.contains(downloadInfo.getContentid()) && !selectedSet.contains(downloadInfo)){
					selectedSet.add(downloadInfo);
				}
			}
			((ComicDetailACT) mContext).getDownloadURL(buyLists);
		}
	}
	// 获取选中的个数
	public int getSelectedCount(){
		return selectedSet.size();
	}
	// 获取选中的具体对象
	public List<ComicDetailEpisodeInfo> getSelectdInfos(){
		return selectedSet;
	}
	// 过滤掉null 期
	public void initNoEntryEpisodesList(){
		// Rebuilds both collections from mEpisodesList. Example: episodes A, B (null), C give the
		// list [A, C] and the map A→0, C→1.
		mNoEntryEpisodesList.clear();
		isPreviousOrNextChapter.clear();
		int index = -1;
		for (int i = 0; i < mEpisodesList.size(); i++) {
			if(!mEpisodesList.get(i).isEntryEpisode()){
				mNoEntryEpisodesList.add(mEpisodesList.get(i));
				index++;
				isPreviousOrNextChapter.put(mEpisodesList.get(i).getContentid(), index);
			}
		}
	}
	private void sendComicImageUrlObtailAsy(String contentID){
		// 创建加载图片url的任务
		ComicPicturesTask worksDetailInfoTask = new ComicPicturesTask(mContext, contentID, StoragePaths.typeSecond);
		// The task reports back through updateHandler, whose MSG_GET_COMIC_IMAGE_LIST case
		// finishes the download.
		worksDetailInfoTask.execute(new Handler[]{updateHandler});
	}


	// 图片宽高
	public String getHeight(List<PicturesInfo> infos){
		// Joins the heights with commas and no trailing comma: [100, 200, 300] gives
		// "100,200,300", [100] gives "100", and an empty list returns null.
		String height = null;
		for (int i = 0; i < infos.size(); i++) {
			if(i == 0){
				height = infos.get(i).getHeight() + (infos.size() > 1 ? "," : "");
			}else if(i == infos.size() - 1){
				height += infos.get(i).getHeight();
			}else {
				height += infos.get(i).getHeight() + ",";
			}
		}
		return height;
	}

	/**
	 * Same joining as getHeight, applied to widths.
	 */
	public String getWidth(List<PicturesInfo> infos){
		String width = null;
		for (int i = 0; i < infos.size(); i++) {
			if(i == 0){
				width = infos.get(i).getWidth() + (infos.size() > 1 ? "," : "");
			}else if(i == infos.size() - 1){
				width += infos.get(i).getWidth();
			}else {
				width += infos.get(i).getWidth() + ",";
			}
		}
		return width;
	}
	// 获取到图片地址
	WeakContextHandler updateHandler = new WeakContextHandler(mContext){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A connection failure gives the no-network toast; common and other failures give the
			// length-failure toast.
			switch (msg.what) {
			case BusinessMsg.MSG_CONNECT_FAIL:
				AppUtils.showToast(mContext, mContext.getString(R.string.no_net_tips));
				break;
			case BusinessMsg.MSG_COMMON_FAIL:
			case BusinessMsg.MSG_OTHER_FAIL:
				AppUtils.showToast(mContext, mContext.getString(R.string.down_get_length_fail));
				break;

			case BusinessMsg.MSG_GET_COMIC_IMAGE_LIST:
				List<PicturesInfo> picturesInfos = (List<PicturesInfo>)msg.obj;
				// An empty picture list is reported as a failure, because the content id used as
				// the cache key is read from its first element.
				if(picturesInfos.size() == 0){
					AppUtils.showToast(mContext, mContext.getString(R.string.down_get_length_fail));
					break;
				}
				synchronized (picturesInfos.get(0).getContentid()) {
					String height = getHeight(picturesInfos);
					String width = getWidth(picturesInfos);
					ComicDetailEpisodeInfo info = temporaryDownloadList.get(picturesInfos.get(0).getContentid());
					// No cached entry means no pending downloadData request for this id, so no
					// task is created.
					if(info == null){
						break;
					}
					String imageUrl = temporaryDownloadUrlList.get(picturesInfos.get(0).getContentid());
					// The task is created in the WAITING state with resource type 2 and the cover
					// path cached by downloadData as its image URL.
					DownloadData downloadData = new DownloadData(info.getContentid(), info.getCpname(), 
							info.getWorksid() + "", info.getDownloadUrl(), mWorkDesc, DownloadData.WAITING);
					downloadData.setResType(2);
					downloadData.setImgUrl(imageUrl);
					downloadData.setWorkName(mWorkName);
					downloadData.setContentFee(info.getContent_Fee());
					downloadData.setProductId(info.getProductId());
					// The content number must parse as an int, or parseInt throws
					// NumberFormatException.
					downloadData.setCurrentNum(Integer.parseInt(info.getContentnum()));
					downloadData.setHeight(height);
					downloadData.setWidth(width);
					// The add-result callback may come off the UI thread, so the tip is posted
					// with runOnUiThread.
					DownloadEngine.getInstance().addTask(downloadData, mContext.getApplicationContext(), new DownloadEngine.OnAddEndListener() {
						@Override
						public void onAddEnd(final int state) {
							mContext.runOnUiThread(new Runnable() {
								public void run() {
									AppHelper.showTips(mContext, state);
								}
							});
							
						}
					});
					
					// Both cache entries are removed once the task is handed to the engine.
					temporaryDownloadList.remove(picturesInfos.get(0).getContentid());
					temporaryDownloadUrlList.remove(picturesInfos.get(0).getContentid());
				}
				break;

			default:
				break;
			}
		};
	};

}
