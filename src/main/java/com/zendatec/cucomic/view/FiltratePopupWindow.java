/*
 * Popup that lets the user pick one value in each of five filter groups and hands the choice back
 * through FiltrateCallback. The constructor inflates the layout. populateData then fills five
 * string lists, each headed by "全部", from the FilterList, wraps each list in a
 * FiltrateContentAdapter and binds it to its grid. A tap on a grid moves that adapter's selected
 * position. OK reads each adapter's getLastPosition, maps the charge label back to an int, calls
 * the callback and dismisses, so setFiltrateCallback must be called before OK is pressed. Lists
 * and adapters share indexes: position n in a grid is item n in its list.
 */
package com.zendatec.cucomic.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.PopupWindow;

import com.zendatec.cucomic.R;
import com.zendatec.cucomic.adapter.FiltrateContentAdapter;
import com.zendatec.cucomic.business.entity.FilterList;
import com.zendatec.cucomic.util.TaggedLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 筛选的弹出框
 */
public class FiltratePopupWindow extends PopupWindow implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TaggedLogger logger = TaggedLogger.create(this.getClass()
			.getSimpleName());

	private Context context;
	/**
	 * 连载状态
	 */
	private SGridView serializeGrid;
	private SGridView validAreaGrid;
	private SGridView workTypeGrid;
	/**
	 * 播放时间
	 */
	private SGridView playDateGrid;
	/**
	 * 是否收费
	 */
	private SGridView isChargeGrid;
	private Button cancelButton;
	private Button okButton;
	/**
	 * 连载状态
	 */
	private List<String> serializeItems = new ArrayList<String>();
	private List<String> validAreaItems = new ArrayList<String>();
	private List<String> workTypeItems = new ArrayList<String>();
	/**
	 * 播放时间
	 */
	private List<String> playDateItems = new ArrayList<String>();
	/**
	 * 是否收费参数
	 */
	private List<Integer> isChargeValues = new ArrayList<Integer>();
	/**
	 * 是否收费
	 */
	private List<String> isChargeItems = new ArrayList<String>();

	private FiltrateContentAdapter serializeAdapter;
	private FiltrateContentAdapter validAreaAdapter;
	private FiltrateContentAdapter workTypeAdapter;
	private FiltrateContentAdapter playDateAdapter;
	private FiltrateContentAdapter isChargeAdapter;
	private FiltrateCallback callback;

	private FilterList filterList;

	// /////////////////////////////////////////////////////////
	// 回调接口
	// /////////////////////////////////////////////////////////
	public interface FiltrateCallback {
		public void getFiltrateContent(final String serialize,
				final String validArea, final String workType,
				final String playDate, final int isCharge);
	}

	/**
	 * 初始化数据
	 */
	public FiltratePopupWindow(Context context, FilterList filterList) {
		super(context);
		this.context = context;
		this.filterList = filterList;
		// initView must run first, because populateData binds adapters and listeners to the grids
		// and buttons it finds.
		initView();
		populateData();
	}

	@SuppressLint("NewApi")
	private void initView() {
		// Inflated without a parent, so the root's own layout params are not applied; the popup
		// size is set explicitly below instead.
		View view = LayoutInflater.from(context).inflate(
				R.layout.item_filtrate, null);

		this.serializeGrid = (SGridView) view.findViewById(R.id.gv_serialize);
		this.validAreaGrid = (SGridView) view.findViewById(R.id.gv_valid_area);
		this.workTypeGrid = (SGridView) view.findViewById(R.id.gv_work_type);
		this.playDateGrid = (SGridView) view.findViewById(R.id.gv_play_date);
		this.isChargeGrid = (SGridView) view.findViewById(R.id.gv_is_charge);
		this.cancelButton = (Button) view.findViewById(R.id.btn_cancel);
		this.okButton = (Button) view.findViewById(R.id.btn_ok);

		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// A background drawable is given to the popup along with focusable, which on many Android
		// versions is what lets it close on an outside touch or the back key.
		ColorDrawable dw = new ColorDrawable(0xe0000000);
		this.setBackgroundDrawable(dw);
	}

	private void populateData() {
		// "全部" sits at index 0 of every list, so position 0 in any grid means no filter for that
		// group; for the charge group it is mapped to 0 on OK.
		this.serializeItems.add(0, "全部");
		this.validAreaItems.add(0, "全部");
		this.workTypeItems.add(0, "全部");
		this.playDateItems.add(0, "全部");
		this.isChargeItems.add(0, "全部");

		// With a null filterList the lists hold only "全部" and no adapters or click listeners are
		// attached to the grids or buttons.
		if (this.filterList != null) {
			if (this.filterList.getSerialize() != null) {
				this.serializeItems.addAll(this.filterList.getSerialize());
			}
			if (this.filterList.getValidArea() != null) {
				this.validAreaItems.addAll(this.filterList.getValidArea());
			}
			if (this.filterList.getWorkType() != null) {
				this.workTypeItems.addAll(this.filterList.getWorkType());
			}
			if (this.filterList.getPlayDate() != null) {
				this.playDateItems.addAll(this.filterList.getPlayDate());
			}
			if (this.filterList.getIsCharge() != null) {
				// Charge codes are compared as text via String.valueOf: 1 becomes "免费", 2 becomes
				// "付费", and any other value is skipped. For example [2, 1] gives the list [全部, 付费,
				// 免费].
				for (int i = 0; i < this.filterList.getIsCharge().size(); i++) {
					if (String.valueOf(this.filterList.getIsCharge().get(i))
							.equals("1")) {
						this.isChargeItems.add("免费");
					}
					if (String.valueOf(this.filterList.getIsCharge().get(i))
							.equals("2")) {
						this.isChargeItems.add("付费");
					}

				}
			}
			this.serializeAdapter = new FiltrateContentAdapter(this.context,
					this.serializeItems, 0, false);
			this.validAreaAdapter = new FiltrateContentAdapter(this.context,
					this.validAreaItems, 0, false);
			this.workTypeAdapter = new FiltrateContentAdapter(this.context,
					this.workTypeItems, 0, false);
			this.playDateAdapter = new FiltrateContentAdapter(this.context,
					this.playDateItems, 0, false);
			this.isChargeAdapter = new FiltrateContentAdapter(this.context,
					this.isChargeItems, 0, false);
			

			this.serializeGrid.setAdapter(this.serializeAdapter);
			this.validAreaGrid.setAdapter(this.validAreaAdapter);
			this.workTypeGrid.setAdapter(this.workTypeAdapter);
			this.playDateGrid.setAdapter(this.playDateAdapter);
			this.isChargeGrid.setAdapter(this.isChargeAdapter);

			this.cancelButton.setOnClickListener(this);
			this.okButton.setOnClickListener(this);
			this.serializeGrid.setOnItemClickListener(this);
			this.validAreaGrid.setOnItemClickListener(this);
			this.workTypeGrid.setOnItemClickListener(this);
			this.playDateGrid.setOnItemClickListener(this);
			this.isChargeGrid.setOnItemClickListener(this);

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_cancel:
			dismiss();
			break;
		case R.id.btn_ok:
			// Each adapter's last selected position indexes its matching list, giving the label
			// shown in that grid cell.
			String serialize = this.serializeItems.get(this.serializeAdapter
					.getLastPosition());
			String validArea = this.validAreaItems.get(this.validAreaAdapter
					.getLastPosition());
			String workType = this.workTypeItems.get(this.workTypeAdapter
					.getLastPosition());
			String playDate = this.playDateItems.get(this.playDateAdapter
					.getLastPosition());
			String isCharge = this.isChargeItems.get(this.isChargeAdapter
					.getLastPosition());

			// The charge label is turned back into its code: "全部" is 0, "免费" is 1, "付费" is 2.
			// Picking "付费" therefore passes 2 to the callback.
			int isChargeInt = 0;
			if (isCharge.equals("全部")) {
				isChargeInt = 0;
			} else if (isCharge.equals("免费")) {
				isChargeInt = 1;
			} else if (isCharge.equals("付费")) {
				isChargeInt = 2;
			}
			this.callback.getFiltrateContent(serialize, validArea, workType,
					playDate, isChargeInt);
			dismiss();
			break;

		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.gv_serialize:
			// changeState runs only for a different cell, so tapping the already selected cell
			// leaves the selection unchanged.
			if (this.serializeAdapter.getLastPosition() != position) {
				this.serializeAdapter.changeState(position);
			}
			break;
		case R.id.gv_valid_area:
			if (this.validAreaAdapter.getLastPosition() != position) {
				this.validAreaAdapter.changeState(position);
			}
			break;
		case R.id.gv_work_type:
			if (this.workTypeAdapter.getLastPosition() != position) {
				this.workTypeAdapter.changeState(position);
			}
			break;

		case R.id.gv_play_date:
			if (this.playDateAdapter.getLastPosition() != position) {
				this.playDateAdapter.changeState(position);
			}
			break;
		case R.id.gv_is_charge:
			if (this.isChargeAdapter.getLastPosition() != position) {
				this.isChargeAdapter.changeState(position);
			}
			break;
		}

	}

	public void setFiltrateCallback(FiltrateCallback callback) {
		this.callback = callback;
	}

}
