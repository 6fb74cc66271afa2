/*
 * Feeds the info tab's list. When the activity has no sub infos, row 0 is a fixed header and each
 * later row i shows infos[i - 1]; otherwise rows map one to one to infos. Each item row takes its
 * title color, bold state, texts and arrow from its Info. Row views are reused through ItemHolder.
 */
package com.elnofen.tong;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.haitao.tong.R;
import com.elnofen.tong.data.Info;

import java.util.ArrayList;

final class SubInfoAdapter extends BaseAdapter {
    final TabInfoActivity activity;
    /**
     * Used for the header title only; item rows use their Info color or Info.DEFAULT_COLOR.
     */
    int highlightColor = Color.parseColor("#dc5303");
    ArrayList infos;

    public SubInfoAdapter(TabInfoActivity activity, ArrayList infos) {
        this.activity = activity;
        this.infos = infos;
    }

    public final int getCount() {
        // without sub infos, an extra header row comes first
        if (activity.mSubInfos == null) {
            // An empty or null list gives 0 rows rather than a lone header. For example, 3 infos
            // give 4 rows.
            if (infos != null && infos.size() != 0)
                return 1 + infos.size();
            else
                return 0;
        }
        if (infos != null)
            return infos.size();
        else
            return 0;
    }

    public final Object getItem(int i) {
        // This uses the raw position with no header shift, unlike getView.
        return infos.get(i);
    }

    public final long getItemId(int i) {
        return 0L;
    }

    public final View getView(int i, View view, ViewGroup viewgroup) {

        ItemHolder holder;

        if (view == null) {
            // Views are looked up only for new rows; a recycled row brings its holder through its
            // tag.
            view = LayoutInflater.from(activity).inflate(R.layout.sub_info_item_layout, null);
            holder = new ItemHolder();
            holder.arrowView = view.findViewById(R.id.sub_info_arrow);
            holder.titleView = (TextView) view.findViewById(R.id.sub_info_name);
            holder.textView = (TextView) view.findViewById(R.id.sub_info_text);
            holder.numberView = (TextView) view.findViewById(R.id.number_tag);
            holder.firstShowView = view.findViewById(R.id.first_show_tag);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }

        if (i == 0 && activity.mSubInfos == null) {
            holder.titleView.setText("\u4F18\u60E0\u901F\u9012");
            holder.titleView.setTextColor(highlightColor);
            holder.textView.setText("\u6700\u65B0\u3001\u6700\u4FBF\u5B9C\u7684\u6D77\u5916\u4F18\u60E0\u4FE1\u606F");
            holder.arrowView.setVisibility(View.VISIBLE);
            // With no unread items, the count badge is hidden and the first-show tag follows the
            // static mIsFirstSHow flag. Otherwise the count is shown and the tag is hidden.
            if (activity.mUnreadNumber == 0) {
                holder.numberView.setVisibility(View.GONE);
                holder.firstShowView.setVisibility(TabInfoActivity.mIsFirstSHow ? View.VISIBLE : View.GONE);
                return view;
            }
            holder.numberView.setText(String.valueOf(activity.mUnreadNumber));
            holder.numberView.setVisibility(View.VISIBLE);
            holder.firstShowView.setVisibility(View.GONE);
            return view;
        }
        int j;
        if (activity.mSubInfos == null)
            j = i - 1;
        else
            j = i;
        // The badge and tag are reset here because a reused view may have been the header row.
        holder.numberView.setVisibility(View.GONE);
        holder.firstShowView.setVisibility(View.GONE);
        Info info = (Info) infos.get(j);
        // A zero color falls back to the default. Bold is set both ways, so a reused view does not
        // keep the previous row's style.
        if (info.color != 0)
            holder.titleView.setTextColor(info.color);
        else
            holder.titleView.setTextColor(Info.DEFAULT_COLOR);
        if (info.isbold)
            holder.titleView.getPaint().setFakeBoldText(true);
        else
            holder.titleView.getPaint().setFakeBoldText(false);
        holder.titleView.setText(info.title);
        holder.textView.setText(info.text);
        // A direct URL that is empty or the literal "null" counts as absent; only then is the
        // arrow shown, otherwise it becomes invisible but keeps its space.
        if (!TextUtils.isEmpty(info.directUrl)
                && !TextUtils.equals("null", info.directUrl))
            holder.arrowView.setVisibility(View.INVISIBLE);
        else
            holder.arrowView.setVisibility(View.VISIBLE);
        return view;
    }
}
