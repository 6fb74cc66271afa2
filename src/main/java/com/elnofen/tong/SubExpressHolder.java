/*
 * View holder for one sub-express line in the order list. It caches the carrier type icon, name,
 * state text, time text and push marker, so OrderListAdapter can fill pooled line views by reading
 * this holder from the view tag.
 */
package com.elnofen.tong;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.haitao.tong.R;

final class SubExpressHolder {
	final TabOrderActivity activity;
	
	ImageView typeIcon;
	TextView nameText;
	TextView stateText;
	TextView timeText;
	View pushTag;
	
	public SubExpressHolder(TabOrderActivity activity, final View view) {
		this.activity = activity;
		typeIcon = (ImageView)view.findViewById(R.id.express_type_icon);
		nameText = (TextView)view.findViewById(R.id.express_name);
		stateText = (TextView)view.findViewById(R.id.express_state);
		timeText = (TextView)view.findViewById(R.id.express_time);
		pushTag = view.findViewById(R.id.push_tag);
	}
	
}
