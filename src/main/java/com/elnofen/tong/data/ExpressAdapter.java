/*
 * Binds a list of ExpressInfo entries to list_item_express rows in an Android list. getView reuses
 * recycled rows through an ExpressViewHolder kept in the view's tag and loads the logo through
 * AQuery. It resets every styled property on each call, so a reused row never keeps the previous
 * carrier's look. The item list arrives through setItems and is read in place.
 */
package com.elnofen.tong.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.haitao.tong.R;

import java.util.ArrayList;

public final class ExpressAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held exactly as passed to setItems, so later changes to that list show up here; it is null
     * until then, which getCount reports as zero items.
     */
    private ArrayList items;
    private AQuery aq;

    @Override
    public final Object getItem(final int position) {
        return items.get(position);
    }

    public ExpressAdapter(final Context ctx, final AQuery aq) {
        this.context = ctx;
        this.aq = aq;
    }

    public final void setItems(final ArrayList items) {
        this.items = items;
    }

    @Override
    public final int getCount() {
        return (items == null) ? 0 : items.size();
    }

    /**
     * Casts the raw item to ExpressInfo, so the list may hold only ExpressInfo entries.
     */
    public final ExpressInfo getExpress(final int position) {
        return (ExpressInfo) this.items.get(position);
    }

    @Override
    public final long getItemId(final int position) {
        // Always 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View ret;
        ExpressViewHolder holder;
        AQuery aq2;
        if (convertView == null) {
            ret = LayoutInflater.from(context).inflate(R.layout.list_item_express, null);
            holder = new ExpressViewHolder(this, ret);
            ret.setTag(holder);
        } else {
            ret = convertView;
            holder = (ExpressViewHolder) ret.getTag();
        }
		// recycle points the shared AQuery at this row, so the id lookups below resolve inside it.
		aq2 = aq.recycle(ret);
        ExpressInfo express = (ExpressInfo) items.get(position);
        String logo_url = express.logo_url;

        // The literal text "null" is treated like a missing URL and shows the bundled placeholder.
        if (!TextUtils.isEmpty(logo_url) && !logo_url.equals("null")) {
            Bitmap bm = aq2.getCachedImage(R.drawable.item_express_img);
            // While AQuery says loading should wait, such as during a fling, only the cached
            // placeholder bitmap is shown. Otherwise the URL is fetched with memory and file
            // caching, falling back to item_express_img.
            if (aq2.shouldDelay(position, ret, parent, logo_url)) {
                aq2.id(R.id.express_icon).image(bm, 0.0F);
            } else {
                aq2.id(R.id.express_icon).image(logo_url, true, true, 0, R.drawable.item_express_img, bm,
                        0, 0.0F);
            }
        } else {
            holder.icon.setImageResource(R.drawable.item_express_img);
        }
        holder.nameText.setText(express.name);
        // Bold and color are set in both branches because a recycled row still carries the last
        // item's paint and color.
        if (express.isbold) {
            holder.nameText.getPaint().setFakeBoldText(true);
        } else {
            holder.nameText.getPaint().setFakeBoldText(false);
        }
        // A color of 0 falls back to DEFAULT_COLOR; the ExpressInfo constructor already starts
        // color there.
        if (express.color != 0) {
            holder.nameText.setTextColor(express.color);
        } else {
            holder.nameText.setTextColor(ExpressInfo.DEFAULT_COLOR);
        }
        // A carrier with queryable 1 shows its subtitle unless it is empty or the text "null"; any
        // other queryable value shows a fixed not-supported notice instead.
        if (express.queryable == 1) {
            if (TextUtils.isEmpty(express.subtitle) || TextUtils.equals("null", express.subtitle)) {
                holder.subtitleText.setVisibility(View.GONE);
            } else {
                holder.subtitleText.setVisibility(View.VISIBLE);
                holder.subtitleText.setText(express.subtitle);
            }
        } else {
            holder.subtitleText.setVisibility(View.VISIBLE);
            holder.subtitleText.setText("暂不支持查询");
        }
        if (express.hasqr == 1) {
            holder.qrView.setVisibility(View.VISIBLE);
        } else {
            holder.qrView.setVisibility(View.GONE);
        }
        // Stores the bound ExpressInfo under the app_name key so code holding the row view can
        // read it back with getTag.
        holder.itemView.setTag(R.string.app_name, express);
        return ret;
    }
}
