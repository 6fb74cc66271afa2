/*
 * Keeps a single in-memory list of orders with their sub-expresses, mirrored in the local SQLite
 * tables order_info and sub_ex. getOrders fills the list lazily from the database, skipping rows
 * tagged deleted, and then starts background tasks that save orders flagged for update and delete
 * orders and sub-expresses tagged for removal. The mutating methods write to the database, each
 * opening and closing its own handle, and then adjust the in-memory objects. The deleted and
 * update tags move from 1 (pending) to 2 before a task is started, so a later scan does not start
 * that item's task a second time.
 */
package com.elnofen.tong.logic;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.elnofen.tong.TabOrderActivity;
import com.elnofen.tong.base.App;
import com.elnofen.tong.data.CacheDbHelper;
import com.elnofen.tong.data.ExProgress;
import com.elnofen.tong.data.Order;
import com.elnofen.tong.data.SubExpress;
import com.elnofen.tong.utils.DateFormats;

import java.util.ArrayList;

public final class OrderManager {
	/**
	 * Created eagerly when the class loads; the constructor calls App.getInstance(), so the
	 * application object must exist before first use.
	 */
	private static OrderManager instance = new OrderManager();
	/**
	 * getOrders returns this same list object, so callers see every later add and remove made
	 * here.
	 */
	private ArrayList orders;
	private CacheDbHelper dbHelper; // 本地数据库

	private OrderManager() {
		orders = new ArrayList();
		dbHelper = new CacheDbHelper(App.getInstance());
	}

	/**
	 * Moves completed orders to the end while keeping the relative order within each group, e.g.
	 * [A done, B, C done, D] becomes [B, D, A, C].
	 */
	private void sortCompletedLast() {
		int size = orders.size();
		ArrayList completedList = new ArrayList();
		for (int i = 0; i < size; i++) {
			Order item = (Order) orders.get(i);

			if (item.isCompleted) {
				completedList.add(item);
			}
		}

		orders.removeAll(completedList);
		orders.addAll(completedList);
	}

	public final void deleteRemoteSubExpresses(Order order) {
		if (order != null) {
			ArrayList subExpresses = order.items;
			for (Object obj : subExpresses) {
				SubExpress subExpress = (SubExpress) obj;
				// Only items still at 1 are picked up; switching them to 2 first keeps a repeated
				// call from starting a second task for the same item.
				if (subExpress.deletedTag == 1) {
					subExpress.deletedTag = 2;
					new ExpressSyncTask(this, subExpress, order).start();
				}
			}
		}
	}

	public final void syncPendingOrders() {
		for (Object obj : orders) {
			Order order = (Order) obj;
			// Orders tagged deleted are skipped even when they are flagged for update.
			if (order.deletedTag == 0) {
				if (order.update == 1) {
					order.update = 2;
					new OrderSaveTask(this, order).start();
				}
			}
		}
	}

	private void deleteOrdersAsync(ArrayList removeOrders) {
		for (Object obj : removeOrders) {
			final Order order = (Order) obj;
			// Tagged 2 before its task starts, matching the other pending-work scans.
			order.deletedTag = 2;
			new OrderDeleteTask(this, order).start();
		}
	}

	/**
	 * Searches only the in-memory list, so getOrders must have loaded it first. The match ignores
	 * case and the first hit wins. exnum must be non-null. The hit is also stamped with its
	 * order's order_id as a side effect.
	 */
	public final SubExpress findSubExpressByNum(String exnum) {
		for (Object obj : orders) {
			Order order = (Order) obj;
			for (Object obj2 : order.items) {
				SubExpress subExpress = (SubExpress) obj2;
				if (exnum.equalsIgnoreCase(subExpress.exnum)) {
					subExpress.orderId = order.order_id;
					return subExpress;
				}
			}
		}

		return null;
	}

	/**
	 * Fills order.items from sub_ex rows for this order; items tagged deleted (1) are left out and
	 * handed to a background delete instead. The database stays open: getOrders, the caller, reads
	 * on with its own cursor and closes it.
	 */
	private void loadSubExpresses(Order order) {
		String sql = "select rowid,exid,exnum,msg,progress,time,status,push,deleted,remark from sub_ex where order_rowid=" + order.rowid;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql, null);
		boolean more = cursor.moveToFirst();
		while (more) {
			SubExpress subExpress = new SubExpress();
			subExpress.rowid = cursor.getLong(0);
			subExpress.exid = cursor.getString(1);
			subExpress.exnum = cursor.getString(2);
			subExpress.msg = cursor.getString(3);
			subExpress.time = cursor.getLong(5);
			subExpress.status = cursor.getInt(6);
			subExpress.push = cursor.getInt(7);
			subExpress.deletedTag = cursor.getInt(8);
			subExpress.remark = cursor.getString(9);
			
			String progressStr = cursor.getString(4);
			if (progressStr != null) {
				// Entries are separated by "&&&" and the text and time by ";;;"; e.g.
				// "a;;;5&&&b;;;9" gives two entries with times 5 and 9. Pieces without exactly two
				// parts are dropped, and a non-numeric time throws NumberFormatException.
				String pairs[] = progressStr.split("&&&");
				for (String pair : pairs) {
					String part[] = pair.split(";;;");
					if (part.length == 2) {
						ExProgress progress = new ExProgress();
						progress.text = part[0];
						progress.time = Integer.parseInt(part[1]);
						subExpress.progress.add(progress);
					}
				}
			}
			
			// Items tagged 2 are kept in the list; only 1 sends them to the background delete,
			// which removes them from the database once the server confirms.
			if (subExpress.deletedTag != 1) {
				order.items.add(subExpress);
			} else {
				new ExpressDeleteThread(this, subExpress, order).start();
			}

			more = cursor.moveToNext();
		}

		cursor.close();
	}

	/**
	 * Reads straight from the database, independent of the cached list. It returns a flat list of
	 * sub-expresses tagged 0 that belong to orders not tagged deleted, each stamped with its
	 * order_id. The progress column is not parsed here, and the database is closed at the end.
	 */
	public final ArrayList loadAllSubExpresses() {
		ArrayList liveOrders;
		String rawSql = "select rowid, * from order_info order by status, addtime desc";
		SQLiteDatabase db;
		Cursor cursor;
		boolean more;
		liveOrders = new ArrayList();
		db = dbHelper.getReadableDatabase();
		cursor = db.rawQuery(rawSql, null);
		more = cursor.moveToFirst();
		Order order;
		while (more) {
			order = new Order();
			// Column indexes follow "rowid, *": 0 is rowid and the rest follow the table's column
			// order.
			order.rowid = cursor.getLong(0);
			order.order_id = cursor.getString(1);
			order.title = cursor.getString(2);
			order.isCompleted = cursor.getInt(3) == 1;
			order.isCreated = cursor.getInt(4);
			// Any nonzero stored value becomes 1, so a row saved with 2 counts as pending again
			// after a reload.
			order.deletedTag = cursor.getInt(5) == 0 ? 0 : 1;
			order.update = cursor.getInt(6) == 0 ? 0 : 1;
			if (order.deletedTag == 0) {
				liveOrders.add(order);
			}

			more = cursor.moveToNext();
		}
		cursor.close();

		ArrayList subExpresses = new ArrayList();
		Order order2 = null;
		for (Object obj : liveOrders) {
			order2 = (Order) obj;
			String sql = "select rowid,exid,exnum,msg,progress,time,status,push,deleted,remark from sub_ex where order_rowid=" + order2.rowid;
			cursor = db.rawQuery(sql, null);
			more = cursor.moveToFirst();
			while (more) {
				SubExpress subExpress = new SubExpress();
				subExpress.rowid = cursor.getLong(0);
				subExpress.exid = cursor.getString(1);
				subExpress.exnum = cursor.getString(2);
				subExpress.msg = cursor.getString(3);
				subExpress.time = cursor.getLong(5);
				subExpress.status = cursor.getInt(6);
				subExpress.push = cursor.getInt(7);
				subExpress.deletedTag = cursor.getInt(8);
				subExpress.remark = cursor.getString(9);
				subExpress.orderId = order2.order_id;
				if (subExpress.deletedTag == 0) {
					subExpresses.add(subExpress);
				}

				more = cursor.moveToNext();
			}
			cursor.close();
		}
		db.close();

		return subExpresses;
	}

	///////////////////// static method //////////////////////
	public static OrderManager getInstance() {
		return instance;
	}

	///////////////////// public method //////////////////////
	public final ArrayList getOrders() {
		// Loads only while the list is empty; with no orders in the database, every call queries
		// again.
		if (orders.isEmpty()) {
			orders.clear();
			final String rawSql = "select rowid, * from order_info order by status, addtime desc";
			final SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cursor = db.rawQuery(rawSql, null);
			boolean more = cursor.moveToFirst();
			ArrayList<Order> removeOrders = new ArrayList<Order>();
			while (more) {
				Order order = new Order();
				order.rowid = cursor.getLong(0);
				order.order_id = cursor.getString(1);
				order.title = cursor.getString(2);
				order.isCompleted = cursor.getInt(3) == 1;
				order.isCreated = cursor.getInt(4);
				order.deletedTag = cursor.getInt(5) == 0 ? 0 : 1;
				order.update = cursor.getInt(6) == 0 ? 0 : 1;
				if (order.deletedTag == 0) {
					orders.add(order);
					// Sub-expresses must be loaded before the remote-delete scan, since that scan
					// walks order.items.
					loadSubExpresses(order);
					deleteRemoteSubExpresses(order);
				} else {
					removeOrders.add(order);
				}
				more = cursor.moveToNext();
			}
			sortCompletedLast();
			cursor.close();
			db.close();

			// Background saves and deletes start only after the cursor and database are closed.
			syncPendingOrders();

			deleteOrdersAsync(removeOrders);
		}

		return orders;
	}

	public final Order findOrderById(String orderId) {
		for (Object obj : orders) {
			Order order = (Order) obj;
			if (TextUtils.equals(order.order_id, orderId)) {
				return order;
			}
		}

		return null;
	}

	public final Order createOrder(String title) {
		if (TextUtils.isEmpty(title)) {
			// A null or empty title gets a default name built from DateFormats.getMonthDayCode().
			title = "新建运单" + DateFormats.getMonthDayCode();
		}
		final Order order = new Order();
		order.title = title;
		order.time = System.currentTimeMillis();
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put("title", title);
		args.put("addtime", order.time);

		// Only title and addtime are written; the other columns keep the table defaults.
		order.rowid = db.insert("order_info", null, args);
		db.close();
		// Inserted at index 0, so the newest order comes first, in line with the addtime desc load
		// order.
		orders.add(0, order);
		return order;
	}

	/**
	 * Wipes every cached and stored order, then stores the given ones. Each is inserted at index
	 * 0, so the list ends up reversed: input [A, B, C] gives [C, B, A]. The parameter shadows the
	 * field, which is why this.orders is used for the field.
	 */
	public final void replaceAllOrders(ArrayList orders) {
		clearAll();
		if (orders != null) {
			int size = orders.size();
			for (int i = 0; i < size; i++) {
				Order item = (Order) orders.get(i);
				// Every item's time is overwritten with the current time in milliseconds.
				item.time = System.currentTimeMillis();

				final SQLiteDatabase db = dbHelper.getWritableDatabase();
				ContentValues args = new ContentValues();
				args.put("title", item.title);
				args.put("order_id", item.order_id);
				args.put("status", item.isCompleted ? 1 : 0);
				args.put("update_tag", item.update);
				args.put("deleted", item.deletedTag);
				args.put("send_server", item.isCreated);

				item.rowid = db.insert("order_info", null, args);
				db.close();
				this.orders.add(0, item);

				// Needs item.rowid, so it must run after the order insert.
				insertSubExpresses(item);
			}
		}
	}

	public final void clearAll() {
		orders.clear();
		final SQLiteDatabase db = dbHelper.getReadableDatabase();
		db.delete("order_info", null, null);
		db.delete("sub_ex", null, null);
		db.close();
		// Lets the order tab know the data was cleared.
		TabOrderActivity.sLogoutRefreshFlag = true;
	}

	public final void startSync(ResultCallback callback) {
		new UnreadListTask(this, callback).start();
	}

	public final void updateOrder(Order order) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put("title", order.title);
		args.put("order_id", order.order_id);
		args.put("status", order.isCompleted ? 1 : 0);
		args.put("update_tag", order.update);
		args.put("deleted", order.deletedTag);
		args.put("send_server", order.isCreated);
		// Matched by rowid; the cached object is not touched because the caller already holds it.
		db.update("order_info", args, "rowid=?", new String[] { String.valueOf(order.rowid) });
		db.close();
	}
	
	public final void deleteOrder(Order order) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removes the order row and every sub_ex row that points to it, and only then drops the
		// order from the list.
		db.delete("order_info", "rowid=?", new String[] { "" + order.rowid });
		db.delete("sub_ex", "order_rowid=?", new String[] { "" + order.rowid });
		db.close();
		
		orders.remove(order);
	}
	
	public final SubExpress addSubExpress(Order parent, String exid, String exnum, String remark, boolean sync) {
		SubExpress subExpress = new SubExpress();
		subExpress.exid = exid;
		subExpress.exnum = exnum;
		subExpress.remark = remark;
		// Sub-express times are seconds, unlike Order.time, which is milliseconds.
		subExpress.time = System.currentTimeMillis() / 1000;
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put("order_rowid", parent.rowid);
		args.put("exid", exid);
		args.put("exnum", exnum);
		args.put("time", subExpress.time);
		args.put("remark", remark);
		subExpress.rowid = db.insert("sub_ex", null, args);
		db.close();
		// The row is inserted either way; sync only controls whether the parent's cached items
		// include it.
		if (sync) {
			parent.items.add(subExpress);
		}

		return subExpress;
	}

	private void insertSubExpresses(Order parent) {
		ArrayList subExpresses = parent.items;
		if (subExpresses != null) {
			int size = subExpresses.size();
			for (int i = 0; i < size; i++) {
				SubExpress subExpress = (SubExpress) subExpresses.get(i);
				// Each item's time is reset to now, and only exid, exnum and time are written, so
				// msg, progress, status and remark are not stored.
				subExpress.time = System.currentTimeMillis() / 1000;
				final SQLiteDatabase db = dbHelper.getWritableDatabase();
				ContentValues args = new ContentValues();
				args.put("order_rowid", parent.rowid);
				args.put("exid", subExpress.exid);
				args.put("exnum", subExpress.exnum);
				args.put("time", subExpress.time);
				subExpress.rowid = db.insert("sub_ex", null, args);
			}
		}
	}
	
	public final void updateSubExpress(SubExpress subExpress) {
		subExpress.time = System.currentTimeMillis() / 1000;
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues args = new ContentValues();
		args.put("exid", subExpress.exid);
		args.put("exnum", subExpress.exnum);
		args.put("msg", subExpress.msg);
		args.put("time", subExpress.time);
		args.put("status", subExpress.status);
		args.put("push", subExpress.push);
		args.put("deleted", subExpress.deletedTag);
		// loadSubExpresses reads this column back by splitting on "&&&" and ";;;".
		args.put("progress", subExpress.serializeProgress());
		args.put("remark", subExpress.remark);
		db.update("sub_ex", args, "rowid=?", new String[] { String.valueOf(subExpress.rowid) });
		db.close();
	}
	
	public final void removeSubExpress(Order parentOrder, final SubExpress subExpress) {
		final SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Deleted by rowid, so the item must have come from a database insert or load.
		db.delete("sub_ex", "rowid=?", new String[] { "" + subExpress.rowid });
		db.close();

		parentOrder.items.remove(subExpress);
	}


}
