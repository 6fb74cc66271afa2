/*
 * Loads info lists for the UI from the API and keeps the top-level list in a file named sub_list
 * in the app's files directory. The public load methods set sDataPath once, then start worker
 * threads that call fetchSubInfoList or fetchSubInfo and post results through a main-looper
 * Handler. The cache file holds a write timestamp followed by the serialized list, and data more
 * than one hour old counts as stale.
 */
package com.elnofen.tong.logic;

import android.graphics.Color;
import android.os.Handler;

import com.elnofen.tong.api.ApiClient;
import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.base.App;
import com.elnofen.tong.data.Info;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class SubInfoLoader
{
	/**
	 * Every read and write of the sub_list file in this class takes this lock, so they never
	 * overlap.
	 */
	private static Object sLock = new Object();
	/**
	 * 缓存路径
	 */
	private static String sDataPath;

	public static void loadSubInfos(ResultCallback callback,
			boolean fromServer)
	{
		// The path must be set before the task starts, because fetchSubInfoList builds the cache
		// file name from it.
		if (sDataPath == null)
		{
			sDataPath = App.getInstance().getFilesDir()
					.getAbsolutePath();
			if (!sDataPath.endsWith("/"))
			{
				sDataPath += "/";
			}
		}
		Handler handler = new Handler(App.getInstance().getMainLooper());
		// async fetch
		new SubInfoListTask(fromServer, handler, callback).start();
	}

	public static void loadSubInfoChildren(String sub_id,
			ResultCallback callback)
	{
		// Same path setup as in loadSubInfos. fetchSubInfo does not use the cache, but later calls
		// then find the path ready.
		if (sDataPath == null)
		{
			sDataPath = App.getInstance().getFilesDir()
					.getAbsolutePath();
			if (!sDataPath.endsWith("/"))
			{
				sDataPath += "/";
			}
		}
		Handler handler = new Handler(App.getInstance().getMainLooper());
		// async fetch
		new SubInfoTask(sub_id, handler, callback).start();
	}

	/**
	 * Returns null on any exception or on a failed request with nothing cached, otherwise a list;
	 * the list may be empty.
	 */
	static ArrayList fetchSubInfoList(boolean fromServer)
	{
		ArrayList items = null;
		try
		{
			items = new ArrayList<Info>();
			// 先拿本地的，如果超过1小时不更新就更新
			boolean needUpdate = true;

			// When fromServer is true, items stays empty and the request goes out at once.
			// Otherwise readCache fills items and reports whether they are stale.
			if (fromServer)
			{
				needUpdate = true;
			}
			else
			{
				needUpdate = readCache(items);
			}
			if (needUpdate)
			{
				ApiResult result = ApiClient
						.request("get.info.list", null);
				if (result.code == 0)
				{
					Info item;
					JSONArray array = result.data
							.optJSONArray("sub_items");
					JSONObject json_item;
					// When sub_items is present, the list is cleared and rebuilt, so cached
					// entries never mix with server data.
					if (array != null)
					{
						items.clear();
						int len = array.length();
						for (int i = 0; i < len; i++)
						{
							item = new Info();
							// getJSONObject throws on an entry that is not an object. That jumps
							// to the outer catch and makes the whole result null.
							json_item = array.getJSONObject(i);
							item.id = json_item.optString("sub_id");
							item.text = json_item.optString("text");
							item.directUrl = json_item
									.optString("direct_url");
							item.img = json_item.optString("img");
							item.title = json_item.optString("title");
							// isbold is true only for exactly 1; a missing value gives 0 and
							// therefore false.
							item.isbold = json_item
									.optInt("isbold", 0) == 1;
							try
							{
								// A missing or unparseable color falls back to Info.DEFAULT_COLOR
								// instead of failing the item.
								item.color = Color.parseColor(json_item
										.optString("color"));
							}
							catch (Exception e)
							{
								item.color = Info.DEFAULT_COLOR;
							}
							items.add(item);
						}
					}
					// 写到缓存里
					synchronized (sLock)
					{
						File file = new File(sDataPath + "sub_list");
						ObjectOutputStream out;
						// Any failure while writing is swallowed, and the fetched list is still
						// returned.
						try
						{
							if (file.exists())
							{
								file.delete();
							}
							file.createNewFile();
							out = new ObjectOutputStream(
									new FileOutputStream(file));
							// Timestamp first, then the list: the order in which readCache and
							// isCacheExpired read the file back.
							out.writeLong(System.currentTimeMillis());
							out.writeObject(items);
							out.flush();
							out.close();
						}
						catch (Exception e)
						{
						}
					}
				}
				else
				{
					// A failed request keeps any cached items, and only an empty list turns into
					// null.
					if (items.isEmpty())
					{
						items = null;
					}
				}
			}
		}
		catch (Exception e)
		{
			// Any exception, including a malformed entry, returns null even when cached data had
			// already been read.
			items = null;
		}
		return items;
	}

	static ArrayList fetchSubInfo(JSONObject params)
	{
		// Gets the children for the sub_id in params, parsing items the same way as
		// fetchSubInfoList but with no cache. Returns an empty list when the code is nonzero or
		// the items array is missing, and null on an exception.
		ArrayList items = null;
		try
		{
			items = new ArrayList<Info>();
			ApiResult result = ApiClient.request("get.info.sub",
					params);
			if (result.code == 0)
			{
				Info item;
				JSONArray array = result.data.optJSONArray("items");
				JSONObject json_item;
				if (array != null)
				{
					items.clear();
					int len = array.length();
					for (int i = 0; i < len; i++)
					{
						item = new Info();
						json_item = array.getJSONObject(i);
						item.id = json_item.optString("sub_id");
						item.text = json_item.optString("text");
						item.directUrl = json_item
								.optString("direct_url");
						item.img = json_item.optString("img");
						item.title = json_item.optString("title");
						item.isbold = json_item.optInt("isbold", 0) == 1;
						try
						{
							item.color = Color.parseColor(json_item
									.optString("color"));
						}
						catch (Exception e)
						{
							item.color = Info.DEFAULT_COLOR;
						}
						items.add(item);
					}
				}
			}
		}
		catch (Exception e)
		{
			items = null;
		}
		return items;
	}

	/**
	 * 读取缓存
	 * 
	 * @param items
	 *            输出缓存数据
	 * @return 如果缓存不存在、过期或异常则返回true
	 */
	private static boolean readCache(ArrayList items)
	{
		// needUpdate is true when the file is missing, unreadable or more than an hour old.
		boolean needUpdate = true;
		File file = new File(sDataPath + "sub_list");
		synchronized (sLock)
		{
			if (file.exists())
			{
				try
				{
					ArrayList cache;
					long time;
					ObjectInputStream input = new ObjectInputStream(
							new FileInputStream(file));
					time = input.readLong();
					// For example, a file written 5,400,000 ms ago (90 minutes) exceeds 3,600,000
					// and gives true.
					needUpdate = System.currentTimeMillis() - time > 60 * 60 * 1000L;
					cache = (ArrayList) input
							.readObject();
					input.close();
					// Stale data is still copied into items, so a failed refresh can fall back to
					// it. An empty cached list leaves items unchanged.
					if (cache != null && cache.size() > 0)
					{
						items.clear();
						items.addAll(cache);
					}
				}
				catch (Exception e)
				{
					// A file that cannot be read is deleted, so the next read does not fail the
					// same way.
					file.delete();
					needUpdate = true;
				}
			}
		}
		return needUpdate;
	}
	
	/**
	 * 判断缓存是否过期
	 * @return true表示过期了
	 */
	public static boolean isCacheExpired()
	{
		// Sets the path here as well, because this may run before any load method.
		if (sDataPath == null)
		{
			sDataPath = App.getInstance().getFilesDir()
					.getAbsolutePath();
			if (!sDataPath.endsWith("/"))
			{
				sDataPath += "/";
			}
		}
		boolean needUpdate = true;
		File file = new File(sDataPath + "sub_list");
		synchronized (sLock)
		{
			if (file.exists())
			{
				try
				{
					long time;
					ObjectInputStream input = new ObjectInputStream(
							new FileInputStream(file));
					time = input.readLong();
					// Only the timestamp is read; the list after it is left unread.
					input.close();
					needUpdate = System.currentTimeMillis() - time > 60 * 60 * 1000L;
				}
				catch (Exception e)
				{
					// On a read error the file is deleted and needUpdate stays true.
					file.delete();
				}
			}
		}
		return needUpdate;
	}
}
