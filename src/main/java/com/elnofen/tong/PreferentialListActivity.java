/*
 * Shows a pull-to-refresh list of goods held by GoodsManager, loads further pages into it, and
 * opens a detail screen when an item is tapped. Every load calls GoodsManager.loadMoreGoods with
 * this activity as the callback. onResult gets the page, clears the adapter first if a pull
 * refresh started the load, and updates mLoadMoreEnable from getHasMore. mRefreshing and
 * mLoadingMore track which kind of load is outstanding. When opened with the forme_notify extra,
 * cached goods are dropped at start and back opens the main tabs.
 */
package com.elnofen.tong;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.haitao.tong.R;
import com.elnofen.tong.data.GoodsInfo;
import com.elnofen.tong.logic.GoodsManager;
import com.elnofen.tong.logic.ResultCallback;
import com.elnofen.widget.OnRefreshListener;
import com.elnofen.widget.PullToRefreshListView;

import java.util.ArrayList;

public class PreferentialListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, ResultCallback,
		OnRefreshListener {
	private ListView mListView;
	private PreferentialListAdapter mPreferentialAdapter;
	private PullToRefreshListView mPullToRefreshListView;
	/**
	 * True when the activity was started with the forme_notify extra.
	 */
	private boolean mFormePush;
	boolean mLoadingMore;
	boolean mLoadMoreEnable;
	private boolean mRefreshing;
	AQuery listAq;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preferential);
		mFormePush = getIntent().getBooleanExtra("forme_notify", false);
		initUI();
		initData();
	}

	private void initUI() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.preferential_info_list);
		mPullToRefreshListView.setPullLabel("下拉刷新优惠速递");
		mListView = mPullToRefreshListView.getListView();
		mListView.setDivider(getResources().getDrawable(
				R.drawable.add_order_item_divider));
		mListView.setCacheColorHint(0);
		mListView.setBackgroundColor(0);
		mListView.setOnItemClickListener(this);
		mPullToRefreshListView.setOnRefreshListener(this);
		findViewById(R.id.refresh).setOnClickListener(this);
		findViewById(R.id.title_back).setOnClickListener(this);
	}

	private void initData() {
		listAq = new AQuery(this);

		if (mFormePush) {
			// Dropping the cached goods makes the count check below zero, so a fresh first page is
			// fetched.
			GoodsManager.getInstance().clearGoods();
		}

		mPreferentialAdapter = new PreferentialListAdapter(
				PreferentialListActivity.this, GoodsManager.getInstance()
						.getGoods());
		mListView.setAdapter(mPreferentialAdapter);
		// An empty adapter means nothing is cached, so the first page is requested; otherwise the
		// cached list is shown and only the has-more state is restored.
		if (mPreferentialAdapter.getCount() == 0) {
			showProgress();
			GoodsManager.getInstance().loadMoreGoods(
					PreferentialListActivity.this);
			setResult(RESULT_OK);
		} else {
			mLoadMoreEnable = GoodsManager.getInstance().getHasMore();
		}
	}

	/** 显示进度条 */
	private void showProgress() {
		findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
	}

	/** 隐藏进度条 */
	private void hideProgress() {
		findViewById(R.id.progress_bar).setVisibility(View.GONE);
	}

	private void showLoadFialed() {
		findViewById(R.id.preferential_load_fail).setVisibility(View.VISIBLE);
	}

	private void hideLoadFialed() {
		findViewById(R.id.preferential_load_fail).setVisibility(View.GONE);
	}

	private void onBack() {
		if (mFormePush) {
			// When opened from a notification, the main tab screen is started before this one
			// finishes, so back lands there.
			startActivity(new Intent(this, MainTabActivity.class));
		}
		finish();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_back:
			onBack();
			break;
		case R.id.refresh:
			hideLoadFialed();
			showProgress();
			GoodsManager.getInstance()
					.loadMoreGoods(PreferentialListActivity.this);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The last row is handled as a load-more footer, not a goods item. Tapping it requests the
		// next page unless one is already loading, and shows the loading view in that row's
		// holder.
		if (position != mPreferentialAdapter.getCount() - 1) {
			GoodsInfo data = mPreferentialAdapter.getGoods(position);
			Intent intent = new Intent(this, GoodsDetailActivity.class);
			intent.putExtra("goods", data);
			startActivity(intent);
		} else {
			if (!mLoadingMore) {
				onLoadMore();
				PreferentialListHolder holder = (PreferentialListHolder) view
						.getTag();
				holder.loadingView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onRefresh() {
		// Load-more is turned off and the manager's cache is cleared. mRefreshing makes onResult
		// clear the adapter before adding the new page, so the old rows stay visible until the
		// result arrives.
		mLoadMoreEnable = false;
		mRefreshing = true;
		GoodsManager.getInstance().clearGoods();
		GoodsManager.getInstance().loadMoreGoods(PreferentialListActivity.this);
		setResult(RESULT_OK);
	}

	public void onLoadMore() {
		// The pull gesture is turned off while a page loads, so a refresh can't start alongside
		// it; onResult turns it back on.
		mPullToRefreshListView.setRefreshEnabled(false);
		GoodsManager.getInstance().loadMoreGoods(PreferentialListActivity.this);
		mLoadingMore = true;
	}

	@Override
	public void onResult(Object result) {
		// Unchecked cast; a null list is treated as a failed load.
		ArrayList<GoodsInfo> items = (ArrayList<GoodsInfo>) result;
		findViewById(R.id.progress_bar).setVisibility(View.GONE);
		mPullToRefreshListView.onRefreshComplete();
		mPullToRefreshListView.setRefreshEnabled(true);
		mLoadMoreEnable = GoodsManager.getInstance().getHasMore();
		mLoadingMore = false;

		if (items != null) {
			if (mRefreshing) {
				mPreferentialAdapter.clearItems();
			}

			mPreferentialAdapter.addItems(items);
			mLoadMoreEnable = GoodsManager.getInstance().getHasMore();
		} else {
			// On failure with nothing shown, the failure view with its refresh button appears;
			// rows already shown stay and the list is only redrawn.
			if (mPreferentialAdapter.getCount() == 0) {
				findViewById(R.id.preferential_load_fail).setVisibility(
						View.VISIBLE);
			} else {
				mPreferentialAdapter.notifyDataSetChanged();
			}
		}

		// Cleared after every result, so the next load-more result appends instead of replacing.
		mRefreshing = false;
	}

	public void onLastItemVisible() {
		// Requests the next page only while the manager reports more; unlike onLoadMore, it leaves
		// the pull gesture and mLoadingMore as they are.
		if (GoodsManager.getInstance().getHasMore()) {
			GoodsManager.getInstance().loadMoreGoods(
					PreferentialListActivity.this);
		}
	}
}
