/*
 * A lazily created singleton whose constructor fills three lists from cache files in the app's
 * files directory and starts a background loader for each list loadCache flags for update. Lookups
 * and copies read the lists, while the request methods fetch outside the lock and swap contents in
 * only when the server returns entries, then rewrite the cache. whenReady queues a callback and,
 * if no load is running, starts three load threads plus PendingCallbackRunner, which waits on a
 * three-count latch before posting the queued callbacks to the main thread.
 */
package com.elnofen.tong.logic;

import android.graphics.Color;
import android.text.TextUtils;

import com.elnofen.tong.api.ApiClient;
import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.base.App;
import com.elnofen.tong.data.ExpressInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Keeps three express lists, each cached in its own file with a save time, and refreshes each list
 * from the server when it is stale. The lists are replaced and read under this object's lock, since
 * the refresh threads run beside the UI thread.
 */
public final class ExpressManager {
	/**
	 * One hour in milliseconds; loadCache asks for a refresh when a cache is older than this.
	 */
	private final long updateIntervalMillis = 3600000L;
	private static ExpressManager instance = null;
	/**
	 * Static, so cache file writes are serialized across every instance, including one that reset
	 * has replaced.
	 */
	private static Object lock = new Object();
	/**
	 * Hold ExpressInfo entries; final, so refreshes clear and refill them in place.
	 */
	private final ArrayList domesticList;
	private final ArrayList forwardList;
	private final ArrayList overseasList;
	/**
	 * Files directory path, forced to end in a slash because loadCache and saveCache join file
	 * names by plain concatenation.
	 */
	private String cacheDir;
	/**
	 * Set by whenReady when it starts the three loads and cleared by PendingCallbackRunner after
	 * it posts the queued callbacks.
	 */
	boolean loading;
	ArrayList pendingCallbacks;

	private ExpressManager() {
		this.domesticList = new ArrayList();
		this.forwardList = new ArrayList();
		this.overseasList = new ArrayList();
		this.pendingCallbacks = new ArrayList();
		this.cacheDir = App.getInstance().getFilesDir().getAbsolutePath();

		if (!this.cacheDir.endsWith("/")) {
			this.cacheDir += "/";
		}

		File dir = new File(this.cacheDir);
		dir.mkdirs();
		// Caches are read on the calling thread so the lists are filled at once; a loader thread
		// starts only when loadCache asks for an update.
		if (loadCache("elist0", this.domesticList)) {
			new DomesticListLoader(this).start();
		}
		if (loadCache("elist1", this.forwardList)) {
			new ForwardListLoader(this).start();
		}
		if (loadCache("elist2", this.overseasList)) {
			new OverseasListLoader(this).start();
		}
	}

	public static void reset() {
		instance = new ExpressManager();
	}

	public static ExpressManager getInstance() {
		if (instance == null) {
			instance = new ExpressManager();
		}

		return instance;
	}

	/**
	 * Searches domestic, then forward, then overseas entries and returns the first with a matching
	 * exid; with no match it returns a new empty ExpressInfo, never null.
	 */
	public final synchronized ExpressInfo findExpress(String exid) {
		ArrayList all = new ArrayList();
		all.addAll(this.domesticList);
		all.addAll(this.forwardList);
		all.addAll(this.overseasList);
		Iterator iterator = all.iterator();
		ExpressInfo info;
		do {
			if (!iterator.hasNext()) {
				return new ExpressInfo();
			}

			info = (ExpressInfo) iterator.next();
		} while (!TextUtils.equals(exid, info.exid));

		return info;
	}

	// Copies the requested list and moves recently used companies to the front.
	public final synchronized ArrayList getSortedList(int listType) {
		ArrayList list;
		if (listType == ExpressInfo.DOMESTIC) {
			list = new ArrayList();
			list.addAll(this.domesticList);
		} else if (listType == ExpressInfo.FORWARD) {
			list = new ArrayList();
			list.addAll(this.forwardList);
		} else {
			list = new ArrayList();
			list.addAll(this.overseasList);
		}

		// Matches are gathered in the recent store's order, keeping only ids present in this list.
		int size = list.size();
		ArrayList recentIds = RecentExpressStore.getInstance().getList();
		ArrayList recent = new ArrayList();
		for (String exid : (ArrayList<String>) recentIds) {
			for (int k = 0; k < size; k++) {
				ExpressInfo info = (ExpressInfo) list.get(k);
				if (TextUtils.equals(exid, info.exid)) {
					recent.add(info);
				}
			}
		}

		// Walking recent from the end and inserting each at index 0 keeps their order at the
		// front: for list [A, B, C, D] and recent [B, C], C moves first giving [C, A, B, D], then
		// B giving [B, C, A, D].
		for (int i = recent.size() - 1; i >= 0; i--) {
			ExpressInfo info = (ExpressInfo) recent.get(i);
			list.remove(info);
			list.add(0, info);
		}

		return list;
	}

	/**
	 * Returns a copy so callers can iterate it while a refresh clears and refills the underlying
	 * list.
	 */
	public final synchronized ArrayList getDomesticList() {
		ArrayList list = new ArrayList();
		list.addAll(this.domesticList);
		return list;
	}

	public final synchronized ArrayList getForwardList() {
		ArrayList list = new ArrayList();
		list.addAll(this.forwardList);
		return list;
	}

	public final synchronized ArrayList getOverseasList() {
		ArrayList list = new ArrayList();
		list.addAll(this.overseasList);
		return list;
	}

	public final ArrayList requestDomesticList() {
		// The network call runs outside the lock so readers are not blocked; a null or empty fetch
		// leaves both the list and its cache file untouched.
		ArrayList fetched = requestExpressList("get.domestic.list");
		synchronized (this) {
			if ((fetched != null) && (fetched.size() > 0)) {
				this.domesticList.clear();
				this.domesticList.addAll(fetched);
				saveCache("elist0", this.domesticList);
			}
		}

		return this.domesticList;
	}

	public final ArrayList requestForwardList() {
		ArrayList fetched = requestExpressList("get.forward.list");
		synchronized (this) {
			if ((fetched != null) && (fetched.size() > 0)) {
				this.forwardList.clear();
				this.forwardList.addAll(fetched);
				saveCache("elist1", this.forwardList);
			}
		}

		return this.forwardList;
	}

	public final ArrayList requestOverseasList() {
		ArrayList fetched = requestExpressList("get.overseas.list");
		synchronized (this) {
			if ((fetched != null) && (fetched.size() > 0)) {
				this.overseasList.clear();
				this.overseasList.addAll(fetched);
				saveCache("elist2", this.overseasList);
			}
		}

		return this.overseasList;
	}

	/**
	 * Returns null if the call throws, the code is nonzero, or any entry lacks a valid exid, type,
	 * name or url, so one bad entry discards the whole list; optional fields are copied only when
	 * present.
	 */
	private static ArrayList requestExpressList(String type) {
		try {
			ApiResult result = ApiClient.request(type, null);

			if (result.code == 0) {
				JSONObject jsonobj = result.data;
				JSONArray jsonarr = jsonobj.getJSONArray("items");
				ArrayList expressList = new ArrayList();
				for (int i = 0; i < jsonarr.length(); i++) {
					ExpressInfo info = new ExpressInfo();
					JSONObject job = jsonarr.getJSONObject(i);
					info.exid = job.getString("exid");
					info.type = job.getInt("type");
					info.name = job.getString("name");
					info.url = job.getString("url");
					info.isbold = (job.optInt("isbold", 0) == 1);
					try {
						// A missing or unparsable color makes parseColor throw, so that entry
						// falls back to DEFAULT_COLOR.
						String colorText = job.optString("color");
						info.color = Color.parseColor(colorText);
					} catch (Exception e) {
						info.color = ExpressInfo.DEFAULT_COLOR;
					}
					if (job.has("logo_url")) {
						info.logo_url = job.getString("logo_url");
					}
					if (job.has("subtitle")) {
						info.subtitle = job.getString("subtitle");
					}
					if (job.has("desc")) {
						info.desc = job.getString("desc");
					}
					if (job.has("tel")) {
						info.tel = job.getString("tel");
					}
					if (job.has("num_hint")) {
						info.num_hint = job.getString("num_hint");
					}
					if (job.has("queryable")) {
						info.queryable = job.getInt("queryable");
					}
					if (job.has("email")) {
						info.email = job.getString("email");
					}
					if (job.has("qq")) {
						info.qq = job.getString("qq");
					}
					if (job.has("price")) {
						info.price = job.getString("price");
					}
					if (job.has("state")) {
						info.state = job.getString("state");
					}
					if (job.has("channel")) {
						info.channel = job.getString("channel");
					}
					if (job.has("hasqr")) {
						info.hasqr = job.getInt("hasqr");
					}
					if (job.has("extra")) {
						info.extra = job.getString("extra");
					}
					info.regUrl = job.optString("reg_url");
					expressList.add(info);
				}
				return expressList;
			}
		} catch (Exception e) {
		}

		return null;
	}

	// Returns true when the cached list is missing, unreadable or older than an hour.
	private boolean loadCache(String fileName, ArrayList list) {
		boolean needUpdate = true;
		File file = new File(cacheDir + fileName);
		if (file.exists()) {
			try {
				// The file holds a long save time followed by the serialized list, the layout
				// saveCache writes.
				ObjectInputStream stream = new ObjectInputStream(
						new FileInputStream(file));
				long savedAt = stream.readLong();
				long age = System.currentTimeMillis() - savedAt;
				// Freshness comes from the timestamp alone: saved 3,700,000 ms ago exceeds
				// 3,600,000, so an update is requested even though the cached list still loads.
				needUpdate = age > updateIntervalMillis;
				ArrayList tempList = (ArrayList) stream.readObject();
				stream.close();
				if ((tempList != null) && (tempList.size() > 0)) {
					list.clear();
					list.addAll(tempList);
				}

			} catch (Exception e) {
				// An unreadable file is deleted so later starts do not keep failing on it, and a
				// refresh is requested.
				file.delete();
				needUpdate = true;
			}

		}

		return needUpdate;
	}

	private void saveCache(String fileName, ArrayList list) {
		// This lock covers file writes; the in-memory lists are changed under the instance lock.
		synchronized (lock) {
			File file = new File(cacheDir + fileName);
			try {
				if (file.exists()) {
					file.delete();
				}

				file.createNewFile();
				ObjectOutputStream stream = new ObjectOutputStream(
						new FileOutputStream(file));
				long now = System.currentTimeMillis();
				stream.writeLong(now);
				stream.writeObject(list);
				stream.flush();
				stream.close();
			} catch (Exception e) {
			}
		}
	}

	public final synchronized boolean needsRefresh() {
		boolean anyEmpty = true;
		if ((this.domesticList != null) && (!this.domesticList.isEmpty()))
			if ((this.forwardList != null) && (!this.forwardList.isEmpty()))
				if ((this.overseasList != null)
						&& (!this.overseasList.isEmpty()))
					anyEmpty = false;
		return anyEmpty;
	}

	public final void whenReady(Runnable callback) {
		// A callback already queued is not added twice; if a load is running, the new callback
		// waits for it rather than starting another.
		if (!this.pendingCallbacks.contains(callback)) {
			this.pendingCallbacks.add(callback);
		}
		if (!this.loading) {
			this.loading = true;
			// One count per load thread, so the runner, started first and blocked on await, posts
			// callbacks only after all three requests return.
			CountDownLatch latch = new CountDownLatch(3);
			new PendingCallbackRunner(this, latch).start();
			new DomesticLoadThread(this, latch).start();
			new OverseasLoadThread(this, latch).start();
			new ForwardLoadThread(this, latch).start();
		}
	}
}
