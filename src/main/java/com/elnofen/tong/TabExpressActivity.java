/*
 * Tab that lists express companies in three categories taken from ExpressManager, switched by a
 * radio group. Tapping an entry opens a detail screen, and an add button sits in the parent's
 * title bar. When ExpressManager reports that it needs a refresh, building the list waits for
 * whenReady, which gets a runnable built on this activity; otherwise initData runs at once.
 * initData reads the three lists, builds the adapter and applies the checked category through
 * setTab. The refresh button on the failure view repeats the whenReady wait with a different
 * runnable.
 */
package com.elnofen.tong;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.haitao.tong.R;
import com.elnofen.tong.data.ExpressAdapter;
import com.elnofen.tong.data.ExpressInfo;
import com.elnofen.tong.logic.ExpressManager;

import java.util.ArrayList;

public class TabExpressActivity extends TabItemActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private RadioGroup mRadioGroup;
	private RadioGroup.OnCheckedChangeListener mOnCheckedChangeListener;
	private ListView listview;
	/**
	 * Raw lists handed to the adapter; setTab chooses which of the three it shows.
	 */
	private ArrayList mForwardingList;
	private ArrayList mOverseasList;
	private ArrayList mDomesticList;
	private ExpressAdapter mExpressAdapter;
	private AQuery listAq;
	private View mAddOrderBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tab_activity_express);
		initUI();
		final boolean refresh = ExpressManager.getInstance().needsRefresh();
		if (refresh) {
			findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
			ExpressManager.getInstance().whenReady(
					new TabExpressInitRunnable(TabExpressActivity.this));
		} else {
			initData();
		}
	}

	/** 显示进度条 */
	private void showProgress() {
		findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
	}

	/** 隐藏进度条 */
	void hideProgress() {
		findViewById(R.id.progress_bar).setVisibility(View.GONE);
	}

	void showLoadFailed() {
		findViewById(R.id.express_info_load_fail).setVisibility(View.VISIBLE);
	}

	private void hideLoadFailed() {
		findViewById(R.id.express_info_load_fail).setVisibility(View.GONE);
	}

	@Override
	protected void onResume() {
		// The add button belongs to the parent's title bar, which other tabs share, so it is shown
		// and bound only while this tab is resumed and hidden on pause.
		mAddOrderBtn.setVisibility(View.VISIBLE);
		mAddOrderBtn.setOnClickListener(this);
		super.onResume();
	}

	@Override
	protected void onPause() {
		mAddOrderBtn.setVisibility(View.INVISIBLE);
		super.onPause();
	}

	protected void setTab(int id) {
		// A category tapped before initData has run is applied by initData.
		if (mExpressAdapter == null) {
			return;
		}
		switch (id) {
		case R.id.forward:
			mExpressAdapter.setItems(mForwardingList);
			// Each category switch also logs a statistics event. An id that matches none of the
			// three cases still redraws the list with its current items.
			StatService.onEvent(this, "ex_forgein", "");
			break;

		case R.id.domestic:
			mExpressAdapter.setItems(mDomesticList);
			StatService.onEvent(this, "ex_domestic", "");

			break;
		case R.id.overseas:
			mExpressAdapter.setItems(mOverseasList);
			StatService.onEvent(this, "ex_tans", "");

			break;
		}
		mExpressAdapter.notifyDataSetChanged();
	}

	private void initUI() {
		mRadioGroup = (RadioGroup) findViewById(R.id.select_express_tab);
		mOnCheckedChangeListener = new TabChangeListener(TabExpressActivity.this);
		mRadioGroup.setOnCheckedChangeListener(mOnCheckedChangeListener);
		listview = (ListView) findViewById(R.id.express_listview);
		listview.setOnItemClickListener(this);
		// getParent() is the hosting tab activity, so this view lookup needs the activity to run
		// embedded in it.
		mAddOrderBtn = getParent().findViewById(R.id.title_add);
		findViewById(R.id.refresh).setOnClickListener(this);
	}

	/**
	 * Must run before onItemClick, because it uses mExpressAdapter, which is only created here.
	 * Starts on the checked category, the forwarding one unless another was tapped meanwhile.
	 */
	final void initData() {
		mDomesticList = ExpressManager.getInstance().getDomesticList();
		mForwardingList = ExpressManager.getInstance().getForwardList();
		mOverseasList = ExpressManager.getInstance().getOverseasList();
		listAq = new AQuery(this);
		mExpressAdapter = new ExpressAdapter(TabExpressActivity.this, listAq);
		setTab(mRadioGroup.getCheckedRadioButtonId());
		listview.setAdapter(mExpressAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// title_add lives in the parent's layout; its clicks reach here because onResume sets this
		// activity as its listener.
		case R.id.title_add:
			Intent addExpress = new Intent(TabExpressActivity.this, AddOrderPullActivity.class);
			startActivity(addExpress);
			StatService.onEvent(this, "ex_add_btn", "");
			break;
		case R.id.refresh:
			hideLoadFailed();
			showProgress();
			ExpressManager.getInstance().whenReady(
					new TabExpressStartRunnable(TabExpressActivity.this));
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position goes straight to the adapter, since no header rows are added to this list.
		ExpressInfo data = mExpressAdapter.getExpress(position);
		Intent addExpress = new Intent(this, ExpressDetailActivity.class);
		addExpress.putExtra("express", data);
		startActivity(addExpress);
		StatService.onEvent(this, "ex_item_onclick", "");
	}

}
