/*
 * Runs the search screen, which moves between six panels: hot keywords, search history, fuzzy
 * results as you type, paged refined results in tabs, a network error panel and a no-results
 * panel. onCreate requests hot words through HotWordsTask, and hotWorksHandler fills the grid.
 * Typing starts fuzzySearch, whose reply comes to fuzzyHandler. Submitting or tapping a name
 * starts refineSearch; refineHandler then requests page after page until the last page arrives and
 * splits the results into anime and comic tabs. The handlers share searchType, currentPage and the
 * last-requested keywords, and use them to drop replies that no longer match what the user is
 * doing.
 */
package com.zendatec.cucomic.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnFocusChange;
import com.lidroid.xutils.view.annotation.event.OnItemClick;
import com.zendatec.cucomic.CuComicApplication;
import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.FuzzyListSearchAdapter;
import com.zendatec.cucomic.adapter.HotWordAdapter;
import com.zendatec.cucomic.adapter.SearchHistoryAdapter;
import com.zendatec.cucomic.adapter.SearchTabAdapter;
import com.zendatec.cucomic.base.BaseACT;
import com.zendatec.cucomic.business.BusinessMsg;
import com.zendatec.cucomic.business.cache.WeakContextHandler;
import com.zendatec.cucomic.business.entity.SearchHotWordsInfo;
import com.zendatec.cucomic.business.entity.WorksInfo;
import com.zendatec.cucomic.business.entity.WorksInfoList;
import com.zendatec.cucomic.business.task.HotWordsTask;
import com.zendatec.cucomic.business.task.WorksListTask;
import com.zendatec.cucomic.dao.SearchHistoryDao;
import com.zendatec.cucomic.entity.SearchHistoryInfo;
import com.zendatec.cucomic.util.AppHelper;
import com.zendatec.cucomic.util.AppUtils;
import com.zendatec.cucomic.util.NetworkTypeUtil;
import com.zendatec.cucomic.view.AnimationDialog;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * While the application's enabled flag is set, every input handler here does nothing except the
 * back button.
 */
public class SearchACT extends BaseACT {
	/**
	 * Holds up to 100 hot words in grid order, so a grid position indexes straight into it;
	 * showSearchHistory also checks it to decide whether the keyword panel has anything to show.
	 */
	String[] mKeywords;
	@ViewInject(R.id.metSearch)
	EditText metSearch;
	@ViewInject(R.id.mlv_search_fuzzy)
	private ListView mlvFuzzy;
	@ViewInject(R.id.mlv_search_history)
	private ListView mlvHistory;
	@ViewInject(R.id.mllKeyWordLayout)
	private LinearLayout mllKeyWordsLayout;
	private View mfooterViewClear;
	/**
	 * Never reassigned, so every hot-word, fuzzy and refined request is sent with -1.
	 */
	private int mResType = -1;
	@ViewInject(R.id.mbtnSearch)
	private Button mbtnSearch;
	@ViewInject(R.id.vp_viewpager)
	private ViewPager mSearchTabViewPager;
	@ViewInject(R.id.top_backBtn)
	private ImageButton mbtnTopBack;
	@ViewInject(R.id.refine_layout)
	private View mRefineLayout;
	@ViewInject(R.id.mNetErrorLayout)
	private View mNetErrorLayout;
	@ViewInject(R.id.noRecordLayout)
	private LinearLayout mrlNoRecord;
	@ViewInject(R.id.btn_click_retry)
	private Button mbtnClickRetry;
	@ViewInject(R.id.ti_indicator)
	private TabPageIndicator mSearchTabIndicator;
	private SearchTabAdapter mSearchTabAdapter;
	@ViewInject(R.id.mibtn_clear)
	ImageButton mbtnClear;
	@ViewInject(R.id.mygridview)
	GridView mgvHotWord;
	/** 热词的adapter */
	HotWordAdapter mHotWordsAapter;
	/** 模糊搜索的adapter */
	FuzzyListSearchAdapter mFuzzyAdapter;
	/** 历史搜索的adapter */
	SearchHistoryAdapter mHistoryAdapter;
	/** 精细搜索的全部结果列表 */
	ArrayList<WorksInfo> mRefineLists;
	/** 精细搜索的动画结果列表 */
	ArrayList<WorksInfo> mDhLists;
	/** 精细搜索的漫画结果列表 */
	ArrayList<WorksInfo> mMhLists;
	/**
	 * Backs the fuzzy list; onFuzzyItemClick reads it by position, so it must hold exactly what
	 * the fuzzy adapter shows.
	 */
	List<WorksInfo> mFuzzyLists;
	List<SearchHistoryInfo> mLatestSearchHistoryInfos;
	SearchHistoryDao mDbOperation;
	/** 标急搜索类型 */
	private final static int FUZZY_SEARCH = 0;
	/**
	 * searchType decides which handler replies are applied, whether typing starts a fuzzy search,
	 * and what the retry button repeats.
	 */
	private final static int REFINE_SEARCH = 1;
	private final static int HISTORY_SEARCH = 2;
	private final static int KEYWORD_SEARCH = 3;
	int searchType = -1;
	/** 标识view的标签 */
	private final static int VIEW_KEYWORD = 1;
	private final static int VIEW_HISTORY = 2;
	private final static int VIEW_FUZZY = 3;
	private final static int VIEW_REFINE = 4;
	private final static int VIEW_NETERROR = 5;
	private final static int VIEW_NOLIST = 6;
	/**
	 * Zero-based page index sent with each refined request; each new refined search resets it to
	 * 0, and refineHandler increments it once per page it accepts.
	 */
	int currentPage = 0;
	/**
	 * Number of refined pages at 98 works per page, recomputed from the total in each reply.
	 */
	int totalPage;
	/** 加载或刷新数据的Dialog */
	AnimationDialog progressDialog;
	/**
	 * These record the last keyword requested for each search kind; any reply carrying a different
	 * keyword is ignored.
	 */
	String mRefineKeyWord = "";
	String mFuzzyKeyWord = "";

	@Override
	public void addCurrentLayout() {
		setContentView(R.layout.activity_search);
	}

	private WeakContextHandler hotWorksHandler = new WeakContextHandler(
			instance) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// On this result code the message carries a SearchHotWordsInfo, or null, which shows
			// the no-results panel.
			case 100030:
				/*
				 * 1、如果有数据，则显示数据 2、如果无数据，则显示无结果
				 */
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				SearchHotWordsInfo searchHotWordsInfo = (SearchHotWordsInfo) msg.obj;
				if (searchHotWordsInfo == null) {
					viewShowOrHide(VIEW_NOLIST);
				} else {
					List<SearchHotWordsInfo.HotWord> works = searchHotWordsInfo
							.getWorks();
					if (works != null && works.size() > 0) {
						// Caps the grid at 100 words; with 250 hot words only the first 100 are
						// kept.
						int nums = works.size() > 100 ? 100 : works.size();
						mKeywords = new String[nums];
						for (int i = 0; i < nums; i++) {
							mKeywords[i] = works.get(i).getName();
						}
						mHotWordsAapter = new HotWordAdapter(SearchACT.this.instance,
								mKeywords);
						mgvHotWord.setAdapter(mHotWordsAapter);
						mgvHotWord
								.setOnItemClickListener(new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										String currentName = mKeywords[position];
										insertSearchHistory(currentName);
										// searchType is set to REFINE_SEARCH before setText, so
										// the TextWatcher sees refine mode and does not also start
										// a fuzzy search for the same text.
										searchType = REFINE_SEARCH;
										currentPage = 0;
										mRefineKeyWord = currentName;
										refineSearch(currentName);
										metSearch.setText(currentName);
										// The keyword panel stays up until refineHandler accepts
										// the first page and switches to the refined panel.
										viewShowOrHide(VIEW_KEYWORD);
									}
								});
						viewShowOrHide(VIEW_KEYWORD);
						// Moving to fuzzy mode lets the TextWatcher start fuzzy searches as soon
						// as the user types.
						searchType = FUZZY_SEARCH;
					} else {
						viewShowOrHide(VIEW_NOLIST);
					}
				}
				break;
			case BusinessMsg.MSG_CONNECT_FAIL:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// searchType is still KEYWORD_SEARCH, set by getKeyWords, so the retry button
				// requests the hot words again.
				viewShowOrHide(VIEW_NETERROR);
				AppUtils.showToast(SearchACT.this.instance,
						getString(R.string.net_error_tips));
				break;
			case BusinessMsg.MSG_COMMON_FAIL:
			case BusinessMsg.MSG_OTHER_FAIL:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				viewShowOrHide(VIEW_NETERROR);
				AppUtils.showToast(SearchACT.this.instance,
						getString(R.string.loading_fialed));
				break;
			}
		}

	};
	private WeakContextHandler fuzzyHandler = new WeakContextHandler(
			instance) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BusinessMsg.MSG_SEARCH_BY_KEYWORD:
				/*
				 * 1、如果有数据，则显示模糊搜索结果 2、如果空，则显示无结果
				 */
				WorksInfoList fuzzyInfoList = (WorksInfoList) msg.obj;
				// Drops stale replies: if the user types "ab" and then "abc", the reply for "ab"
				// arrives after mFuzzyKeyWord has become "abc" and is ignored. Replies that arrive
				// after the user has switched to refine mode are ignored as well.
				if (searchType == FUZZY_SEARCH
						&& mFuzzyKeyWord.equals(fuzzyInfoList.getKeyWord())) {//保证模糊搜索的查询关键字的一致性
					List<WorksInfo> temlist = fuzzyInfoList.getDatalist();
					if (temlist != null && temlist.size() != 0) {
						if (mFuzzyLists == null)
							mFuzzyLists = new ArrayList<WorksInfo>();
						// The list is refilled in place, and the adapter is handed this same list.
						mFuzzyLists.clear();
						mFuzzyLists.addAll(temlist);
						mFuzzyAdapter.setFuzzyLists(mFuzzyLists);
						mFuzzyAdapter.notifyDataSetChanged();
						viewShowOrHide(VIEW_FUZZY);
					} else {
						viewShowOrHide(VIEW_NOLIST);
					}
				}
				break;
			case BusinessMsg.MSG_CONNECT_FAIL:
			case BusinessMsg.MSG_COMMON_FAIL:
			case BusinessMsg.MSG_OTHER_FAIL:
				// A failure is shown only while still in fuzzy mode, so a late failure cannot
				// cover history or refined results.
				if (searchType == FUZZY_SEARCH) {
					viewShowOrHide(VIEW_NETERROR);
				}
				break;
			}
		}

	};

	private WeakContextHandler refineHandler = new WeakContextHandler(
			instance) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BusinessMsg.MSG_SEARCH_BY_KEYWORD:
				/*
				 * 1、如果有数据，则显示精细搜索结果 2、currentpage = 0 ，且数据为空，则无结果 3、否则，自动请求下一页
				 */
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				WorksInfoList refineInfoList = (WorksInfoList) msg.obj;
				// The dialog is dismissed before this check, so a stale reply still closes it.
				if (!mRefineKeyWord.equals(refineInfoList.getKeyWord())) {
					break;
				}
				// Ceiling division by 98: a total of 200 gives (200+97)/98 = 3 pages, and a total
				// of 0 gives 0.
				totalPage = (refineInfoList.getTotal() + 98
						- 1)
						/ 98;
				List<WorksInfo> temlist = refineInfoList.getDatalist();
				if (mRefineLists == null)
					mRefineLists = new ArrayList<WorksInfo>();
				if (currentPage == 0) {
					// The tab adapter holds these same three list objects, so they are cleared in
					// place on a new search rather than replaced.
					mRefineLists.clear();
					if (mMhLists != null)
						mMhLists.clear();
					if (mDhLists != null)
						mDhLists.clear();
				}
				if (currentPage == 0 && (temlist == null || temlist.size() == 0)) {
					viewShowOrHide(VIEW_NOLIST);
				} else {
					mRefineLists.addAll(temlist);
					// Each accepted page moves currentPage on by one. With 3 pages, pages 0, 1 and
					// 2 are requested one after another; after the third reply currentPage is 3,
					// equal to totalPage, and the results are split into tabs instead of
					// requesting more.
					currentPage++;// 进行翻页
					if (totalPage == currentPage) {
						getAnimAndComicList();
					} else {
						refineSearch(mRefineKeyWord);
					}
					viewShowOrHide(VIEW_REFINE);
				}
				break;
			case BusinessMsg.MSG_CONNECT_FAIL:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// A failure on a later page keeps the results already shown and only shows the
				// toast.
				if (currentPage == 0) {
					viewShowOrHide(VIEW_NETERROR);
				}
				AppUtils.showToast(SearchACT.this.instance,
						getString(R.string.net_error_tips));
				break;
			case BusinessMsg.MSG_COMMON_FAIL:
			case BusinessMsg.MSG_OTHER_FAIL:
				if (progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				if (currentPage == 0) {
					viewShowOrHide(VIEW_NETERROR);
				}
				AppUtils.showToast(SearchACT.this.instance,
						getString(R.string.refresh_failed));
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The dialog must exist before getKeyWords, which shows it at once; initRefineLayoutView
		// creates the lists that refineHandler later fills.
		progressDialog = AppHelper.getInstance().createLoadingDialog(
				SearchACT.this.instance);
		initView();
		getKeyWords(mResType);
		initRefineLayoutView();
	}

	private void initRefineLayoutView() {
		mRefineLists = new ArrayList<WorksInfo>();
		mMhLists = new ArrayList<WorksInfo>();
		mDhLists = new ArrayList<WorksInfo>();
		// The tab adapter gets the lists in the order all, comic, anime, and keeps these
		// instances; every later update changes them in place and notifies the adapter.
		List<ArrayList<WorksInfo>> lists = new ArrayList<ArrayList<WorksInfo>>();
		lists.add(mRefineLists);
		lists.add(mMhLists);
		lists.add(mDhLists);
		mSearchTabAdapter = new SearchTabAdapter(getSupportFragmentManager(),
				lists);
		mSearchTabViewPager.setAdapter(mSearchTabAdapter);
		mSearchTabIndicator.setViewPager(mSearchTabViewPager, 0);
	}

	private void initView() {
		mFuzzyLists = new ArrayList<WorksInfo>();
		metSearch.setHint(getString(R.string.anim_comic_hint));
		// The adapter starts with its own empty list until fuzzyHandler hands it mFuzzyLists.
		mFuzzyAdapter = new FuzzyListSearchAdapter(SearchACT.this.instance,
				new ArrayList<WorksInfo>());
		mlvFuzzy.setAdapter(mFuzzyAdapter);
		/* 以下为点击历史搜索记录的功能 ---begin */
		mDbOperation = new SearchHistoryDao(SearchACT.this.instance);

		metSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Only in fuzzy or history mode does typing switch between fuzzy results
				// (non-blank text) and history (blank text). In refine or keyword mode, text
				// changes, including setText calls from this class, start no search.
				if (!CuComicApplication.instance.enabled) {
					if (FUZZY_SEARCH == searchType
							|| HISTORY_SEARCH == searchType) {
						if (!TextUtils.isEmpty(s.toString().trim())) {
							searchType = FUZZY_SEARCH;
							fuzzySearch(s.toString().trim());
						} else {
							searchType = HISTORY_SEARCH;
							showSearchHistory();
						}
					}
					if (!TextUtils.isEmpty(s.toString().trim())) {
						mbtnClear.setVisibility(View.VISIBLE);
					} else {
						mbtnClear.setVisibility(View.GONE);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		metSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView view, int actionId,
					KeyEvent event) {
				// 3 is the IME search action; returning true consumes every editor action, search
				// or not.
				if (3 == actionId) {
					if (!CuComicApplication.instance.enabled) {
						searchBtnOnClick();
					}
				}
				return true;
			}
		});
		try {
			mLatestSearchHistoryInfos = mDbOperation.findRecent();
			mfooterViewClear = LayoutInflater.from(SearchACT.this.instance).inflate(
					R.layout.clear_history_footerview_layout, null);
			// The footer is added before setAdapter, which older ListView versions require.
			mlvHistory.addFooterView(mfooterViewClear);
			if (mLatestSearchHistoryInfos == null) {
				mLatestSearchHistoryInfos = new ArrayList<SearchHistoryInfo>();
			}
			mHistoryAdapter = new SearchHistoryAdapter(
					mLatestSearchHistoryInfos, SearchACT.this.instance);
			mHistoryAdapter
					.setmClickCallBack(new SearchHistoryAdapter.ClickCallBack() {

						@Override
						public void clickUp(String currentName) {
							InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
							inputMethodManager.hideSoftInputFromWindow(
									SearchACT.this.getCurrentFocus()
											.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
							// setText runs while searchType may still be HISTORY_SEARCH, so the
							// TextWatcher can start a fuzzy search here; the next lines switch to
							// refine mode, and fuzzyHandler then ignores that reply.
							metSearch.setText(currentName);
							metSearch.setSelection(currentName.length());
							insertSearchHistory();
							searchType = REFINE_SEARCH;
							currentPage = 0;
							mRefineKeyWord = currentName;
							refineSearch(currentName);
						}
					});
			mlvHistory.setAdapter(mHistoryAdapter);
			mfooterViewClear.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					try {
						// Deletes all saved history and shows the keyword panel; the adapter's
						// list is not reloaded until showSearchHistory runs again.
						mDbOperation.deleteAll();
						viewShowOrHide(VIEW_KEYWORD);
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	@OnFocusChange(R.id.metSearch)
	private void onFocusChange(View v, boolean hasFocus) {
		// Runs on both gaining and losing focus: blank text shows history, and any other text
		// repeats the fuzzy search.
		if (!CuComicApplication.instance.enabled) {
			if (TextUtils.isEmpty(metSearch.getText().toString().trim())) {
				showSearchHistory();
			} else {
				searchType = FUZZY_SEARCH;
				fuzzySearch(metSearch.getText().toString().trim());
			}
		}
	}

	@OnItemClick(R.id.mlv_search_fuzzy)
	private void onFuzzyItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		String currentName = mFuzzyLists.get(position).getName();
		// searchType is still FUZZY_SEARCH here, so setText triggers one more fuzzy search, whose
		// reply is ignored once refine mode is set below.
		metSearch.setText(currentName);
		metSearch.setSelection(currentName.length());
		insertSearchHistory();
		searchType = REFINE_SEARCH;
		currentPage = 0;
		mRefineKeyWord = currentName;
		refineSearch(currentName);
	}

	@OnClick({ R.id.metSearch, R.id.btn_click_retry, R.id.top_backBtn,
			R.id.mbtnSearch, R.id.mNetErrorLayout, R.id.gvItem,
			R.id.mibtn_clear })
	private void onClick(View v) {
		// When the enabled flag is set, only the back button is handled.
		if (CuComicApplication.instance.enabled) {
			if (v.getId() == R.id.top_backBtn) {
				SearchACT.this.finish();
			}
		} else {

			// 非文本控件（如图片按钮、布局）以及输入框和按钮按id分发，其余文本视为热词
			if (v instanceof EditText || v instanceof Button
					|| !(v instanceof TextView)) {
				switch (v.getId()) {
				case R.id.top_backBtn:
					SearchACT.this.finish();
					break;
				case R.id.mbtnSearch:
					searchBtnOnClick();
					break;
				case R.id.mibtn_clear:
					if (!TextUtils.isEmpty(metSearch.getText().toString()
							.trim())) {
						searchType = HISTORY_SEARCH;
						metSearch.setText("");
						mbtnClear.setVisibility(View.GONE);
					}
					break;
				case R.id.mNetErrorLayout:
				case R.id.btn_click_retry:
					// Retry repeats whatever searchType names; in history mode it does nothing. A
					// refined retry starts over from page 0 with the current text.
					switch (searchType) {
					case FUZZY_SEARCH:
						fuzzySearch(metSearch.getText().toString().trim());
						break;
					case REFINE_SEARCH:
						currentPage = 0;
						mRefineKeyWord = metSearch.getText().toString().trim();
						refineSearch(mRefineKeyWord);
						break;
					case KEYWORD_SEARCH:
						// Hot words are requested again only when the same network check
						// refineSearch uses passes.
						if (NetworkTypeUtil.getNetworkCode(SearchACT.this.instance) != -1) {
							getKeyWords(mResType);
						}
						break;
					default:
						break;
					}
					break;
				case R.id.metSearch:
					if (TextUtils.isEmpty(metSearch.getText().toString().trim())) {
						showSearchHistory();
					} else {
						searchType = FUZZY_SEARCH;
						fuzzySearch(metSearch.getText().toString().trim());
					}
					break;
				default:
					break;
				}

			} else {
				if (!CuComicApplication.instance.enabled) {
					String currentName = ((TextView) v).getText().toString();
					metSearch.setText(currentName);
					metSearch.setSelection(currentName.length());
					insertSearchHistory();
					searchType = REFINE_SEARCH;
					currentPage = 0;
					mRefineKeyWord = currentName;
					refineSearch(currentName);
				}
			}

		}
	}

	final void searchBtnOnClick() {
		// insertSearchHistory skips blank text itself, so calling it before the blank check saves
		// nothing for an empty box.
		insertSearchHistory();
		if (!TextUtils.isEmpty(metSearch.getText().toString().trim())) {
			searchType = REFINE_SEARCH;
			// 关闭软键盘
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(SearchACT.this
					.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			currentPage = 0;
			mRefineKeyWord = metSearch.getText().toString().trim();
			refineSearch(mRefineKeyWord);
		} else {
			AppUtils.showToast(SearchACT.this.instance,
					getString(R.string.search_tips));
		}

	}

	final void insertSearchHistory() {
		// Saves the trimmed text with resType -1; a save error is only printed.
		if (!TextUtils.isEmpty(metSearch.getText().toString().trim())) {
			SearchHistoryInfo hsHistoryInfo = new SearchHistoryInfo();
			hsHistoryInfo.setResType(-1);
			hsHistoryInfo.setResKeyWord(metSearch.getText().toString().trim());
			try {
				mDbOperation.save(hsHistoryInfo);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	final void showSearchHistory() {
		try {
			// Reloads history on every call. Fallback order: saved history, then hot words if
			// loaded, otherwise the error panel. searchType is not changed here.
			mLatestSearchHistoryInfos = mDbOperation.findRecent();
			if (mLatestSearchHistoryInfos != null
					&& mLatestSearchHistoryInfos.size() > 0) {
				mHistoryAdapter.setHistoryInfos(mLatestSearchHistoryInfos);
				mHistoryAdapter.notifyDataSetChanged();
				mlvHistory.setSelection(0);
				viewShowOrHide(VIEW_HISTORY);
			} else if (mKeywords != null && mKeywords.length > 0) {
				viewShowOrHide(VIEW_KEYWORD);
			} else {
				viewShowOrHide(VIEW_NETERROR);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	final void insertSearchHistory(String keyWord) {
		// Unlike the no-argument overload, the keyword is saved as given, without trimming.
		if (!TextUtils.isEmpty(keyWord)) {
			SearchHistoryInfo hsHistoryInfo = new SearchHistoryInfo();
			hsHistoryInfo.setResType(-1);
			hsHistoryInfo.setResKeyWord(keyWord);
			try {
				mDbOperation.save(hsHistoryInfo);
			} catch (DbException e) {
				e.printStackTrace();
			}
		}
	}

	final void refineSearch(String keyWord) {
		// The dialog appears only when the network check passes, but the task runs either way, so
		// a failure still reaches refineHandler. The request uses the current currentPage, so
		// callers set it first.
		if (NetworkTypeUtil.getNetworkCode(SearchACT.this.instance) != -1) {
			progressDialog.show();
		}
		new WorksListTask(CuComicApplication.instance.getApplicationContext(),
				keyWord, mResType, currentPage)
				.execute(new Handler[] { refineHandler });
	}

	final void fuzzySearch(String keyWord) {
		// The keyword is recorded before the request so fuzzyHandler can match the reply; fuzzy
		// searches always ask for page 0 and show no dialog.
		mFuzzyKeyWord = keyWord;
		new WorksListTask(CuComicApplication.instance.getApplicationContext(),
				keyWord, mResType, 0).execute(new Handler[] { fuzzyHandler });
	}

	/**
	 * 获取搜索热词
	 * 
	 * @param tabType
	 *            未使用，请求使用mResType
	 */
	private void getKeyWords(int tabType) {
		// Setting KEYWORD_SEARCH makes the retry button reload hot words if this request fails.
		searchType = KEYWORD_SEARCH;
		progressDialog.show();
		HotWordsTask hotWorksTask = new HotWordsTask(
				CuComicApplication.instance.getApplicationContext(), mResType);
		hotWorksTask.execute(new Handler[] { hotWorksHandler });

	}

	final void getAnimAndComicList() {
		if (mMhLists == null) {
			mMhLists = new ArrayList<WorksInfo>();
		}
		if (mDhLists == null) {
			mDhLists = new ArrayList<WorksInfo>();
		}
		// Type 1 goes to the anime tab and type 2 to the comic tab; any other type appears only in
		// the all tab. These lists are appended to, not cleared, because refineHandler empties
		// them when page 0 arrives.
		for (WorksInfo item : mRefineLists) {
			if (item.getProductType() == 1) {
				mDhLists.add(item);

			} else if (item.getProductType() == 2) {
				mMhLists.add(item);
			}
		}
		mSearchTabAdapter.notifyDataSetChanged();
	}

	/***
	 * 1,关键字页面的显示或隐藏 2，历史搜索页面的显示或隐藏 3，模糊查询页面的显示或隐藏 4，精细查询页面的显示或隐藏 5，网络异常页面的显示或隐藏
	 * 6，无结果页面的显示或隐藏
	 * 
	 * @param viewTag
	 */
	final void viewShowOrHide(int viewTag) {
		// All six panels are hidden first, so at most one is visible afterwards; an unknown tag
		// leaves them all hidden.
		mllKeyWordsLayout.setVisibility(View.GONE);
		mlvHistory.setVisibility(View.GONE);
		mlvFuzzy.setVisibility(View.GONE);
		mRefineLayout.setVisibility(View.GONE);
		mNetErrorLayout.setVisibility(View.GONE);
		mrlNoRecord.setVisibility(View.GONE);
		switch (viewTag) {
		case VIEW_KEYWORD:
			mllKeyWordsLayout.setVisibility(View.VISIBLE);
			break;
		case VIEW_HISTORY:
			mlvHistory.setVisibility(View.VISIBLE);
			break;
		case VIEW_FUZZY:
			mlvFuzzy.setVisibility(View.VISIBLE);
			break;
		case VIEW_REFINE:
			mRefineLayout.setVisibility(View.VISIBLE);
			break;
		case VIEW_NETERROR:
			mNetErrorLayout.setVisibility(View.VISIBLE);
			break;
		case VIEW_NOLIST:
			mrlNoRecord.setVisibility(View.VISIBLE);
			break;
		}
	}

}
