package com.elnofen.tong;

import android.text.TextUtils;

import com.elnofen.tong.data.SubExpress;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds every array entry that has both exnum and exid as an express; a malformed entry is skipped
 * and the rest continue.
 */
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
        String str1 = localJSONObject.optString("exnum");
        String str2 = localJSONObject.optString("exid");
        if ((!TextUtils.isEmpty(str1)) && (!TextUtils.isEmpty(str2)))
          this.activity.addFExpress(this.express, str2, str1);
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
  }
}
