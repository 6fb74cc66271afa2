package com.elnofen.tong;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.haitao.tong.R;
import com.elnofen.tong.data.GoodsInfo;

/**
 * Holder for the paged goods list; one layout serves both the item rows and the footer.
 */
final class PreferentialListHolder {
    ImageView imageView;
    TextView titleView;
    TextView cnyPriceView;
    TextView priceView;
    View contentView;
    View moreView;
    View loadingView;

    public PreferentialListHolder(View view) {
        this.imageView = (ImageView) view.findViewById(R.id.preferential_img);
        this.titleView = (TextView) view.findViewById(R.id.preferential_title);
        this.cnyPriceView = (TextView) view.findViewById(R.id.price1);
        this.priceView = (TextView) view.findViewById(R.id.price2);
        this.contentView = view.findViewById(R.id.preferential_content);
        this.moreView = view.findViewById(R.id.preferential_more);
        this.loadingView = view.findViewById(R.id.loading_progress);
    }

    public final void bind(GoodsInfo info) {
        this.titleView.setText(info.title);
        // Only dollar prices get a converted yuan line; if parsing fails that line is hidden.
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
                // Fixed 6.17 rate, two decimals: "$2.5" gives "￥15.43".
                return String.format("￥%.2f", Float.parseFloat(price) * 6.170000);
            } catch (Exception e) {
            }
        }
        return null;
    }
}
