/*
 * Handles a tap in the express-type dialog. It maps the item index to a type code, logs a
 * StatService event, then opens ExpressSelectActivity for a result under REQUEST_CHOOSE_EXPRESS.
 */
package com.elnofen.tong;

import android.content.DialogInterface;
import android.content.Intent;

import com.baidu.mobstat.StatService;
import com.elnofen.tong.base.Constants;

final class ExpressTypeClickListener
  implements DialogInterface.OnClickListener
{
  final AddOrderPullActivity activity;

  ExpressTypeClickListener(AddOrderPullActivity activity)
  {
    this.activity = activity;
  }

  public final void onClick(DialogInterface dialog, int which)
  {
    // For example, which 0 gives type 1 and which 1 gives type 2. Index 2, and any other index,
    // keeps type 0.
    int type = 0;
    switch (which)
    {
    case 0:
      type = 1;
      StatService.onEvent(this.activity, "od_ex_trans", "");
      break;
    case 1:
      type = 2;
      StatService.onEvent(this.activity, "od_ex_forgein", "");
      break;
    case 2:
      StatService.onEvent(this.activity, "od_ex_domestic", "");
    }
    
    Intent intent = new Intent(this.activity, ExpressSelectActivity.class);
    intent.putExtra("type", type);
    this.activity.startActivityForResult(intent, Constants.REQUEST_CHOOSE_EXPRESS);
  }
}
