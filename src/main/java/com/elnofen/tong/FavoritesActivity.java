/*
 * Lists the saved goods from CollectManager through FavoritesAdapter. Tapping a row opens
 * GoodsDetailActivity for a result, and on return the adapter is told to redraw, because the
 * detail screen can add or remove favourites. A long press asks for confirmation and passes the
 * row position to FavoriteDeleteClickListener. When SessionManager has a favourites URL, an
 * animated banner shows it and opens a copy/open menu. copyToClip is package-visible for that
 * menu's listener.
 */
package com.elnofen.tong;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.haitao.tong.R;
import com.elnofen.tong.base.SessionManager;
import com.elnofen.tong.data.GoodsInfo;
import com.elnofen.tong.logic.CollectManager;

public class FavoritesActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	AQuery listAq;
	FavoritesAdapter mFavourAdapter;
	private ListView mListView;
	private TextView mFavoritesUrl;

	private static final int REQUEST_CODE = 1000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favours);
		initUI();
		initData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result with this code, including a cancel, triggers the redraw, since the favourites
		// may have changed without any data being returned.
		if (requestCode == REQUEST_CODE) {
			mFavourAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	// 初始化成员
	private void initUI() {
		this.findViewById(R.id.title_back).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.favour_list);
		mFavoritesUrl = (TextView) findViewById(R.id.favorites_url);
	}

	// 初始化数据
	private void initData() {
		listAq = new AQuery(this);

		mFavourAdapter = new FavoritesAdapter(this, CollectManager.getInstance().getFavours());
		if(!TextUtils.isEmpty(SessionManager.getInstance().getFavUrl())){
			mFavoritesUrl.setText("网页也能查看收藏哦:" + SessionManager.getInstance().getFavUrl());
			mFavoritesUrl.setOnClickListener(this);
			mFavoritesUrl.setVisibility(View.VISIBLE);
			Animation ani = AnimationUtils.loadAnimation(this,
					R.anim.translate_in);
			mFavoritesUrl.startAnimation(ani);
			// Adds a non-selectable spacer of 45dp at the end of the list while the banner is
			// shown. For example, at density 2.0 the height is 45*2+0.5, which truncates to 90 px.
			// It is added before setAdapter.
			View no_sc = new View(this);
			AbsListView.LayoutParams layout = new AbsListView.LayoutParams(
					10,
					(int) (45 * getResources().getDisplayMetrics().density + 0.5f));

			no_sc.setLayoutParams(layout);
			mListView.addFooterView(no_sc, null, false);
		}
		mListView.setAdapter(mFavourAdapter);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
	}

	/**
	 * The item order (copy, then open) is what FavoriteMenuClickListener receives as the click
	 * index.
	 */
	private void showUrlClickDialog(final String url) {
		new AlertDialog.Builder(this).setTitle("提示")
				.setItems(new String[] { "复制链接", "打开链接" },
						new FavoriteMenuClickListener(this, url)).show();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	final void copyToClip(String tgt) {
		// API 11 and above use the ClipData clipboard; older versions fall back to
		// android.text.ClipboardManager.
		if (Build.VERSION.SDK_INT >= 11) {
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData data = ClipData.newPlainText(tgt, tgt);
			clip.setPrimaryClip(data);
		} else {
			android.text.ClipboardManager clip = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(tgt);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.title_back) {
			finish();
		}else if(v.getId() == R.id.favorites_url){
			showUrlClickDialog(SessionManager.getInstance().getFavUrl());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> list, View view, int position, long id) {
		// The spacer footer is not selectable, so positions here always refer to goods rows.
		GoodsInfo goods = mFavourAdapter.getGoods(position);
		Intent detail = new Intent(this, GoodsDetailActivity.class);
		detail.putExtra("goods", goods);
		startActivityForResult(detail, REQUEST_CODE);
	}

	// 收藏夹点击删除事件
	@Override
	public boolean onItemLongClick(AdapterView<?> list, View view, int position,
			long id) {
		new AlertDialog.Builder(this)
				.setTitle("确定删除该收藏？")
				.setPositiveButton("确定",
						new FavoriteDeleteClickListener(this, position))
				.setNegativeButton("取消", null).show();
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

}
