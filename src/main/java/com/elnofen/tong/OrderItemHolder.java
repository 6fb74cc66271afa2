/*
 * View holder for one order row in TabOrderActivity's list. It caches the row's title, sub-number
 * container, refresh button, spinner view, completed label and update button, so OrderListAdapter
 * looks each one up only once per inflated row.
 */
package com.elnofen.tong;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.haitao.tong.R;

final class OrderItemHolder {
	final TabOrderActivity activity;
	
	TextView titleText;
	LinearLayout exnumLayout;
	ImageView refreshButton;
	ImageView refreshView;
	TextView completeText;
	ImageView updateButton;
	
	AnimationDrawable refreshAnimation;
	
	public OrderItemHolder(TabOrderActivity activity,final View view) {
		this.activity = activity;
		titleText = (TextView)view.findViewById(R.id.order_item_title); 
		exnumLayout = (LinearLayout)view.findViewById(R.id.order_item_exnum_layout);
		refreshButton = (ImageView)view.findViewById(R.id.order_item_refresh_btn);
		refreshView = (ImageView)view.findViewById(R.id.order_item_refresh_view);
		completeText = (TextView)view.findViewById(R.id.order_item_complete);
		
		// The activity itself handles refresh clicks. OrderListAdapter tags this button with the
		// row's order on every bind.
		refreshButton.setOnClickListener(activity);
		
		// The refresh view's drawable must be an AnimationDrawable, or this cast throws. The
		// adapter starts and stops it as the row's state changes.
		refreshAnimation = (AnimationDrawable)refreshView.getDrawable();
		
		updateButton = (ImageView)view.findViewById(R.id.order_item_update);
	}

}
