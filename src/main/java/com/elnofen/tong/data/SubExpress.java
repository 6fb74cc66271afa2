/*
 * Tracking state of one shipment: status, message, number and a list of ExProgress entries.
 * parseResponse fills it from an API result, and serializeProgress flattens the progress for the
 * sub_ex table. The two getLatest methods treat the last progress entry as the newest one.
 */
package com.elnofen.tong.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import com.elnofen.tong.api.ApiResult;
import com.elnofen.tong.utils.DateFormats;

public class SubExpress extends BaseData implements Serializable {

    private static final long serialVersionUID = -8286987769402912604L;
    
	public int status;
	public int push;
    public long time, rowid;
    public String exid, exnum, msg, orderId, remark;
    public int deletedTag; // refer to @Order
    
	public boolean isRefreshing;
	public ArrayList progress = new ArrayList();

	/**
	 * Does nothing and returns null for a null result. Missing keys become 0 or empty strings
	 * through the opt getters. Progress is replaced only when the response has a progress array,
	 * and any entry that throws is skipped. Returns the exts array, or null when it is absent.
	 */
	public final JSONArray parseResponse(ApiResult result) {
        if (result != null) {
            JSONObject obj = result.data;
            this.status = obj.optInt("status");
            this.msg = obj.optString("msg");
            this.exnum = obj.optString("exnum");
            
            JSONArray progress = obj.optJSONArray("progress");
            if (progress != null) {
                this.progress.clear();
                int size = progress.length();
                for (int i = 0; i < size; i++) {
                    try {
                        ExProgress p = new ExProgress();
                        p.text = progress.getJSONObject(i).optString("text");
                        p.time = progress.getJSONObject(i).optInt("time");
                        this.progress.add(p);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            JSONArray exts = obj.optJSONArray("exts");
            if (exts != null) {
            	return exts;
            }
        }
        return null;
	}

	/**
	 * Joins each entry's toString with "&&&"; two entries a and b give "a&&&b", and an empty list
	 * gives an empty string.
	 */
	public final String serializeProgress() {
		StringBuffer sbr = new StringBuffer();
		for(Iterator it = this.progress.iterator(); it.hasNext();) {
			ExProgress pro = (ExProgress) it.next();
			if (sbr.length() == 0) {
				sbr.append(pro.toString());
			} else {
				sbr.append("&&&" + pro.toString());
			}
		}
		return sbr.toString();
	}

	/**
	 * A non-empty msg wins; otherwise an empty progress list gives a fixed invalid-or-expired
	 * notice, and a non-empty one gives the last entry's text.
	 */
	public final String getLatestText() {
		if (!TextUtils.isEmpty(this.msg)) {
			return this.msg;
		} else if (this.progress.size() == 0) {
			return "单号有误或尚未生效或已过期";
		} else {
			return ((ExProgress) this.progress.get(this.progress.size()-1)).text;
		}
	}

	/**
	 * Returns an empty string when there is no progress; otherwise it uses the same last entry
	 * that getLatestText reads.
	 */
	public final String getLatestTimeText() {
		if (this.progress.size() == 0) {
			return "";
		} else {
            return DateFormats.formatRelativeTime(
					((ExProgress) this.progress.get(this.progress.size()-1)).time);
		}
	}
}
