/*
 * Each add writes straight to the recent_ex table and moves the id to the front of the in-memory
 * list, so both stay in the same newest-first order. The constructor reads the table through a
 * helper built from the App instance, so App must exist before this class is first touched.
 */
package com.elnofen.tong.logic;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.elnofen.tong.base.App;
import com.elnofen.tong.data.CacheDbHelper;

import java.util.ArrayList;

/**
 * Recently chosen carrier ids, newest first, mirrored between memory and the recent_ex table; loaded
 * once when the class initializes.
 */
public final class RecentExpressStore
{
	/**
	 * Created eagerly, so the database read runs on whichever thread first uses this class.
	 */
	private static RecentExpressStore sInstance = new RecentExpressStore();
	private ArrayList mRecentList = new ArrayList<String>();
	private CacheDbHelper mDbHelper;

	private RecentExpressStore()
	{
		mDbHelper = new CacheDbHelper(App.getInstance());
		SQLiteDatabase db = mDbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("select * from recent_ex order by time desc",
				null);
		for (boolean cont = cursor.moveToFirst(); cont; cont = cursor
				.moveToNext())
		{
			// Column 0 holds the carrier id.
			mRecentList.add(cursor.getString(0));
		}
		cursor.close();
		db.close();
		// Prints the number of loaded ids to standard output.
		String t = "----has recent db:" + mRecentList.size();
		System.out.println(t);
	}

	public static RecentExpressStore getInstance()
	{
		return sInstance;
	}

	public final void add(String exid)
	{
		SQLiteDatabase db = mDbHelper.getWritableDatabase();

		// remove returns true only when the id was present, and that choice picks between updating
		// the row's time and inserting a new row. For example, with the list [b, a], add(a)
		// updates a's time and the list becomes [a, b].
		if (mRecentList.remove(exid))
		{
			// 如果包含则更新时间
			db.execSQL("update recent_ex set time=? where exid=?",
					new Object[] { System.currentTimeMillis(), exid });
		}
		else
		{
			// Values are given in column order, id then time, which matches the constructor
			// reading column 0 as the id.
			db.execSQL("insert into recent_ex values( ?, ? )",
					new Object[] { exid, System.currentTimeMillis() });
		}
		mRecentList.add(0, exid);
	}

	public final ArrayList getList()
	{
		// Returns the live list, not a copy.
		return mRecentList;
	}
}
