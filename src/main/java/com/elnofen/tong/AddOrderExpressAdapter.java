/*
 * Supplies an order's sub-expresses to a list view in reverse of their stored order. Each row
 * shows the carrier icon and name, number, remark, status and update time, and the expanded row
 * also shows its step history. Count and items come straight from the activity's mOrder, so the
 * adapter must be notified after that order changes. The row at mExpandItem gets the up arrow and
 * leaves its holder in mExpandHolder.
 */
package com.elnofen.tong;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.haitao.tong.R;
import com.elnofen.tong.data.ExProgress;
import com.elnofen.tong.data.ExpressInfo;
import com.elnofen.tong.data.SubExpress;
import com.elnofen.tong.logic.ExpressManager;
import com.elnofen.tong.utils.DateFormats;

import java.text.MessageFormat;

final class AddOrderExpressAdapter extends BaseAdapter
{
  AddOrderExpressAdapter(  AddOrderPullActivity addOrderpullactivity)
  {
    activity = addOrderpullactivity;
  }
  public final Object getItem(int position)
  {
    return getExpress(position);
  }

  public final int getCount()
  {
    // A null order gives zero rows, so getView and getExpress only run once mOrder is set.
    return activity.mOrder == null ? 0 : activity.mOrder.items.size();
  }

  public final android.view.View getView(int position, android.view.View view, ViewGroup viewgroup)
  {
    ExpressViewHolder expressviewholder;
      // A new row is inflated only when no view is recycled, and its holder is kept on the view's
      // tag so later binds skip the lookups.
      if(view == null)
      {
      view = LayoutInflater.from(activity).inflate(
                                R.layout.add_order_subexpress_item, null);
          expressviewholder = new ExpressViewHolder(activity, view);
          view.setTag(expressviewholder);
      } else
      {
          expressviewholder = (ExpressViewHolder)view.getTag();
      }
      SubExpress subexpress = getExpress(position);
      // The action button carries its row position, reset on every bind because views are reused
      // for other rows.
      expressviewholder.actionButton.setTag(Integer.valueOf(position));
      ExpressInfo expressinfo = ExpressManager.getInstance().findExpress(subexpress.exid);
      // Status 1 chooses the tag icon set, and both arrays are indexed by carrier type, so
      // findExpress must find a carrier for every exid shown.
      expressviewholder.expressIcon.setImageResource(subexpress.status != 1 ? expressviewholder.activity.mExpressTypeIcon[expressinfo.type] : expressviewholder.activity.mExpressTypeTagIcon[expressinfo.type]);
      expressviewholder.expressTitle.setText(expressinfo.name);
      // While capturing the screen, only the expanded item may show its full number; others are masked.
      String shownNumber = subexpress.exnum;
      if(expressviewholder.activity.mCaptureScreening)
          if(expressviewholder.activity.mCatureScreenType == AddOrderPullActivity.ITEM_CATURE_SCREEN && expressviewholder.activity.mExpandItem == position)
              shownNumber = subexpress.exnum;
          else
          if(subexpress.exnum.length() < 2)
              shownNumber = subexpress.exnum + "*******";
          else
              shownNumber = subexpress.exnum.substring(0, 2) + "*******";
      expressviewholder.exnum.setText(shownNumber);
      expressviewholder.remark.setText(subexpress.remark);
      // The item's message wins over the last progress step, which wins over getLatestText; with
      // neither of the first two, a refreshing row shows blank.
      if(!TextUtils.isEmpty(subexpress.msg))
          expressviewholder.status.setText(MessageFormat.format("\u72B6\u6001:{0}", subexpress.msg));
      else
      if(subexpress.progress != null && subexpress.progress.size() > 0)
          expressviewholder.status.setText(MessageFormat.format("\u72B6\u6001:{0}",
              ((ExProgress)subexpress.progress.get(subexpress.progress.size() - 1)).text));
      else
          expressviewholder.status.setText(subexpress.isRefreshing ? "" : subexpress.getLatestText());
      if(subexpress.isRefreshing)
      {
          expressviewholder.progress.setVisibility(View.VISIBLE);
          expressviewholder.time.setVisibility(View.GONE);
      } else
      {
          expressviewholder.progress.setVisibility(View.GONE);
          expressviewholder.time.setVisibility(View.VISIBLE);
      }
      expressviewholder.time.setText(DateFormats.formatTimestamp(subexpress.time) + "\u66F4\u65B0");
      // Old step views are cleared first because a recycled row may still hold another item's
      // history.
      expressviewholder.processLayout.removeAllViews();
      // With no steps the arrow, history and time are all hidden, overriding the time visibility
      // set just above.
      if(subexpress.progress == null || subexpress.progress.size() == 0)
      {
          expressviewholder.arrow.setVisibility(View.GONE);
          expressviewholder.processLayout.setVisibility(View.GONE);
          expressviewholder.time.setVisibility(View.GONE);
      } else
      {
          expressviewholder.time.setVisibility(View.VISIBLE);
          expressviewholder.arrow.setVisibility(View.VISIBLE);
          if(expressviewholder.activity.mExpandItem == position)
          {
              expressviewholder.processLayout.setVisibility(View.VISIBLE);
              // Steps are added from last index to first so the newest is on top; index 0 comes
              // last and hides its divider, e.g. three steps yield views for 2, 1, 0.
              for(int j = subexpress.progress.size() - 1; j >= 0; j--)
              {
                  View stepView = LayoutInflater.from(expressviewholder.activity).inflate(
                          R.layout.add_order_express_item, null);
                  // The step text is kept as the tag for the shared long-click listener to read.
                  stepView.setTag(((ExProgress)subexpress.progress.get(j)).text);
                  stepView.setOnLongClickListener(expressviewholder.activity.longClick);
                  if(j == 0)
                      stepView.findViewById(R.id.divider).setVisibility(View.INVISIBLE);
                  else
                      stepView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
                  TextView descView = (TextView)stepView.findViewById(R.id.desc);
                  TextView timeView = (TextView)stepView.findViewById(R.id.time);
                  descView.setText(((ExProgress)subexpress.progress.get(j)).text);
                  timeView.setText(DateFormats.formatTimestamp(((ExProgress)subexpress.progress.get(j)).time));
                  expressviewholder.processLayout.addView(stepView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
              }

          } else
          {
              expressviewholder.processLayout.setVisibility(View.GONE);
          }
      }
      if(expressviewholder.activity.mExpandItem == position)
      {
          expressviewholder.arrow.setImageResource(R.drawable.open_arrow_up);
          expressviewholder.activity.mExpandHolder = expressviewholder;
      } else
      {
          expressviewholder.arrow.setImageResource(R.drawable.open_arrow);
      }
      expressviewholder.exnum.setEnabled(false);
      return view;
  }

  public final long getItemId(int position)
  {
    return 0L;
  }

  // Items are listed newest first.
  public final SubExpress getExpress(int position)
  {
    // With three items, positions 0, 1 and 2 read indices 2, 1 and 0.
    return activity.mOrder.items.get(activity.mOrder.items.size() - position - 1);
  }

  final AddOrderPullActivity activity;
}
