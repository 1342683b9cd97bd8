/*
 * Binds each ZhiBo entry to a row that shows its name and provider name over a default logo.
 * Inflated rows are reused through a ViewHolder kept as the view's tag. The adapter reads the list
 * it was given directly, so the owner must call notifyDataSetChanged after changing that list. The
 * row whose index equals selectId gets a flat highlight background.
 */
package com.dravovel.hfyt.zhibo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.loadimg.imagecache.ImageCache;
import com.dravovel.hfyt.mode.ZhiBo;

import java.util.List;

/**
 * 直播内容adapter
 */
public class ZhiBoXJContentAdapter extends BaseAdapter {

    private List<ZhiBo> fms;
    private LayoutInflater inflater;
    private ViewHolder holder = null;
    private Context context;
    /**
     * -1 highlights no row, since list positions start at 0.
     */
    private int selectId = -1;
    private ImageCache imageCache;

    public ZhiBoXJContentAdapter(Context con, List<ZhiBo> list) {
        this.context = con;
        this.fms = list;
        this.inflater = LayoutInflater.from(this.context);

        imageCache = ImageCache.getInstance(context);
    }

    public int getSelectId() {
        return selectId;
    }

    public void setSelectId(int selectId) {
        this.selectId = selectId;
    }

    @Override
    public int getCount() {
        return fms.size();
    }

    @Override
    public Object getItem(int position) {
        return fms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an entry's id changes if the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view already carries its ViewHolder as its tag, so the findViewById lookups
        // run only for newly inflated rows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.zhibo_xj_content_item, null);
            holder.zhiboItemLly = (LinearLayout) convertView
                    .findViewById(R.id.zhibo_item_lly);
            holder.iv = (ImageView) convertView
                    .findViewById(R.id.zb_content_logo);
            holder.name = (TextView) convertView
                    .findViewById(R.id.zb_content_Name);
            holder.fm = (TextView) convertView.findViewById(R.id.zb_content_fm);
            holder.zhiboDyLly = (LinearLayout) convertView
                    .findViewById(R.id.zb_dy_lly);
            holder.zhiboDyImg = (ImageView) convertView
                    .findViewById(R.id.zb_dy_btn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Parses the entry's id as an integer on every bind; a non-numeric id throws
        // NumberFormatException before the row is filled.
        Integer entityType = Integer.valueOf(fms.get(position).getId());
        holder.iv.setBackgroundResource(R.drawable.default_play);

        // The subscribe controls are hidden on every bind, so a recycled row never shows them.
        holder.zhiboDyImg.setVisibility(View.GONE);
        holder.zhiboDyLly.setVisibility(View.GONE);

        // Both branches set the background, so a recycled row does not keep the highlight from the
        // position it showed before.
        if (selectId == position) {
            holder.zhiboItemLly.setBackgroundResource(R.color.c_e9e9e9);
        } else {
            holder.zhiboItemLly
                    .setBackgroundResource(R.drawable.list_item_style_bg);
        }
        holder.name.setText(fms.get(position).getName());
        holder.fm.setText(fms.get(position).getProviderName());

        return convertView;
    }

    private class ViewHolder {
        public TextView name;
        public TextView fm;
        public ImageView iv;
        public LinearLayout zhiboDyLly;
        public ImageView zhiboDyImg;
        public LinearLayout zhiboItemLly;
    }
}
