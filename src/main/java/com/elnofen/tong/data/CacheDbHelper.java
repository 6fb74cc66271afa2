/*
 * Owns the local SQLite cache at schema version 4. A fresh install gets the recent_ex, order_info
 * and sub_ex tables from onCreate, while onUpgrade moves older databases forward one version at a
 * time. The version 2 step reads the legacy order and tracking tables into Order and SubExpress
 * objects through the two private readers. It rewrites them into the new tables, linking each sub
 * row to its order by the row id that insert returns, and then drops the legacy tables. The steps
 * share the db_v counter, so an upgrade from version 1 runs every later step in turn.
 */
package com.elnofen.tong.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.elnofen.tong.base.AppPreferences;

public final class CacheDbHelper extends SQLiteOpenHelper {
	
	/**
	 * The database file name and version 4 are fixed here; raising the version makes
	 * SQLiteOpenHelper call onUpgrade on the next open.
	 */
	public CacheDbHelper(Context context) {
		super(
			context,
			"haitao_data.db", // db name
			null,
			4 //version
		 );
	}
	
	/**
	 * Builds the current schema directly, so a fresh database already has the remark column that
	 * the upgrade path only adds in its last step; these statements and the upgrade steps have to
	 * end at the same columns.
	 */
	@Override
	public final void onCreate(SQLiteDatabase db) {
		String create;
		create = "create table recent_ex ( exid varchar(16)," +
			"time long )";
		
		if (!TextUtils.isEmpty(create))
			db.execSQL(create);
		
		create = "create table order_info ( order_id varchar(16), title TEXT, " +
			"status INTEGER, send_server INTEGER, deleted INTEGER, " +
			"update_tag INTEGER, addtime long )";
		
		if (!TextUtils.isEmpty(create))
			db.execSQL(create);
		
		create = "create table sub_ex ( order_rowid LONG, exid varchar(16), " +
			"msg TEXT, progress TEXT, exnum TEXT, push INTEGER, status INTEGER, " +
			"deleted INTEGER, time long, remark TEXT )";
		
		if (!TextUtils.isEmpty(create))
			db.execSQL(create);
	}

	@Override
	public final void onUpgrade(SQLiteDatabase db, int oldDb, int newDb) {
        if (newDb > oldDb) {
            // db_v starts at the stored version and each block moves it on by one, so one call
            // applies every step from oldDb up. For example, oldDb 2 skips the first block, runs
            // the migration, sets 3 and then adds remark.
            int db_v = oldDb;
        	// Version 1 to 2 only extends the legacy schema with table_next_exnum_info and the
        	// hasqr and extra columns on table_express, both of which tables the next step drops
        	// again.
        	if (db_v == 1) {
        		String create = "CREATE TABLE IF NOT EXISTS table_next_exnum_info " +
            			"(id INTEGER PRIMARY KEY,order_id TEXT,exnum TEXT,express_id TEXT);";
        		db.execSQL(create);
        		
        		String alterTable = "ALTER TABLE table_express ADD hasqr INTEGER";
        		db.execSQL(alterTable);
        		
        		alterTable = "ALTER TABLE table_express ADD extra TEXT";
        		db.execSQL(alterTable);

        		db_v = 2;
        	}
        	if (db_v == 2) {
        		// Legacy rows must be read into memory before any table is dropped below; both
        		// lists come back newest first.
        		ArrayList orders = readOldOrders(db);
        		
        		ArrayList subs = readOldSubExpress(db);
        		
        		// sub_ex is created here without remark; the version 3 step adds it, which gives
        		// the same columns as onCreate.
        		String create = "create table recent_ex ( exid varchar(16)," +
        			"time long )";
        		
        		if (!TextUtils.isEmpty(create))
        			db.execSQL(create);
        		
        		create = "create table order_info ( order_id varchar(16), title TEXT, " +
        			"status INTEGER, send_server INTEGER, deleted INTEGER, " +
        			"update_tag INTEGER, addtime long )";
        		
        		if (!TextUtils.isEmpty(create))
        			db.execSQL(create);
        		
        		create = "create table sub_ex ( order_rowid LONG, exid varchar(16), " +
        			"msg TEXT, progress TEXT, exnum TEXT, push INTEGER, status INTEGER, " +
        			"deleted INTEGER, time long )";
        		
        		if (!TextUtils.isEmpty(create))
        			db.execSQL(create);
        		
        		// 有 orders 时， 旧表数据需要转换
        		if (!orders.isEmpty()) {
        			// Called only when at least one legacy order exists; what it marks is kept in
        			// AppPreferences.
        			AppPreferences.getInstance().markTabOrder();
        			for (Iterator it = orders.iterator(); it.hasNext();) {
        				Order order = (Order) it.next();
        				
        				ContentValues values = new ContentValues();
        				values.put("title", order.title);
        				values.put("order_id", order.order_id);
        				// isCompleted is stored as 1 or 0, the int flags are copied as read, and
        				// addtime is left unset (NULL).
        				values.put("status", order.isCompleted ? 1: 0);
        				values.put("update_tag", order.update);
        				values.put("deleted", order.deletedTag);
        				values.put("send_server", order.isCreated);
						// The new row id is kept on the Order so the sub rows below can point at
						// it through order_rowid; insert returns -1 when the row cannot be
						// written, and that value would be copied as is.
						order.rowid = db.insert("order_info", null, values);
        			}
        			// 转移 sub_express
        			if (!subs.isEmpty()) {
        				// Sub rows are carried over only while orders exist, and a sub whose
        				// legacy order id matches no order is not inserted.
        				for (Iterator it = subs.iterator(); it.hasNext(); ) {
        					SubExpress sub = (SubExpress) it.next();
        					for (Iterator orderIT = orders.iterator(); orderIT.hasNext(); ) {
        						Order order = (Order) orderIT.next();
        						// order.time holds the legacy order id and sub.rowid holds the
        						// legacy order_database_id, so this is the join. For example,
        						// legacy order id 7 inserted as row 12 gives every sub with
        						// order_database_id 7 an order_rowid of 12. The break stops at the
        						// first matching order.
        						if (order.time == sub.rowid) {
        							ContentValues values = new ContentValues();
        							values.put("order_rowid", order.rowid);
        		    				values.put("exid", sub.exid);
        		    				values.put("exnum", sub.exnum);
        		    				values.put("msg", sub.msg);
        		    				values.put("time", sub.time);
        		    				values.put("status", sub.status);
        		    				values.put("push", sub.push);
        		    				values.put("deleted", sub.deletedTag);
        		    				// Progress goes into a single TEXT column as the joined string
        		    				// from serializeProgress.
        		    				values.put("progress", sub.serializeProgress());
        		    	    		db.insert("sub_ex", null, values);
        		    	    		break;
        						}
        					}
        				}
        			}
        		}
        		// 销毁旧表
        		db.execSQL("DROP TABLE table_order");
        		// These DROP TABLE statements have no IF EXISTS, so every legacy table must be
        		// present; otherwise execSQL throws and the upgrade transaction is rolled back.
        		db.execSQL("DROP TABLE table_exnum");
        		db.execSQL("DROP TABLE table_exnum_to_delete");
        		db.execSQL("DROP TABLE table_express");
        		db.execSQL("DROP TABLE table_next_exnum_info");
        		db.execSQL("DROP TABLE table_web_info");
                
        		db_v = 3;
            }
        	// Last step; it does not move db_v on, since 4 is the current version.
        	if (db_v == 3) {
        		db.execSQL("ALTER TABLE sub_ex ADD remark TEXT");
        	}
        }

	}

    /**
     * Newest row first, since each row is inserted at index 0. Statuses 3 and 4 both mark an order
     * deleted and due for update; statuses outside 0 to 6 leave the defaults.
     */
    private static ArrayList readOldOrders(final SQLiteDatabase db) {
		ArrayList orders = new ArrayList();
    	{
        	String cmd = "select * , * from table_order";
        	Cursor c = db.rawQuery(cmd, null);
        	// Column positions are looked up again on each row; getColumnIndex gives -1 for a
        	// missing column instead of throwing.
        	for (boolean hasMore = c.moveToFirst(); hasMore; hasMore = c.moveToNext()) {
                final int idPos = c.getColumnIndex("id");
                final int orderIdPos = c.getColumnIndex("order_id");
                final int titlePos = c.getColumnIndex("title");
                final int statusPos = c.getColumnIndex("status");
        		
        		Order o = new Order();
        		// The legacy id goes into time, not rowid, because rowid is filled only once the
        		// order is inserted into order_info; onUpgrade joins sub rows on this value.
        		o.time = c.getInt(idPos);
        		o.order_id = c.getString(orderIdPos);
        		o.title = c.getString(titlePos);
        		
        		int status = c.getInt(statusPos);
				// Cases set only the flags they name, and the rest keep Order's defaults of false
				// and 0, so status 2 leaves every flag at its default.
				switch (status) {
					case 0:
						o.isCompleted = false;
						break;
					case 1:
						o.isCompleted = true;
						break;
					case 2:
						o.isCreated = 0;
						break;
					case 3:
						o.deletedTag = 1;
						o.update = 1;
						break;
					case 4:
						o.deletedTag = 1;
						o.update = 1;
						break;
					case 5:
						o.isCompleted = true;
						o.update = 1;
						break;
					case 6:
						o.isCompleted = false;
						o.update = 1;
						break;
				}
        		orders.add(0, o);
        	}
        	c.close();
    	}
    	return orders;
	}

	// Reads the tracking numbers stored in the old table_exnum table.
	private static ArrayList readOldSubExpress(final SQLiteDatabase db) {
		ArrayList subs = new ArrayList();
			String cmd = "select * from table_exnum";
    		Cursor c = db.rawQuery(cmd, null);
    		// Unlike readOldOrders, positions come from getColumnIndexOrThrow, so a legacy
    		// table_exnum missing any of these columns throws and stops the upgrade.
    		int orderIdPos = c.getColumnIndexOrThrow("order_database_id");
			int exnumPos = c.getColumnIndexOrThrow("exnum");
			int exidPos = c.getColumnIndexOrThrow("express_id");
			int msgPos = c.getColumnIndexOrThrow("msg");
			int statusPos = c.getColumnIndexOrThrow("status");
			int timePos = c.getColumnIndexOrThrow("time");
			int progressPos = c.getColumnIndexOrThrow("progress");

    		for (boolean hasMore = c.moveToFirst(); hasMore; hasMore = c.moveToNext()) {
    			SubExpress sub = new SubExpress();
    			// rowid temporarily holds the legacy order id, which onUpgrade matches against
    			// Order.time.
    			sub.rowid = c.getInt(orderIdPos);
    			sub.exid = c.getString(exidPos);
    			sub.exnum = c.getString(exnumPos);
    			sub.msg = c.getString(msgPos);
    			sub.time = c.getLong(timePos);
    			sub.status = c.getInt(statusPos);
				String progress = c.getString(progressPos);
    			if (!TextUtils.isEmpty(progress)) {
    				try {
    					// Each stored entry needs an int time and a string text; entries are
    					// inserted at index 0, so the list ends up in the reverse of the stored
    					// order.
    					JSONArray array = new JSONArray(progress);
    					int size = array.length();
    					ArrayList list = new ArrayList();
    					for (int i = 0; i < size; i++) {
    						JSONObject obj = array.getJSONObject(i);
    						int time = obj.getInt("time");
    						String text = obj.getString("text");
    						list.add(0, new ExProgress(text,time));
    					}
    					sub.progress = list;
    				} catch (JSONException e) {
    					e.printStackTrace();
    				}
	    		}
				subs.add(0,sub);
    		}
    		c.close();
    	return subs;
	}
}
