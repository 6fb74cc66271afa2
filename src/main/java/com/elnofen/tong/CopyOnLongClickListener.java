/*
 * On a long press, shows the view's tag text in a dialog whose positive button copies that text.
 */
package com.elnofen.tong;

import android.app.AlertDialog;
import android.view.View;

final class CopyOnLongClickListener
  implements View.OnLongClickListener
{
  final AddOrderPullActivity activity;

  CopyOnLongClickListener(AddOrderPullActivity activity)
  {
    this.activity = activity;
  }

  public final boolean onLongClick(View paramView)
  {
    // The view's tag must hold a String, otherwise the cast throws ClassCastException.
    String text = (String)paramView.getTag();
    new AlertDialog.Builder(this.activity).setTitle("提示").setMessage(text).setNegativeButton("取消", null).setPositiveButton("复制", new CopyClickListener(this, text)).show();
    // Returning false reports the long click as not consumed.
    return false;
  }
}
