package com.elnofen.tong;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.androidquery.AQuery;
import com.haitao.tong.R;
import com.elnofen.tong.data.ExpressInfo;

/**
 * List adapter over the activity's mSearchInfos; reads the activity's list live, so the activity
 * must call notifyDataSetChanged after changing it.
 */
final class ExpressSelectAdapter extends BaseAdapter {
    final ExpressSelectActivity activity;

    ExpressSelectAdapter(ExpressSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    final public Object getItem(int position) {
        return activity.mSearchInfos.get(position);
    }

    @Override
    final public int getCount() {
        // A null list shows as empty rather than throwing.
        return this.activity.mSearchInfos == null ? 0 : this.activity.mSearchInfos.size();
    }

    @Override
    final public long getItemId(int arg0) {
        // Every row reports id 0, so stable ids are not available from this adapter.
        return 0;
    }

    @Override
    final public View getView(int position, View convertView, ViewGroup arg2) {
        ExpressItemHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.activity).inflate(R.layout.express_item_layout, null);
            holder = new ExpressItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ExpressItemHolder) convertView.getTag();
        }
        // Binds the shared AQuery to this recycled row so image loads target the row now shown.
        AQuery aqUtil = this.activity.listAq.recycle(convertView);
        ExpressInfo info = (ExpressInfo) getItem(position);
        String url = info.logo_url;
        // Missing logos can arrive as the literal text "null"; both cases fall back to the bundled
        // image.
        if (TextUtils.isEmpty(url) || url.equals("null")) {
            holder.logoView.setImageResource(R.drawable.item_express_img);
        } else {
            Bitmap defaultImg = aqUtil.getCachedImage(R.drawable.item_express_img);
            // While the list is flinging, shows only the placeholder and defers the network load.
            if (aqUtil.shouldDelay(position, convertView, arg2, url)) {
                aqUtil.id(R.id.item_express_img).image(defaultImg, 0f);
            } else {
                aqUtil.id(R.id.item_express_img).image(url, true, true, 0, R.drawable.item_express_img, defaultImg, 0, 0f);
            }
        }
        holder.itemView.setTag(R.id.title_text, info);
        holder.nameView.setText(info.name);
        // queryable 1 shows the optional subtitle; any other value forces the "not supported"
        // text.
        if (info.queryable == 1) {
            if (TextUtils.isEmpty(info.subtitle) || TextUtils.equals("null", info.subtitle)) {
                holder.subtitleView.setVisibility(View.GONE);
            } else {
                holder.subtitleView.setVisibility(View.VISIBLE);
                holder.subtitleView.setText(info.subtitle);
            }
        } else {
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.subtitleView.setText("暂不支持查询");
        }
        if (info.hasqr == 1) {
            holder.qrView.setVisibility(View.VISIBLE);
        } else {
            holder.qrView.setVisibility(View.GONE);
        }
        // The item is tagged under two keys, title_text and app_name; readers may use either.
        holder.itemView.setTag(R.string.app_name, info);
        return convertView;
    }
}
