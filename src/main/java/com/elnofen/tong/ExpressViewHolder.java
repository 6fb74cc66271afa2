/*
 * Holds the child views of one express row. They are looked up once from the row's root view so
 * that binding code can reuse the references instead of searching the tree again.
 */
package com.elnofen.tong;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.haitao.tong.R;

/**
 * Each field is filled once in the constructor; a missing id in the row layout leaves that field
 * null.
 */
final class ExpressViewHolder
{
  final AddOrderPullActivity activity;
  ImageView expressIcon;
  TextView expressTitle;
  TextView exnum;
  TextView status;
  ImageView arrow;
  TextView remark;
  LinearLayout processLayout;
  TextView time;
  ImageView actionButton;
  ProgressBar progress;

  public ExpressViewHolder(AddOrderPullActivity activity, View rootView)
  {
    this.activity = activity;
    this.expressIcon = ((ImageView)rootView.findViewById(R.id.add_order_item_express_icon));
    this.expressTitle = ((TextView)rootView.findViewById(R.id.add_order_item_express_title));
    this.exnum = ((TextView)rootView.findViewById(R.id.add_order_item_exnum));
    this.status = ((TextView)rootView.findViewById(R.id.add_order_item_status));
    this.arrow = ((ImageView)rootView.findViewById(R.id.add_order_item_arrow));
    this.remark = ((TextView)rootView.findViewById(R.id.add_order_item_remark));
    this.processLayout = ((LinearLayout)rootView.findViewById(R.id.add_order_item_process));
    this.time = ((TextView)rootView.findViewById(R.id.add_order_item_time));
    this.actionButton = ((ImageView)rootView.findViewById(R.id.add_order_item_action_btn));
    this.progress = ((ProgressBar)rootView.findViewById(R.id.add_order_item_progress));
    // Every row's action button reports to the activity's own onClick, so that single handler
    // receives the clicked view and must use it to tell rows apart.
    this.actionButton.setOnClickListener(activity);
  }
}
