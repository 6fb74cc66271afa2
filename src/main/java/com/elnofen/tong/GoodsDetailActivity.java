/*
 * Shows one product passed as the serializable extra "goods": its image, title, intro, source and
 * price, plus a favourite toggle. Dollar prices also get a converted CNY price at a fixed rate.
 * The toggle updates CollectManager and the icon at once, then starts a refresh or a sync with
 * this activity as the ResultCallback. mIsCommiting blocks further toggles until onResult clears
 * it. The link row opens BrowserActivity with purl.
 */
package com.elnofen.tong;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.haitao.tong.R;
import com.elnofen.tong.data.GoodsInfo;
import com.elnofen.tong.logic.CollectManager;
import com.elnofen.tong.logic.ResultCallback;

public class GoodsDetailActivity extends BaseActivity implements
		View.OnClickListener, ResultCallback {
	private GoodsInfo mGoodsInfo;
	private ImageView mFavourTag;
	private boolean mIsCommiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_detail);
		// mGoodsInfo must be read before initUI and initData, and initUI must run first because
		// initData uses mFavourTag.
		mGoodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goods");
		initUI();
		initData();
	}

	private void initData() {
		{
			AQuery query = new AQuery(this);
			// A cached small image serves as the placeholder while the large image loads with a
			// fade-in, using file cache but not memory cache. When there is no cached small image,
			// the preset is null.
			Bitmap bitmap = query.getCachedImage(mGoodsInfo.simg);
			if (bitmap != null) {
				query.id(R.id.detail_bimg).image(mGoodsInfo.bimg, false, true,
						0, 0, bitmap, AQuery.FADE_IN);
			} else {
				query.id(R.id.detail_bimg).image(mGoodsInfo.bimg, false, true,
						0, 0, bitmap, AQuery.FADE_IN);
			}
			((TextView) findViewById(R.id.preferential_title))
					.setText(mGoodsInfo.title);
			TextView cnyPriceView = (TextView) findViewById(R.id.price1);
			TextView priceView = (TextView) findViewById(R.id.price2);
			((TextView) findViewById(R.id.detail_intro))
					.setText(mGoodsInfo.intro);
			((TextView) findViewById(R.id.detail_source)).setText("来源: "
					+ mGoodsInfo.source);

			mFavourTag.setOnClickListener(this);
			if (CollectManager.getInstance().contains(mGoodsInfo)) {
				mFavourTag.setImageResource(R.drawable.favour_sel);
			}
			// Only prices starting with "$" are converted. price2 shows the original and price1
			// the CNY value, and price1 is hidden when the conversion fails or does not apply.
			if (mGoodsInfo.price.startsWith("$")) {
				// 汇率自动计算
				String price = exchangePrice(mGoodsInfo.price);
				if (price != null) {
					priceView.setText(mGoodsInfo.price);
					cnyPriceView.setText(price);
					cnyPriceView.setVisibility(View.VISIBLE);
				} else {
					cnyPriceView.setVisibility(View.GONE);
					priceView.setText(mGoodsInfo.price);
				}

			} else {
				priceView.setText(mGoodsInfo.price);
				cnyPriceView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * For example, "$10" strips to "10", and 10 * 6.17 formats as "￥61.70". Text that fails to
	 * parse, such as "$10+", returns null.
	 */
	private String exchangePrice(String orgPrice) {
		if (orgPrice.startsWith("$")) {
			orgPrice = orgPrice.substring(1);
			try {
				float price = Float.parseFloat(orgPrice);
				orgPrice = String.format("￥%.2f", price * 6.17);
				return orgPrice;
			} catch (Exception e) {
				return null;
			}
		} else {
			return null;
		}

	}

	private void initUI() {
		this.findViewById(R.id.title_back).setOnClickListener(this);
		this.findViewById(R.id.detail_url).setOnClickListener(this);
		mFavourTag = (ImageView) findViewById(R.id.favour);

		View layout = this.findViewById(R.id.img_layout);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) layout
				.getLayoutParams();
		// The image box is the screen width minus 20 px, with a height of 90% of that width; for
		// example, a 720 px screen gives 700 by 630. It also gets a 10 px top margin.
		Display display = this.getWindowManager().getDefaultDisplay();
		param.setMargins(0, 10, 0, 0);
		param.width = display.getWidth() - 20;
		param.height = (int) (param.width * 0.9);
		layout.setLayoutParams(param);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:// 返回
			finish();
			break;
		case R.id.favour:// 收藏
			// Taps are ignored while a previous commit is pending. The local collection and icon
			// change at once, and the flag is set after the request starts.
			if (!mIsCommiting) {
				if (!CollectManager.getInstance().contains(mGoodsInfo)) {
					CollectManager.getInstance().add(mGoodsInfo);
					mFavourTag.setImageResource(R.drawable.favour_sel);
					Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
					CollectManager.getInstance().startRefreshFavours(
							mGoodsInfo.gid, this);
				} else {
					CollectManager.getInstance().remove(mGoodsInfo);
					mFavourTag.setImageResource(R.drawable.favour_normal);
					Toast.makeText(this, "已取消收藏", Toast.LENGTH_SHORT).show();
					CollectManager.getInstance().startSyncFavours(
							mGoodsInfo.gid, this);
				}
				mIsCommiting = true;
			}
			break;
		case R.id.detail_url: // 跳转到浏览器页面
			Intent browse = new Intent(this, BrowserActivity.class);
			browse.putExtra("APP_URL", mGoodsInfo.purl);
			startActivity(browse);
			break;
		}
	}

	@Override
	public void onResult(Object result) {
		// Clears the pending flag whatever the result, so the toggle works again.
		mIsCommiting = false;
	}

}
