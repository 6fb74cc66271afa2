/*
 * Lists the couriers of one category and lets the user filter and pick one. The category comes
 * from the intent int extra "type", which is used as an index into mExpressType for the title.
 * When ExpressManager reports that it needs a refresh, a progress bar shows and initData is
 * deferred to ExpressSelectRefreshTask through whenReady; otherwise initData runs at once. The
 * search watcher drives updataSearchInfo, which rebuilds mSearchInfos from mInfos. A pick of a
 * queryable courier is returned as the "express" extra with RESULT_OK.
 */
package com.elnofen.tong;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.baidu.mobstat.StatService;
import com.haitao.tong.R;
import com.elnofen.tong.data.ExpressInfo;
import com.elnofen.tong.logic.ExpressManager;
import com.elnofen.tong.logic.RecentExpressStore;

import java.util.ArrayList;

public class ExpressSelectActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Holds the currently filtered entries; onItemClick indexes into it by row position, so it
	 * must match the rows the list shows.
	 */
	ArrayList mSearchInfos=new ArrayList();
	private ArrayList mInfos;	
	private TextWatcher mTextWatcher=new ExpressSearchWatcher(this); // 搜索栏监听
	ExpressSelectAdapter mExpressAdapter;
	private ListView mListView;
	private EditText mSearchEdit;
	
	AQuery listAq;
	private String[]  mExpressType = {"国内快递","国外快递","转运快递"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_express);
		TextView typeView=(TextView) findViewById(R.id.title_express_type);
		// Valid values are 0 to 2; anything else makes the title lookup throw.
		int type=getIntent().getIntExtra("type", 0);
		typeView.setText(mExpressType[type]);
		initUi();
		if(ExpressManager.getInstance().needsRefresh()){
			this.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
			ExpressManager.getInstance().whenReady(new ExpressSelectRefreshTask(this));
		}
		else	initData();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.title_back: // 返回
			finish();
			break;
		case R.id.refresh:	// 重新获取数据			
			findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
			findViewById(R.id.express_info_load_fail).setVisibility(View.GONE);
			// The retry hides the failure view and hands the reload to ExpressSelectInitTask
			// through whenReady.
			ExpressManager.getInstance().whenReady(new ExpressSelectInitTask(this));
		}
	}

	private void showProgress(){
		this.findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);      
	}
	void hideProgress(){
		this.findViewById(R.id.progress_bar).setVisibility(View.GONE);
	}
	
	void  showLoadFailed(){
		this.findViewById(R.id.express_info_load_fail).setVisibility(View.VISIBLE);
	}
	private void hideLoadFailed(){
		this.findViewById(R.id.express_info_load_fail).setVisibility(View.GONE);
	}
	private void initUi(){
		this.findViewById(R.id.title_back).setOnClickListener(this);
		mListView=(ListView) findViewById(R.id.express_select_list);
		mListView.setOnItemClickListener(this);
		mSearchEdit=(EditText) findViewById(R.id.search_edit_view);
		
		listAq=new AQuery(this);
		findViewById(R.id.refresh).setOnClickListener(this);
	}
	
	final void initData(){
		int type=getIntent().getIntExtra("type", 0);
		// The text watcher is attached only after mInfos and the adapter exist, so
		// updataSearchInfo never runs against an unset mInfos.
		mInfos=ExpressManager.getInstance().getSortedList(type);
		mSearchInfos.addAll(mInfos);
		
		mExpressAdapter =new ExpressSelectAdapter(this);
		mListView.setAdapter(mExpressAdapter);
		mSearchEdit.addTextChangedListener(mTextWatcher);
	}
	
	// 更新mSearchInfos
	final void updataSearchInfo(String key) {
		// The match is case-insensitive on the name or exid; for example, key "SF" keeps every
		// entry whose name or exid contains "sf". An empty key restores the full list. The method
		// does not notify the adapter itself.
		mSearchInfos.clear();
		if (TextUtils.isEmpty(key))
			mSearchInfos.addAll(mInfos);
		else {
			String lowerKey = key.toLowerCase();
			for (ExpressInfo info : (ArrayList<ExpressInfo>) mInfos) {
				if (info.name.toLowerCase().contains(lowerKey)|| 
								info.exid.toLowerCase().contains(lowerKey))
					mSearchInfos.add(info);
			}
		}	
	}

	// 处理list view的点击
	@Override
	public void onItemClick(AdapterView<?> listview, View view, int position, long ID) {
		ExpressInfo info=(ExpressInfo)mSearchInfos.get(position);
		// Only entries with queryable equal to 1 are returned, after their exid is recorded as
		// recent; other entries show a toast and leave the screen open.
		if(info.queryable==1){
			RecentExpressStore.getInstance().add(info.exid);
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			Intent data=new Intent();
			data.putExtra("express", info);
			setResult(RESULT_OK,data);
			finish();
			overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
			StatService.onEvent(this, "es_search", "");
		}else{
			Toast.makeText(this, "暂不支持查询操作，请关注微博更新进展。", Toast.LENGTH_SHORT).show();
		}
	}
	
}
