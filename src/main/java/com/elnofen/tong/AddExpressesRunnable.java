/*
 * Walks a JSON array of express entries and calls the activity's addFExpress for each entry,
 * passing the parent SubExpress. An entry that fails to parse is logged and skipped, so one bad
 * element does not stop the rest of the loop.
 */
package com.elnofen.tong;

import android.text.TextUtils;

import com.elnofen.tong.data.SubExpress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AddExpressesRunnable
  implements Runnable
{
  final AddOrderPullActivity activity;
  final JSONArray array;
  final SubExpress express;

  AddExpressesRunnable(AddOrderPullActivity activity, JSONArray array, SubExpress express)
  {
    this.activity = activity;
    this.array = array;
    this.express = express;
  }

  public final void run()
  {
    int i = this.array.length();
    for (int j = 0; j < i; j++)
      try
      {
        JSONObject localJSONObject = this.array.getJSONObject(j);
        String exnum = localJSONObject.optString("exnum");
        String exid = localJSONObject.optString("exid");
        // An entry is added only when both exnum and exid are non-empty; optString returns an
        // empty string for a missing key, so absent keys are skipped as well.
        if ((!TextUtils.isEmpty(exnum)) && (!TextUtils.isEmpty(exid)))
          this.activity.addFExpress(this.express, exid, exnum);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
  }
}
