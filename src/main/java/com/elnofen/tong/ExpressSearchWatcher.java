/*
 * Refilters the carrier list as the user types: after each edit the full text goes to
 * updataSearchInfo and the adapter redraws. The other two callbacks do nothing.
 */
package com.elnofen.tong;

import android.text.Editable;
import android.text.TextWatcher;

final class ExpressSearchWatcher
    implements TextWatcher
{

  ExpressSearchWatcher(ExpressSelectActivity express_select_activity)
  {
    activity = express_select_activity;
  }

  public final void afterTextChanged(Editable editable)
  {
    // Filtering runs before the notify so the redraw sees the new results.
    activity.updataSearchInfo(editable.toString());
    activity.mExpressAdapter.notifyDataSetChanged();
  }

  public final void beforeTextChanged(CharSequence charsequence, int i, int j,
                                      int k)
  {
  }

  public final void onTextChanged(CharSequence charsequence, int i, int j,
                                  int k)
  {
  }

  final ExpressSelectActivity activity;
}
