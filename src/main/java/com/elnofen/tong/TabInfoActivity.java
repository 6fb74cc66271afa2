package com.elnofen.tong;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.haitao.tong.R;
import com.elnofen.tong.base.AppPreferences;
import com.elnofen.tong.data.Info;
import com.elnofen.tong.logic.GoodsManager;
import com.elnofen.tong.logic.SubInfoLoader;
import com.elnofen.widget.OnRefreshListener;
import com.elnofen.widget.PullToRefreshListView;

import java.util.ArrayList;

/**
 * Shows a top-level info list and, while mSubInfos is non-null, a child list in the same ListView.
 * mSubInfos being null means the top level is showing.
 */
public class TabInfoActivity extends TabItemActivity implements View.OnClickListener,
	AdapterView.OnItemClickListener, RefreshCallback, OnRefreshListener {

	PullToRefreshListView mPullToRefreshListView;
	
	View mBackBtn;
	private View mFavourBtn;
	View mProgress;
	View mDataNil;
	View mLoadFailed;
	
	ListView mListView;
	SubInfoAdapter mInfoListAdapter;
	
	/**
	 * The list shown at top level. Its adapter gets this same list, so loaders that fill it must
	 * notify the adapter.
	 */
	ArrayList mInfos = new ArrayList();
	ArrayList mSubInfos;
	int mUnreadNumber;
	
	static boolean mIsFirstSHow;
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.tab_activity_subinfo);
		initUi();

		MainTabActivity parent = (MainTabActivity)getParent();
		parent.setOnUnreadRefreshListener(this);
		
		// Static, so the flag is shared by every instance and holds once preferences record that
		// the preferential entry was seen.
		mIsFirstSHow = !AppPreferences.getInstance().isShowPreferential();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// An empty list means nothing has been loaded yet, so the progress view is shown. A filled
		// list is reloaded quietly, and only when the cache has expired.
		if (mInfos.size() == 0) {
			mProgress.setVisibility(View.VISIBLE);		
			SubInfoLoader.loadSubInfos(new TabInfoRefreshCallback(this, true, false), false);
		} else if (SubInfoLoader.isCacheExpired()) {
			SubInfoLoader.loadSubInfos(new TabInfoRefreshCallback(this, false, false), false);
		}
		
		// The back button and pull-to-refresh act only at top level, so their state follows
		// mSubInfos after returning to this tab.
		mBackBtn.setVisibility(mSubInfos == null ? View.INVISIBLE : View.VISIBLE);
		mFavourBtn.setVisibility(View.VISIBLE);
		mPullToRefreshListView.setPullEnabled(mSubInfos == null);
	}
	
	@Override
	protected void onPause() {
		// The title buttons belong to the parent activity and are shared with other tabs, so they
		// are hidden when this tab is left.
		mBackBtn.setVisibility(View.INVISIBLE);
		mFavourBtn.setVisibility(View.GONE);
		
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// At child level, Back returns to the top list instead of leaving the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mSubInfos != null) {
			onClick(mBackBtn);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			// Swaps the top adapter back in. Clearing mSubInfos marks the top level again.
			mListView.setAdapter(mInfoListAdapter);
			mSubInfos = null;
			
			mBackBtn.setVisibility(View.INVISIBLE);
			mPullToRefreshListView.setPullEnabled(true);
			
		} else if (v.getId() == R.id.refresh) {
			mProgress.setVisibility(View.VISIBLE);		
			SubInfoLoader.loadSubInfos(new TabInfoRefreshCallback(this, true, false), false);

			mPullToRefreshListView.setVisibility(View.VISIBLE);
			mLoadFailed.setVisibility(View.INVISIBLE);
		} else if (v.getId() == R.id.title_favour) {
		    Intent intent = new Intent(this, FavoritesActivity.class);
		    startActivity(intent);
		}
	}
	
	@Override
	public void onRefresh() {
	    SubInfoLoader.loadSubInfos(new TabInfoRefreshCallback(this, false, true), true);
	}
	
	@Override
	public void onRefresh(int unreadNumber) {
		mUnreadNumber = unreadNumber;
		mInfoListAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		Info info;
		
		if (mSubInfos == null) {
			// At top level, row 0 is the fixed preferential entry, so info rows are shifted by
			// one. Position 3 maps to mInfos index 2.
			if (0 == position) {
				if (mIsFirstSHow) {
				    mIsFirstSHow = false;
				    AppPreferences.getInstance().markShowPreferential();
				    
					mInfoListAdapter.notifyDataSetChanged();
				}
				
				// 优惠速递
				if (0 != mUnreadNumber) {
					mUnreadNumber = 0;
					mInfoListAdapter.notifyDataSetChanged();
					
					((MainTabActivity)getParent()).mUnreadNumber = 0;
					
					// 清除所有未读状态
                    GoodsManager.getInstance().clearGoods();
				}
				
				Intent intent = new Intent(this, PreferentialListActivity.class);
				startActivityForResult(intent, 10008);
				
				StatService.onEvent(this, "info_item", "优惠速递");
				
				return;
			} else {
				info = (Info) mInfos.get(position - 1);
			}
		} else {
			info = (Info) mSubInfos.get(position);
		}
		
		// The literal string "null" or an empty URL at top level means the item has children,
		// which are loaded instead of a page being opened.
		if (TextUtils.equals("null", info.directUrl)
				|| (TextUtils.isEmpty(info.directUrl) && mSubInfos == null)) {
			mProgress.setVisibility(View.VISIBLE);		
			SubInfoLoader.loadSubInfoChildren(info.id, new TabInfoLoadCallback(this));
			
			StatService.onEvent(this, "info_item", info.title);
			
		} else {
			Intent intent = new Intent(this, BrowserActivity.class);
	        intent.putExtra("APP_URL", info.directUrl);
	        startActivity(intent);

	        StatService.onEvent(this, "info_item_sub", info.title);
		}
	}

	private void initUi() {
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.sub_info_list);
		mPullToRefreshListView.setPullLabel("下拉刷新海淘资讯");
		
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.setDivider(getResources().getDrawable(R.drawable.add_order_item_divider));
		mListView.setCacheColorHint(0x00000000);
		
		mInfoListAdapter = new SubInfoAdapter(this, mInfos);
        mListView.setAdapter(mInfoListAdapter);
		mListView.setOnItemClickListener(this);
		
		mBackBtn = getParent().findViewById(R.id.title_back);
		mBackBtn.setOnClickListener(this);
		
		mFavourBtn = getParent().findViewById(R.id.title_favour);
		mFavourBtn.setOnClickListener(this);
		
		mProgress = findViewById(R.id.progress_bar);
		mLoadFailed = findViewById(R.id.sub_info_load_fail);
		mDataNil = findViewById(R.id.sub_info_data_nil);

		findViewById(R.id.refresh).setOnClickListener(this); 
		mPullToRefreshListView.setOnRefreshListener(this);
	}

	private void requestInfoList(boolean showProgress, boolean hasParent) {
		if (showProgress) {
			mProgress.setVisibility(View.VISIBLE);
		}
		
	    SubInfoLoader.loadSubInfos(new TabInfoRefreshCallback(this, showProgress, hasParent), hasParent);
	}
	
}
