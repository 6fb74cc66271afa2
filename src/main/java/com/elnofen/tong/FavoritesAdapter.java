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
 * Adapter over a list shared with the activity; changes to that list show after
 * notifyDataSetChanged.
 */
final class FavoritesAdapter extends BaseAdapter {
    final FavoritesActivity activity;
    private ArrayList items;

    @Override
    final public Object getItem(int position) {
        return this.items.get(position);
    }

    final public int getCount() {
        // A null list shows as empty.
        return this.items == null ? 0 : this.items.size();
    }

    public FavoritesAdapter(FavoritesActivity activity, ArrayList items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    final public long getItemId(int arg0) {
        // Every row reports id 0.
        return 0;
    }

    final public GoodsInfo getGoods(int position) {
        return ((GoodsInfo) this.items.get(position));
    }

    @Override
    final public View getView(int position, View convertView, ViewGroup arg2) {
        PreferentialViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(
                    R.layout.preferential_item_layout, null);
            holder = new PreferentialViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (PreferentialViewHolder) convertView.getTag();
        }
        // Rebinds the shared AQuery to this recycled row before loading its image.
        AQuery aqUtil = this.activity.listAq.recycle(convertView);
        GoodsInfo info = (GoodsInfo) this.items.get(position);
        String url = info.simg;
        // An empty url or the literal "null" shows the bundled image instead of a network load.
        if (TextUtils.isEmpty(url) || url.equals("null")) {
            holder.imageView.setImageResource(R.drawable.item_express_img);
        } else {
            Bitmap defaultImg = aqUtil
                    .getCachedImage(R.drawable.item_express_img);
            aqUtil.id(R.id.preferential_img).image(url, true, true, 0, 0,
                    defaultImg, AQuery.FADE_IN_NETWORK);
        }
        holder.bind(info);
        return convertView;
    }
}
