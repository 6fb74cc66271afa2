/*
 * Caches the four child views of one express list row, found once when the row is inflated, so
 * ExpressAdapter.getView can rebind a recycled row without repeated findViewById lookups.
 */
package com.elnofen.tong.data;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.haitao.tong.R;

final class ExpressViewHolder {
	final ExpressAdapter adapter;
	View qrView, itemView;
	TextView nameText, subtitleText;
	ImageView icon;
	
	public ExpressViewHolder(ExpressAdapter adapter, View root){
		this.adapter = adapter;
		this.itemView = root; 
		this.icon = (ImageView) root.findViewById(R.id.express_icon);
		this.nameText = (TextView) root.findViewById(R.id.express_name);
		this.subtitleText = (TextView) root.findViewById(R.id.express_sub_title);
		this.qrView = root.findViewById(R.id.express_hasqr);
	}
}
