/*
 * Keeps one list of favourite GoodsInfo items for the whole process and persists it by serializing
 * the entire manager to a file in the app's files directory. getInstance builds that path once,
 * then tries to read a stored instance and falls back to an empty one. add and remove change the
 * shared list and rewrite the file after each change. The two start methods pass this instance and
 * a main-looper Handler to worker threads, so their results come back on the UI thread.
 */
package com.elnofen.tong.logic;

import android.os.Handler;

import com.elnofen.tong.base.App;
import com.elnofen.tong.data.BaseData;
import com.elnofen.tong.data.GoodsInfo;
import com.elnofen.tong.utils.ObjectFileReader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

public class CollectManager
		extends BaseData
		implements Serializable
{
	private static final long serialVersionUID = -2170541566802919705L;
	private static CollectManager sFavourManager;
	private static String mDataPath;
	/**
	 * The newest favourite is at index 0. getFavours returns this list itself, so callers see
	 * later changes.
	 */
	private ArrayList mFavours = new ArrayList();

	public static CollectManager getInstance()
	{
		// Locking on the class means that, even when several threads call first at the same time,
		// the path is built once and only one instance is loaded or created.
		synchronized (CollectManager.class)
		{
			if (mDataPath == null)
			{
				mDataPath = App.getInstance().getFilesDir()
						.getAbsolutePath();
				if (!mDataPath.endsWith("/"))
				{
					mDataPath += "/";
				}
				mDataPath += "favour.kim";
			}
			if (sFavourManager == null)
			{
				// If no stored manager comes back, an empty one is used, and the first save
				// overwrites the file.
				sFavourManager = (CollectManager) ObjectFileReader
						.readObject(mDataPath);
				if (sFavourManager == null)
				{
					sFavourManager = new CollectManager();
				}
			}
			return sFavourManager;
		}
	}

	public final void add(GoodsInfo favour)
	{
		// Duplicates are judged by GoodsInfo.equals, so adding an equal item again changes neither
		// the list nor the file.
		if (!contains(favour))
		{
			mFavours.add(0, favour);
			saveFavours();
		}
	}

	public final void remove(GoodsInfo favour)
	{
		for (GoodsInfo item : (ArrayList<GoodsInfo>) mFavours)
		{
			if (item.equals(favour))
			{
				// Only the first equal item is removed. The break right after the removal stops
				// the for-each loop from going on over a list that has just changed.
				mFavours.remove(item);
				saveFavours();
				break;
			}
		}
	}

	public final ArrayList getFavours()
	{
		return mFavours;
	}

	public final boolean contains(GoodsInfo item)
	{
		for (Object favour : mFavours)
		{
			if (item.equals(favour))
			{
				return true;
			}
		}
		return false;
	}

	public final void startRefreshFavours(int page, ResultCallback callback)
	{
		Handler handler = new Handler(App.getInstance().getMainLooper());
		// async fetch
		new CollectThread(this, page, handler, callback).start();
	}

	public final void startSyncFavours(int page, ResultCallback callback)
	{
		Handler handler = new Handler(App.getInstance().getMainLooper());
		// async fetch
		new UncollectThread(this, page, handler, callback).start();
	}

	/**
	 * Writes this whole object, mFavours included, to mDataPath. If any step throws, the file is
	 * deleted, so the next fresh load starts from an empty manager.
	 */
	private void saveFavours()
	{
		// write to local file
		FileOutputStream fileOut = null;
		ObjectOutputStream objectOut = null;
		String path = mDataPath;
		if (this != null)
		{
			File file = new File(path);
			try
			{
				fileOut = new FileOutputStream(file);
				objectOut = new ObjectOutputStream(fileOut);
				objectOut.writeObject(this);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				file.delete();
			}
			finally
			{
				// The object stream is closed before the file stream it wraps, and each close has
				// its own try so one failure does not skip the other.
				if (objectOut != null)
					try
					{
						objectOut.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				if (fileOut != null)
					try
					{
						fileOut.close();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
			}
		}
	}
}
