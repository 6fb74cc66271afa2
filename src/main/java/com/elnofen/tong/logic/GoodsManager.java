/*
 * Singleton holding the goods list that GoodsLoadThread pages into and a hasMore flag it sets from
 * each page's size. loadMoreGoods and checkUnread each start a background thread that reports to
 * its callback on the main thread, and fetchGoodsPage performs the page request for the loader.
 */
package com.elnofen.tong.logic;

import com.elnofen.tong.api.ApiClient;
import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.data.GoodsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class GoodsManager {
	private static GoodsManager instance = null;
	/**
	 * Starts true; GoodsLoadThread sets it false once a page comes back null or with fewer than 10
	 * items.
	 */
	boolean hasMore = true;
	ArrayList goods = new ArrayList();

	private GoodsManager() {
	}

	public static GoodsManager getInstance() {
		if (instance == null) {
			instance = new GoodsManager();
		}

		return instance;
	}

	public final synchronized void clearGoods() {
		this.goods.clear();
	}

	public final synchronized boolean getHasMore() {
		return this.hasMore;
	}

	/**
	 * Returns a copy, taken under the lock that GoodsLoadThread holds while it appends to the list
	 * from a background thread.
	 */
	public final synchronized ArrayList getGoods() {
		return new ArrayList(this.goods);
	}

	public final void loadMoreGoods(ResultCallback callback) {
		new GoodsLoadThread(this, callback).start();
	}

	public final void checkUnread(int maxid, ResultCallback callback) {
		new UnreadCheckThread(this, maxid, callback).start();
	}

	/**
	 * Asks for goods after maxid and returns null if the call throws or returns a nonzero code, an
	 * empty list if info_list is absent, otherwise one GoodsInfo per entry with missing fields
	 * left at the optString, optInt and optLong defaults.
	 */
	static ArrayList fetchGoodsPage(int maxid) {
		ArrayList gList = null;

		try {
			gList = new ArrayList();
			JSONObject jsonobj = new JSONObject();
			jsonobj.put("maxid", maxid);
			ApiResult apires = ApiClient.request("get.goods_info.list", jsonobj);
			if (apires.code == 0) {
				JSONArray infoList = apires.data.optJSONArray("info_list");
				if (infoList != null) {
					gList.clear();
					int count = infoList.length();
					for (int i = 0; i < count; i++) {
						GoodsInfo goodsInfo = new GoodsInfo();
						JSONObject info = infoList.getJSONObject(i);
						goodsInfo.bimg = info.optString("bimg");
						goodsInfo.price = info.optString("price");
						goodsInfo.updateTime = info.optLong("update_time");
						goodsInfo.purl = info.optString("purl");
						goodsInfo.simg = info.optString("simg");
						goodsInfo.intro = info.optString("intro");
						goodsInfo.gid = info.optInt("gid");
						goodsInfo.title = info.optString("title");
						goodsInfo.source = info.optString("source");
						gList.add(goodsInfo);
					}
					return gList;
				} else {
					return gList;
				}
			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}
}
