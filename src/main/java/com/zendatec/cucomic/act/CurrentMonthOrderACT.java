/*
 * Shows the user's order records in a pull-to-refresh list, split across two radio tabs by product
 * type, with an optional month filter picked in a popup date picker. Every load starts from
 * normalLoadData or selectTimeLoadData (which reset paging) or from the pull listeners, and ends
 * in normalOderAsy or selectMonthOderAsy. Those run an OrderRecordTask that answers through
 * safeHandler. The handler splits the reply into product types 12 or 2 and 11 or 1, puts the rows
 * for the checked tab into mOrderList behind the adapter, and switches between the total-price bar
 * and the empty, error or content layouts. mLoadMode, currentPage and the time button's text are
 * shared state read by every path; the text reads "全部" when no month is chosen.
 */
package com.zendatec.cucomic.act;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.dao.UserDao;
import com.zendatec.cucomic.adapter.CurrentMonthOrderAdapter;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.business.task.OrderRecordTask;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.entity.OrderRecordInfo;
import com.zendatec.cucomic.business.entity.OrderRecordList;
import com.zendatec.cucomic.util.TaggedLogger;
import com.zendatec.cucomic.util.DateUtils2;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.view.AnimationDialog;

import java.lang.reflect.Field;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 订单记录
 */
public class CurrentMonthOrderACT extends BaseACT implements View.OnClickListener,
		RadioGroup.OnCheckedChangeListener {

	/** 日志 */
	private TaggedLogger mLogger = TaggedLogger.create(this.getClass()
			.getSimpleName());

	/** 每次刷新刷新请求数据条数 */
	private static final int PAGE_NUM = 10;

	/** 订单列表PullToRefreshListView刷新控件 */
	@ViewInject(R.id.ptr_lv_order)
	PullToRefreshListView mprtLvOrder;

	/** 标题栏返回键 */
	@ViewInject(R.id.top_backBtn)
	private ImageButton mbtnTopBack;

	/** 标题栏标题 */
	@ViewInject(R.id.top_title)
	private TextView mtvTopTitle;

	/** 订单记录详情列表UI */
	@ViewInject(R.id.ll_order_content)
	private LinearLayout mllOrderContent;

	/** 空数据布局 */
	@ViewInject(R.id.iv_no_data_icon)
	ImageView mivNoDataIcon;

	/**
	 * Tip text in the empty-data layout; showUiNot and the first-load handler path set it to the
	 * no-record string.
	 */
	@ViewInject(R.id.noRecordTips)
	TextView mtvNoDataTips;

	/** 加载对话框 */
	AnimationDialog mLoadingDialog;

	/** 列表数据集合 */
	List<OrderRecordInfo> mOrderList;

	/**
	 * Rows of the latest reply whose product type is 11 or 1, rebuilt on each reply with data.
	 * onCheckedChanged reads its size to hide the price bar.
	 */
	List<OrderRecordInfo> mAnimList;

	/**
	 * Rows of the latest reply whose product type is 12 or 2, rebuilt the same way as mAnimList.
	 */
	List<OrderRecordInfo> mComicList;

	/** 列表适配器 */
	CurrentMonthOrderAdapter mCurrentMonthOrderAdapter;

	/**
	 * Left and right buttons of this group select which filtered list fills mOrderList. The
	 * handler detaches the change listener before checking one in code, so that no reload is
	 * triggered.
	 */
	@ViewInject(R.id.radio_group)
	private RadioGroup radioGroup;
	@ViewInject(R.id.left_select_btn)
	RadioButton mLeftSelectBtn;
	@ViewInject(R.id.right_select_btn)
	RadioButton mRightSelectBtn;
	/**
	 * Its text doubles as the filter flag: "全部" means the whole range, any other text means the
	 * month in currentMonthStart/currentMonthEnd.
	 */
	@ViewInject(R.id.time_select_btn)
	Button mTimeSelect;
	@ViewInject(R.id.all_price)
	TextView allPriceTxt;
	@ViewInject(R.id.all_price_num)
	TextView allPriceNum;
	@ViewInject(R.id.all_price_layout)
	RelativeLayout mAllPriceLayout;

	private UserDao operation; // 数据库操作对象
	/**
	 * Stays null if no user row is found, and becomes an empty string if reading the database
	 * throws; either value is passed on to OrderRecordTask.
	 */
	private String mPhoneNum; // 数据库中存储的用户手机号码

	/** 0：初始化  1：刷新  2：加载更多 */
	int mLoadMode = 0;
	/** 请求页数(每页显示条数由PAGE_NUM控制) */
	int currentPage = 0;
	/**
	 * Latest reply from the task, replaced on each 100041 message.
	 */
	OrderRecordList orderRecordList;

    /** 加载错误布局 */
    @ViewInject(R.id.net_error_layout)
    private View mlayoutNetError;
    /** 无数据提示布局 */
    @ViewInject(R.id.no_data_tips_layout)
    private View mlayoutNoDataTips;

	//时间选择器
	/**
	 * PopupWindow
	 */
	private PopupWindow mPopupWindow = null;

	/**
	 * PopupWindow对应的View
	 */
	private View mPopup_view = null;

	/**
	 * 开始时间
	 */
	String currentMonthStart;
	/**
	 * 结束时间
	 */
	private String currentMonthEnd;
	/**
	 * Year and 1-based month taken from the date picker as decimal strings; getCurrentMonthTime
	 * builds the range from them.
	 */
	private String chooseYear;
	private String chooseMonth;
	/**
	 * Button label built as year + "年" + month + "月"; any label other than "全部" makes loads use
	 * the month range.
	 */
	private String showDate;
	@ViewInject(R.id.btn_cancel)
	private Button cancelBtn;
	@ViewInject(R.id.btn_sure)
	private Button sureBtn;
	@ViewInject(R.id.btn_all_msg)
	private Button allMsg;
	@ViewInject(R.id.datePicker)
	private DatePicker mDatePicker;

	//全部的查询时间
	public final String searchAllStartTime="1391184000000";
	/**
	 * Recomputed as the current time in milliseconds on each normalOderAsy call, so a refresh also
	 * covers orders made since the last load.
	 */
	public String searchAllEndTime;


	/**
	 * initPop must run before initView, because initView starts the first load and the time button
	 * later shows mPopupWindow.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPop();
		initView();
	}

	@Override
	public void addCurrentLayout() {
		super.addCurrentLayout();
		setContentView(R.layout.activity_current_month_order);
	}

	/**
	 * Wires the list, adapter and pull listeners, reads the user's phone number, and starts the
	 * first whole-range load.
	 */
	private void initView() {

		radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		radioGroup.setOnCheckedChangeListener(this);

		mAllPriceLayout=(RelativeLayout) findViewById(R.id.all_price_layout);
		allPriceNum = (TextView) findViewById(R.id.all_price_num);
		allPriceTxt = (TextView) findViewById(R.id.all_price);

		mtvTopTitle.setText(R.string.order_record);
		mLoadingDialog = AppHelper.getInstance().createLoadingDialog(CurrentMonthOrderACT.this);
		mOrderList = new ArrayList();
		mAnimList = new ArrayList();
		mComicList = new ArrayList();
		// The handler fills and clears mOrderList in place and then calls notifyDataSetChanged on
		// this adapter, so mOrderList must keep this same list object.
		mCurrentMonthOrderAdapter = new CurrentMonthOrderAdapter(CurrentMonthOrderACT.this, mOrderList);
		mprtLvOrder.setAdapter(mCurrentMonthOrderAdapter);



		// 获得数据库操作对象
		operation = new UserDao(CurrentMonthOrderACT.this);
		// findFirstUser is called twice: once for the null check and once to read the phone.
		try {
			// 读出指定用户的信息
			if (operation.findFirstUser() != null) {
				mPhoneNum = operation.findFirstUser().getPhone();
			}
		} catch (DbException e) {
			mPhoneNum = "";
			e.printStackTrace();
		}
		// This first load runs with mLoadMode 0 and neither tab checked, so the handler picks the
		// tab from what the reply contains.
		normalLoadData();
		mprtLvOrder
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 下拉刷新业务
						mLoadMode = 1;
						// Pull-down restarts at page 0 and keeps the current filter; the handler
						// then replaces mOrderList with the filtered rows.
						currentPage = 0;
						if(mTimeSelect.getText().equals("全部")){
							//总加载
							normalOderAsy();
						}else{
							//选择时间加载
							selectMonthOderAsy();
						}
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// 上拉加载更多业务
						mLoadMode = 2;
						// Pull-up asks for the next page. The pull mode allows this only when the
						// last reply's isNextPage was true.
						currentPage++;
						if(mTimeSelect.getText().equals("全部")){
							//总加载
							normalOderAsy();
						}else{
							//选择时间加载
							selectMonthOderAsy();
						}
					}
				});
		// Both branches open the same detail screen with the row's works id, name and type; a
		// click with neither tab checked does nothing.
		mprtLvOrder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mLeftSelectBtn.isChecked()){
					// position is shifted down by one before indexing, and the row is looked up in
					// mOrderList, which holds the rows shown for the checked tab.
					AppHelper.openDetailFrom(Integer.toString(mOrderList.get(position-1).getWorksid()), instance, mOrderList.get(position-1).getProductName(), mOrderList.get(position-1).getProductType(), 3);

				}else if(mRightSelectBtn.isChecked()){
					AppHelper.openDetailFrom(Integer.toString(mOrderList.get(position-1).getWorksid()), instance, mOrderList.get(position-1).getProductName(), mOrderList.get(position-1).getProductType(), 3);
				}
			}
		});

	}


	/**
	 * xUtils binds these ids to this method; the popup's own buttons go to onClick instead.
	 */
	@OnClick({R.id.top_backBtn, R.id.time_select_btn, R.id.net_error_layout,R.id.btn_click_retry})
	public void OnClick(View v) {
		  // Retry falls back to the whole range when no month has been picked yet, since
		  // currentMonthStart is still null then.
		  switch (v.getId()) {
	        case R.id.top_backBtn:
	            finish();
	            break;
	              case R.id.net_error_layout:
	              case R.id.btn_click_retry:
                //网路加载
                /*
                 * 是否显示时间相关数据
                 */
                if(currentMonthStart==null||mTimeSelect.getText().toString().equals("全部")){
                    this.normalLoadData();
                }else{
                    selectTimeLoadData();
                }
	            break;

				case R.id.time_select_btn:
					// The popup is shown full screen at the bottom, only if not already showing.
					if (!mPopupWindow.isShowing()) {
						mPopupWindow.showAtLocation(mPopup_view, Gravity.BOTTOM,
								0, 0);

					}

					break;
				default:
					break;
			}
	}

	/**
	 * Queries from the fixed searchAllStartTime up to the current moment, with page size PAGE_NUM
	 * and the current page.
	 */
	public void normalOderAsy(){
		//全部的结束
		searchAllEndTime=Long.toString(System.currentTimeMillis());
		OrderRecordTask task = new OrderRecordTask(CurrentMonthOrderACT.this,
				mPhoneNum, searchAllStartTime, searchAllEndTime, PAGE_NUM, currentPage);
		task.execute(safeHandler);
	}

	/**
	 * Uses the millisecond strings set by getCurrentMonthTime; before any month is picked both are
	 * null.
	 */
	public void selectMonthOderAsy(){
		OrderRecordTask task = new OrderRecordTask(CurrentMonthOrderACT.this,
				mPhoneNum, currentMonthStart, currentMonthEnd, PAGE_NUM, currentPage);
		task.execute(safeHandler);

	}

	/**
	 * 加载数据
	 */
	private void normalLoadData() {

		// 初始化当前加载模式为初始化加载
		mLoadMode = 0;
		// 初始化当前页
		currentPage = 0;
		// 显示加载对话框
		mLoadingDialog.show();

		// mLoadMode is set before the request so the reply is handled as an initial load: dialog
		// dismissed, tab chosen, totals shown.
		normalOderAsy();
	}

	/**
	 *选择时间加载
	 */

	private void selectTimeLoadData() {
		// The request is built after currentPage has been reset to 0. mLoadMode is read when the
		// reply is handled on the main thread, after this method has set it to 0.
		// 初始化当前加载模式为初始化加载
		mLoadMode = 0;
		// 初始化当前页
		currentPage = 0;
		// 显示加载对话框
		mLoadingDialog.show();
		// Month loads go through the same handler as whole-range loads; only the start and end
		// strings differ.
		this.selectMonthOderAsy();

	}

	/**
	 * Handles task replies on the main thread. Code 100041 carries an OrderRecordList in msg.obj;
	 * codes 100003, 100005 and 100006 go straight to the failure handling.
	 */
	WeakContextHandler safeHandler = new WeakContextHandler(
			CurrentMonthOrderACT.this) {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 100041:
				// If the reply or its datalist is null, the block below is skipped and control
				// reaches the failure handling after it.
				orderRecordList = ((OrderRecordList) msg.obj);
				if (orderRecordList != null
						&& orderRecordList.getDatalist() != null) {
					// These lists hold the rows of the latest reply; every reply, a further page too, carries all orders.
					mComicList.clear();
					mAnimList.clear();
					mComicList.addAll(getComicList(orderRecordList));
					mAnimList.addAll(getAnimList(orderRecordList));
					// In mode 0 every branch below returns, so the pull-mode update and
					// super.handleMessage after this switch run only for refresh and load-more.
					switch (mLoadMode) {
					case 0:
						AppHelper.dismissLoadingDialog(mLoadingDialog);
						//已选择漫画或动画时
						if(mLeftSelectBtn.isChecked()||mRightSelectBtn.isChecked()){
							// A tab is already checked (for example after a tab change or retry):
							// show only that tab's rows, or the empty layout if there are none.
							if(mLeftSelectBtn.isChecked()){
								if(getComicList(orderRecordList).size()==0){
									showUiNot();
									return;
								}
							if(getComicList(orderRecordList).size()!=0) {
								// showUiYes clears mOrderList, so it has to run before addAll, or
								// the new rows would be wiped.
								showUiYes();
								mOrderList.addAll(getComicList(orderRecordList));
								mCurrentMonthOrderAdapter.notifyDataSetChanged();
								if (currentMonthStart != null && !mTimeSelect.getText().toString().equals("全部")) {
									allPriceTxt.setText("本月漫画点播共消费：");
								} else {
									allPriceTxt.setText("漫画点播共消费：");
								}
								// Total of the rows just shown, one decimal: prices 2.5 and 3.0
								// give "￥5.5".
								allPriceNum.setText("￥" + String.format("%.1f", getAllPrice(mOrderList)));
							}
							return;
						}else if(mRightSelectBtn.isChecked()){
							if(getAnimList(orderRecordList).size()==0){
								showUiNot();
								return;
							}
							if(getAnimList(orderRecordList).size()!=0) {
								showUiYes();
								mOrderList.addAll(getAnimList(orderRecordList));
								mCurrentMonthOrderAdapter.notifyDataSetChanged();
								if (currentMonthStart != null && !mTimeSelect.getText().toString().equals("全部")) {
									allPriceTxt.setText("本月动画点播共消费：");
								} else {
									allPriceTxt.setText("动画点播共消费：");
								}
								allPriceNum.setText("￥" + String.format("%.1f", getAllPrice(mOrderList)));
							}
							return;
						}
						}
						//未选择漫画或动画时
						if(!mLeftSelectBtn.isChecked()&&!mRightSelectBtn.isChecked()){
						// No rows of either kind: the left tab is checked and the empty layout is
						// shown.
						if(getComicList(orderRecordList).size()==0&&getAnimList(orderRecordList).size()==0){
                            radioGroup.setOnCheckedChangeListener(null);
                            mLeftSelectBtn.setChecked(true);
                            radioGroup.setOnCheckedChangeListener(CurrentMonthOrderACT.this);
                            mivNoDataIcon.setImageResource(R.drawable.order_logo_default);
                            mtvNoDataTips.setText(R.string.order_record_no_data);
                            showUiNot();
                            return;
                        }
						// Only anim-type rows: the right tab is checked and its rows and total are
						// shown.
						if(getComicList(orderRecordList).size()==0&&getAnimList(orderRecordList).size()!=0){
						if(!mLeftSelectBtn.isChecked()&&!mRightSelectBtn.isChecked()) {
							radioGroup.setOnCheckedChangeListener(null);
							mRightSelectBtn.setChecked(true);
							radioGroup.setOnCheckedChangeListener(CurrentMonthOrderACT.this);
						}
						showUiYes();
						mOrderList.addAll(getAnimList(orderRecordList));
						mCurrentMonthOrderAdapter.notifyDataSetChanged();
						if (currentMonthStart != null && !mTimeSelect.getText().toString().equals("全部")) {
							allPriceTxt.setText("本月动画点播共消费：");
						} else {
							allPriceTxt.setText("动画点播共消费：");
						}
						allPriceNum.setText("￥" + String.format("%.1f", getAllPrice(mOrderList)));
						return;
                        }
						// Any comic-type rows, with or without anim-type rows: the left tab wins.
						if(getComicList(orderRecordList).size()!=0&&getAnimList(orderRecordList).size()==0||getComicList(orderRecordList).size()!=0&&getAnimList(orderRecordList).size()!=0){
                            radioGroup.setOnCheckedChangeListener(null);
                            mLeftSelectBtn.setChecked(true);
                            mRightSelectBtn.setChecked(false);
                            radioGroup.setOnCheckedChangeListener(CurrentMonthOrderACT.this);
                            showUiYes();
                            mOrderList.addAll(getComicList(orderRecordList));
                            mCurrentMonthOrderAdapter.notifyDataSetChanged();
                            if (currentMonthStart != null && !mTimeSelect.getText().toString().equals("全部")) {
                                allPriceTxt.setText("本月漫画点播共消费：");
                            } else {
                                allPriceTxt.setText("漫画点播共消费：");
                            }
                            allPriceNum.setText("￥" + String.format("%.1f", getAllPrice(mOrderList)));
						return;
                        }
                    }
						break;
					// Refresh replaces the list with the checked tab's rows; with neither tab
					// checked the list is left empty.
					case 1:// 刷新
						mprtLvOrder.onRefreshComplete();
						mOrderList.clear();
						if(mLeftSelectBtn.isChecked()){
							mOrderList.addAll(getComicList(orderRecordList));
						}else if(mRightSelectBtn.isChecked()){
							mOrderList.addAll(getAnimList(orderRecordList));
						}
						mCurrentMonthOrderAdapter.notifyDataSetChanged();
						break;
					case 2:// 更多
						mprtLvOrder.onRefreshComplete();
						mOrderList.clear();
						if(mLeftSelectBtn.isChecked()){
							mOrderList.addAll(getComicList(orderRecordList));
						}else if(mRightSelectBtn.isChecked()){
							mOrderList.addAll(getAnimList(orderRecordList));
						}
						mCurrentMonthOrderAdapter.notifyDataSetChanged();
						break;
					}
					// 如果还有下一页就开启底部自动加载模式，否者关闭
					if (orderRecordList.isNextPage()) {
						mprtLvOrder.setMode(PullToRefreshBase.Mode.BOTH);
					} else {
						mprtLvOrder
								.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					}
					mCurrentMonthOrderAdapter.notifyDataSetChanged();
					break;
				}
				// 无数据时显示加载错误
				switch (mLoadMode) {
				// Initial-load failure: hide the total and show the error layout. With the
				// listener still attached, setChecked here calls onCheckedChanged, which starts a
				// new load.
				case 0:
					mAllPriceLayout.setVisibility(View.GONE);
					if(!mLeftSelectBtn.isChecked()&&!mRightSelectBtn.isChecked()){
						mLeftSelectBtn.setChecked(true);
					}
					AppHelper.dismissLoadingDialog(mLoadingDialog);
					showErrorView();
					break;
				case 1:
				case 2:
					mprtLvOrder.onRefreshComplete();
					break;
				}
				// The failure toast is shown and return skips super.handleMessage for this path.
				AppUtils.showToastRes(CurrentMonthOrderACT.this, R.string.obtain_order_record_fail);
				return;
			// Same handling as a failed 100041 reply. After the toast, control falls into default
			// and then super.handleMessage.
			case 100003:
			case 100005:
			case 100006:
				   switch (mLoadMode) {
	                case 0:
	                	mAllPriceLayout.setVisibility(View.GONE);
	                    if(!mLeftSelectBtn.isChecked()&&!mRightSelectBtn.isChecked()){
		                    mLeftSelectBtn.setChecked(true);
	                    }
	                    AppHelper.dismissLoadingDialog(mLoadingDialog);
	                    showErrorView();

	                    break;
	                case 1:// 刷新
	                    mprtLvOrder.onRefreshComplete();
	                    break;
	                case 2:// 更多
	                    mprtLvOrder.onRefreshComplete();
	                    break;
	                default:
	                    super.handleMessage(msg);
	                    return;
	                }
	                AppUtils.showToastRes(CurrentMonthOrderACT.this, R.string.obtain_order_record_fail);
			   default: break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * 显示出错View
	 */
	final void showErrorView() {
		// Shows the error layout, whose click and retry button go through OnClick to reload.
		mlayoutNetError.setVisibility(View.VISIBLE);
		mlayoutNoDataTips.setVisibility(View.GONE);
		mllOrderContent.setVisibility(View.GONE);
	}

	/******弹窗部分代码**********************************/

	//确定得到datePicker的时间
	private void getCurrentMonthTime() {
		// The Calendar is only set to day 1, so firstDay is always 1 and the range starts at
		// midnight on the first.
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH,1);//设置为1号,当前日期既为本月第一天

		int firstDay = c.get(Calendar.DAY_OF_MONTH);


		//开始时间
		String startTime = chooseYear + "-" + chooseMonth + "-" + firstDay + " "
				+ 0 + ":" + 0 + ":" + 0;
		// For month 3 the start string is chooseYear + "-3-1 0:0:0"; it is parsed with the pattern
		// and stored as epoch milliseconds.
		mLogger.logDebug("startTime:" + startTime);
		try {
			currentMonthStart = String.valueOf(DateUtils2.parseDate(
					"yyyy-MM-dd HH:mm:ss", startTime).getTime());
			Log.i("currentMonthStart",currentMonthStart);
			mLogger.logDebug("currentMonthStart:" + currentMonthStart);
		} catch (ParseException e1) {
			e1.printStackTrace();
		}
		// The end day comes from getDaysByYearMonth: for month 4 the string ends "-4-30 23:59:59",
		// making the range inclusive to the last second.
		String endTime = chooseYear + "-" + chooseMonth + "-"
				+ getDaysByYearMonth(Integer.parseInt(chooseYear),Integer.parseInt(chooseMonth)) + " " + 23 + ":"
				+ 59 + ":" + 59;
		try {
			currentMonthEnd = String.valueOf(DateUtils2.parseDate(
					"yyyy-MM-dd HH:mm:ss", endTime).getTime());
			mLogger.logDebug("currentMonthEnd:" + currentMonthEnd);
		} catch (ParseException e) {
			// On a parse failure the end falls back to the current time.
			currentMonthEnd=String.valueOf(System.currentTimeMillis());
			e.printStackTrace();
		}


	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Cancel only closes the popup; the filter and list stay unchanged.
			case R.id.btn_cancel:
				mPopupWindow.dismiss();
				break;
			//全部消息的按钮
			case R.id.btn_all_msg:
				// Setting the label to "全部" switches later refreshes and retries to the
				// whole-range query.
				mTimeSelect.setText("全部");
				mPopupWindow.dismiss();
				this.normalLoadData();
				break;
			//这是日期选择成功的按钮
			case R.id.btn_sure:
				//赋值
				chooseYear = Integer.toString(mDatePicker.getYear());
				// DatePicker months are 0-based, so 1 is added: March reads 2 and becomes "3".
				chooseMonth = Integer.toString(mDatePicker.getMonth() + 1);
				/*拼接字符*/
				showDate = chooseYear + "年" + chooseMonth + "月";
				//修改按钮选择时间显示
				mTimeSelect.setText(showDate);
				//请求时间
				getCurrentMonthTime();
				mPopupWindow.dismiss();

				// getCurrentMonthTime must run first, so the request uses the new month's start
				// and end.
				selectTimeLoadData();
				break;
			default:
				break;
		}
	}

	/**
	 * 给pop布局赋值
	 */

	public void initPop() {
		// The popup view is inflated without a parent; its buttons report to this activity's
		// onClick.
		mPopup_view = LayoutInflater.from(CurrentMonthOrderACT.this).inflate(
				R.layout.time_select_layout, null);
		mPopupWindow = new PopupWindow(mPopup_view, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT, true);

		// Translucent dark backdrop filling the screen behind the picker.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
		mPopupWindow.setAnimationStyle(R.style.popupwindow_photo_type);
		mDatePicker = (DatePicker) mPopup_view.findViewById(R.id.datePicker);
		mDatePicker.setCalendarViewShown(false);
		allMsg = (Button) mPopup_view.findViewById(R.id.btn_all_msg);
		cancelBtn = (Button) mPopup_view.findViewById(R.id.btn_cancel);
		sureBtn = (Button) mPopup_view.findViewById(R.id.btn_sure);
		allMsg.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
		sureBtn.setOnClickListener(this);

		//不显示日

	/*屏蔽日期*/
		try {
			Field mDaySpinnerField = mDatePicker.getClass()
					.getDeclaredField("mDelegate");
			mDaySpinnerField.setAccessible(true);
			Object object = mDaySpinnerField.get(mDatePicker);
			Field mDaySpinner = object.getClass().getDeclaredField("mDaySpinner");
			mDaySpinner.setAccessible(true);
			((View) mDaySpinner.get(object)).setVisibility(View.GONE);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		try {
			Field mDaySpinner = mDatePicker.getClass().getDeclaredField("mDaySpinner");
			mDaySpinner.setAccessible(true);
			((View)mDaySpinner.get(mDatePicker)).setVisibility(View.GONE);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

	}


	/**
	 * Returns the number of days in a 1-based month. The date is set to day 1, then roll moves it
	 * back one day within the same month, wrapping to the last day. Month 1 gives 31, and February
	 * gives 28 or 29 depending on the year.
	 */
	public  static int getDaysByYearMonth(int year, int month) {

		Calendar a = Calendar.getInstance();
		a.set(Calendar.YEAR, year);
		a.set(Calendar.MONTH, month - 1);
		a.set(Calendar.DATE, 1);
		a.roll(Calendar.DATE, -1);
		int maxDate = a.get(Calendar.DATE);
		return maxDate;
	}


	/**
	 * 总金额
	 */

	public  float getAllPrice(List<OrderRecordInfo> list) {
		// Sums the float prices of all rows; an empty list gives 0.0.
		float allPrice = 0.0f;
		int listSize = list.size();
		for (int i = 0; i < listSize; i++) {
			allPrice += list.get(i).getPrice();

		}
		return allPrice;
	}

	/**
	 * 添加动画列表
	 */

	public List<OrderRecordInfo> getAnimList(OrderRecordList olist) {
		// Returns a new list of the rows whose product type is 11 or 1, in reply order. The
		// datalist must be non-null; the handler checks this before calling.
		List<OrderRecordInfo> list=new ArrayList<OrderRecordInfo>();

		int listSize=olist.getDatalist().size();
		for(int i=0;i<listSize;i++){
			if(olist.getDatalist().get(i).getProductType()==11||olist.getDatalist().get(i).getProductType()==1){
				list.add(olist.getDatalist().get(i));
			}
		}
		return list;


	}
	/**
	 * 添加漫画列表
	 */
	public List<OrderRecordInfo> getComicList(OrderRecordList olist) {
		// Same filter for product types 12 or 2, with the same non-null requirement on the
		// datalist.
		List<OrderRecordInfo> list=new ArrayList<OrderRecordInfo>();
		int listSize=olist.getDatalist().size();

		for(int i=0;i<listSize;i++){
			if(olist.getDatalist().get(i).getProductType()==12||olist.getDatalist().get(i).getProductType()==2){
				list.add(olist.getDatalist().get(i));
			}
		}


		return list;
	}


	/**
	 * Each tab change reloads from page 0 with the current filter. The price bar is hidden at once
	 * if the previous reply had no rows of the chosen kind; the reply itself then decides what is
	 * shown.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.left_select_btn:
			if(!mLeftSelectBtn.isChecked()){
				mLeftSelectBtn.setChecked(true);
				mRightSelectBtn.setChecked(false);
			}
			if(mTimeSelect.getText().toString().equals("全部")){
				//正常加载
				normalLoadData();
            break;
        }else{
			selectTimeLoadData();
			if (mComicList.size()==0) {
				mAllPriceLayout.setVisibility(View.GONE);
			}
            break;
        }



		case R.id.right_select_btn:
			if(!mRightSelectBtn.isChecked()){
				mRightSelectBtn.setChecked(true);
				mLeftSelectBtn.setChecked(false);
			}
			if(mTimeSelect.getText().toString().equals("全部")){
				//正常加载
               normalLoadData();
            break;
           }else{
                selectTimeLoadData();
			if (mAnimList.size()==0) {
				mAllPriceLayout.setVisibility(View.GONE);
			}
            break;
        }
	}
	}
	/**
	 * Empty-data state: only the no-data tips are visible, and the price bar is hidden.
	 */
	public void showUiNot(){
		mivNoDataIcon.setImageResource(R.drawable.order_logo_default);
		mtvNoDataTips.setText(R.string.order_record_no_data);
		mAllPriceLayout.setVisibility(View.GONE);
		mlayoutNetError.setVisibility(View.GONE);
		mlayoutNoDataTips.setVisibility(View.VISIBLE);
		mllOrderContent.setVisibility(View.GONE);
	}

	/**
	 * Content state: shows the price bar and list, and clears mOrderList so the caller can add the
	 * new rows.
	 */
	public void showUiYes(){
		mAllPriceLayout.setVisibility(View.VISIBLE);
		mlayoutNetError.setVisibility(View.GONE);
		mlayoutNoDataTips.setVisibility(View.GONE);
		mllOrderContent.setVisibility(View.VISIBLE);
		mOrderList.clear();
	}
}
