package com.elnofen.tong;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.haitao.tong.R;
import com.elnofen.tong.data.GoodsInfo;

import java.util.ArrayList;

/**
 * Paged goods list; keeps its own copy of the items and adds a trailing load-more footer row.
 */
final class PreferentialListAdapter extends BaseAdapter {
    final PreferentialListActivity activity;
    private ArrayList items = new ArrayList();

    @Override
    final public Object getItem(int position) {
        return this.items.get(position);
    }

    public PreferentialListAdapter(PreferentialListActivity activity, ArrayList items) {
        this.activity = activity;
        // Copies the initial items, so later changes to the caller's list are not shown.
        this.items.addAll(items);
    }

    final public void addItems(ArrayList items) {
        if (this.items != null) {
            this.items.addAll(items);
        } else {
            // The list would only be null if set so elsewhere; then the given list is adopted
            // directly.
            this.items = items;
        }
        notifyDataSetChanged();
    }

    final public void clearItems() {
        if (this.items != null) {
            this.items.clear();
            notifyDataSetChanged();
        }
    }

    // One extra row at the end for the "load more" footer
    final public int getCount() {
        // An empty list shows nothing, not even the footer.
        if (this.items == null || this.items.size() == 0) {
            return 0;
        }
        return this.items.size() + 1;
    }

    @Override
    final public long getItemId(int arg0) {
        return 0;
    }

    final public GoodsInfo getGoods(int position) {
        return ((GoodsInfo) this.items.get(position));
    }

    @Override
    final public View getView(int position, View convertView, ViewGroup arg2) {
        PreferentialListHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(
                    R.layout.preferential_item_layout, null);
            holder = new PreferentialListHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PreferentialListHolder) convertView.getTag();
        }
        AQuery aqUtil = this.activity.listAq.recycle(convertView);
        // The last position is the footer and is not an item index; reading items there would
        // overflow.
        if (position != getCount() - 1) {
            GoodsInfo info = (GoodsInfo) this.items.get(position);
            String url = info.simg;
            if (TextUtils.isEmpty(url) || url.equals("null")) {
                holder.imageView.setImageResource(R.drawable.item_express_img);
            } else {
                Bitmap defaultImg = aqUtil
                        .getCachedImage(R.drawable.item_express_img);
                aqUtil.id(holder.imageView).image(url, true, true, 0, 0,
                        defaultImg, 0);
            }
            holder.contentView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the footer's space while hiding it in content rows.
            holder.moreView.setVisibility(View.INVISIBLE);
            holder.bind(info);
        } else {
            holder.contentView.setVisibility(View.GONE);
            // The footer shows only while more pages can load, and the spinner only during a load.
            if (this.activity.mLoadMoreEnable) {
                holder.moreView.setVisibility(View.VISIBLE);
                if (this.activity.mLoadingMore) {
                    holder.loadingView.setVisibility(View.VISIBLE);
                } else {
                    holder.loadingView.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.moreView.setVisibility(View.INVISIBLE);
            }
        }
        return convertView;
    }
}
