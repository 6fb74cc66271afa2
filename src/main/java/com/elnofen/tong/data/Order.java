/*
 * Serializable order that holds its tracking entries in items.
 */
package com.elnofen.tong.data;

import java.io.Serializable;
import java.util.ArrayList;

public class Order extends BaseData implements Serializable {

	private static final long serialVersionUID = -1713294325285808152L;
	
	/**
	 * rowid is the order_info row id; during migration, time holds the legacy order id.
	 */
	public long rowid, time;
	public String order_id, title;
	public boolean isCompleted, isRefresh;
	public int update, deletedTag, isCreated;
	public ArrayList<SubExpress> items = new ArrayList<SubExpress>();
}
