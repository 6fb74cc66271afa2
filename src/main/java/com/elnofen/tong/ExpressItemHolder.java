package com.elnofen.tong;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.haitao.tong.R;

/**
 * Caches the child views of one express row so getView avoids repeated lookups.
 */
final class ExpressItemHolder {
    View itemView;
    ImageView logoView;
    TextView nameView;
    TextView subtitleView;
    View qrView;

    public ExpressItemHolder(View itemView) {
        this.itemView = itemView;
        logoView = (ImageView) itemView.findViewById(R.id.item_express_img);
        nameView = (TextView) itemView.findViewById(R.id.item_express_name);
        subtitleView = (TextView) itemView.findViewById(R.id.item_express_sub_title);
        qrView = itemView.findViewById(R.id.express_hasqr);
    }
}
