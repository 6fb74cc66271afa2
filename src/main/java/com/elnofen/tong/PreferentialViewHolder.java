package com.elnofen.tong;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.haitao.tong.R;
import com.elnofen.tong.data.GoodsInfo;

/**
 * Row holder for a goods item showing the title, the original price and a converted yuan price.
 */
final class PreferentialViewHolder {
    ImageView imageView;
    TextView titleView;
    TextView cnyPriceView;
    TextView priceView;

    public PreferentialViewHolder(View view) {
        this.imageView = (ImageView) view.findViewById(R.id.preferential_img);
        this.titleView = (TextView) view.findViewById(R.id.preferential_title);
        this.cnyPriceView = (TextView) view.findViewById(R.id.price1);
        this.priceView = (TextView) view.findViewById(R.id.price2);
    }

    public final void bind(GoodsInfo info) {
        this.titleView.setText(info.title);
        // Only dollar prices get a yuan line; unparsable ones hide it and show the raw text.
        if (info.price.startsWith("$")) {
            String priceRMB = formatRmbPrice(info.price);
            if (priceRMB != null) {
                this.priceView.setText(info.price);
                this.cnyPriceView.setText(priceRMB);
                this.cnyPriceView.setVisibility(View.VISIBLE);
            } else {
                this.cnyPriceView.setVisibility(View.GONE);
                this.priceView.setText(info.price);
            }
        } else {
            this.priceView.setText(info.price);
            this.cnyPriceView.setVisibility(View.GONE);
        }
    }

    private static String formatRmbPrice(String price) {
        if (price.startsWith("$")) {
            price = price.substring(1);
            try {
                // Fixed rate of 6.17; "$10" gives "￥61.70". Parse failures return null.
                return String.format("￥%.2f", Float.parseFloat(price) * 6.170000);
            } catch (Exception e) {
            }
        }
        return null;
    }
}
