/*
 * Binds TabOrderActivity's order list to row views, one row per order, with that order's
 * sub-express lines nested inside. Rows are recycled with an OrderItemHolder kept in the view tag.
 * The nested line views are returned to the activity's mSubExpressItemPool before each rebind and
 * fetched again through getSubExpressItem, whose views carry a SubExpressHolder tag.
 */
package com.elnofen.tong;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.haitao.tong.R;
import com.elnofen.tong.data.ExpressInfo;
import com.elnofen.tong.data.Order;
import com.elnofen.tong.data.SubExpress;
import com.elnofen.tong.logic.ExpressManager;

final class OrderListAdapter extends BaseAdapter {
	final TabOrderActivity activity;
	
	OrderListAdapter(TabOrderActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public Object getItem(int position) {
		return activity.mOrders.get(position);
	}

	@Override
	public int getCount() {
		// A null order list counts as empty rather than throwing.
		return activity.mOrders == null ? 0 : activity.mOrders.size();
	}
	
	public Order getOrder(int position) {
		return activity.mOrders.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View recycle, ViewGroup parent) {
		OrderItemHolder holder;
		if (recycle == null) {
			recycle = LayoutInflater.from(activity).inflate(R.layout.orders_item_layout, null);
			holder = new OrderItemHolder(activity, recycle);
			recycle.setTag(holder);
		} else {
			holder = (OrderItemHolder) recycle.getTag();
		}
		Order order = activity.mOrders.get(position);
		
		// A recycled row still holds the previous order's lines. They are put into the pool and
		// then detached by removeAllViews, so a pooled view has no parent when it is added to
		// another row.
		int count = holder.exnumLayout.getChildCount();
		for (int i=0; i<count; i++) {
			holder.activity.mSubExpressItemPool.add(holder.exnumLayout.getChildAt(i));
		}
		holder.exnumLayout.removeAllViews();
		
		holder.refreshButton.setTag(order);
			
		holder.titleText.setText(order.title);
		// Defaults are reset first because a recycled row may still carry another order's
		// visibility settings or a running animation.
		holder.updateButton.setVisibility(View.GONE);
		holder.refreshButton.setVisibility(View.VISIBLE);
		holder.refreshView.setVisibility(View.GONE);
		holder.completeText.setVisibility(View.GONE);
		holder.refreshAnimation.stop();
		
		int exnumCount = order.items.size();
		// An order with no sub-numbers hides all three status indicators. A refreshing order shows
		// the animated spinner. Otherwise a completed order shows the completed label and an open
		// one shows the refresh button.
		if (exnumCount == 0) {
			holder.refreshButton.setVisibility(View.GONE);
			holder.refreshView.setVisibility(View.GONE);
			holder.completeText.setVisibility(View.GONE);
		} else {
			// 设置刷新和已完成状态
			if (!order.isRefresh) {
				if (order.isCompleted) {
					holder.refreshButton.setVisibility(View.GONE);
					holder.refreshView.setVisibility(View.GONE);
					holder.completeText.setVisibility(View.VISIBLE);
				} else {
					holder.refreshButton.setVisibility(View.VISIBLE);
					holder.refreshView.setVisibility(View.GONE);
					holder.completeText.setVisibility(View.GONE);
				}
			} else {
				holder.refreshButton.setVisibility(View.GONE);
				holder.refreshView.setVisibility(View.VISIBLE);
				holder.refreshAnimation.start();
			}
		
			// 设置子单号
			for (int i=exnumCount-1; i>=0; --i) {
				SubExpress subnum = order.items.get(i);
				ExpressInfo info = ExpressManager.getInstance().findExpress(subnum.exid);
				
				View item = activity.getSubExpressItem();
				SubExpressHolder subHolder = (SubExpressHolder)item.getTag();
				
				subHolder.nameText.setText(info.name);
				// Status 1 selects the tag icon variant and the delivered label in place of the
				// latest time; info.type indexes both icon arrays.
				subHolder.typeIcon.setImageResource(subnum.status!=1?activity.mExpressTypeIcon[info.type]:activity.mExpressTypeTagIcon[info.type]);
				
				subHolder.stateText.setText(subnum.getLatestText());
				subHolder.timeText.setText(subnum.status!=1?subnum.getLatestTimeText():"已送达");
				// The push marker is visible only when push is exactly 1.
				subHolder.pushTag.setVisibility(subnum.push==1?View.VISIBLE:View.GONE);
				
				holder.exnumLayout.addView(item);
			}
		}
		
		return recycle;
	}

}
