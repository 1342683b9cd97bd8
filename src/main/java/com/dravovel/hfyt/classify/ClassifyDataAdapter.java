/*
 * Adapts a list of ClassifyItem rows into views for one column of the category screen. The
 * constructor builds one DisplayImageOptions set and initialises the shared Universal Image Loader
 * singleton; getView then reuses both for every row. Each call to getView inflates a fresh row and
 * fills in its title and picture. The row's background alternates by position. The separator is
 * hidden for the right-hand column. The picture comes from the item's largest logo URL, or from
 * the live-radio icon for the entry with channelId "-1".
 */
package com.dravovel.hfyt.classify;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.image.ImageLoader1;
import com.dravovel.hfyt.mode.ClassifyItem;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class ClassifyDataAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, so the caller can clear and refill this list in place and then call
     * notifyDataSetChanged to redraw it.
     */
    private ArrayList<ClassifyItem> items;
    private LayoutInflater inflater;
    private ImageLoader1 imgLoader;
    /**
     * True for the right-hand column; it hides the classify_separate view in every row.
     */
    private boolean isRight = false;
    /**
     * Shows default_play while loading, for an empty URI and on failure. Loaded images are cached
     * in memory and on disc and decoded as RGB_565, which uses two bytes per pixel.
     */
    private DisplayImageOptions option;
    private ImageLoader imageLoader = ImageLoader.getInstance();

    public ClassifyDataAdapter(Context context, ArrayList<ClassifyItem> ci, boolean ir) {
        this.context = context;
        this.items = ci;
        this.inflater = LayoutInflater.from(context);
        imgLoader = ImageLoader1.getInstance(context);
        isRight = ir;

        option = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_play)
                .showImageForEmptyUri(R.drawable.default_play)
                .showImageOnFail(R.drawable.default_play).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Initialises the shared singleton with a default configuration before any displayImage
        // call made through this adapter.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
    }

    @Override
    public int getCount() {
        return items.size() ;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row's position doubles as its id, so ids are only stable while the list order stays
        // the same.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = new ViewHolder();
        // A new row is inflated on every call, so each row's views are set up from scratch.
        View view = inflater.inflate(R.layout.classify_item, null);
        vh.view = view.findViewById(R.id.classify_separate);
        vh.rl = (RelativeLayout) view.findViewById(R.id.classify_i);
        vh.tv = (TextView) view.findViewById(R.id.classify_tv);
        vh.iv = (ImageView) view.findViewById(R.id.classify_iv);
        view.setTag(vh);
        if (isRight) {
            vh.view.setVisibility(View.GONE);
        }
        // Alternates backgrounds: positions 0, 2, 4 get style_1 and positions 1, 3 get style_2.
        int p = position % 2;
        if (p == 0) {
            vh.rl.setBackgroundResource(R.drawable.classify_item_style_1);
        } else {
            vh.rl.setBackgroundResource(R.drawable.classify_item_style_2);
        }
        vh.tv.setText(items.get(position).getTitle());
        // A non-empty max-size logo URL always takes precedence over the live-radio icon.
        if (!StringUtils.isEmpty(items.get(position).getImgMaxUrl())){
            imageLoader.displayImage(items.get(position).getImgMaxUrl(), vh.iv,option);
        } else {
            // "-1" marks the live-radio entry the fragment inserts. Other items without a URL keep
            // the image view as inflated.
            if ("-1".equals(items.get(position).getChannelId())) {
                vh.iv.setBackgroundResource(R.drawable.zhibo_icon);
                vh.iv.setImageResource(R.drawable.zhibo_icon);
            }
        }
        return view;
    }

    /**
     * Groups the four child views of classify_item and is stored as the row's tag.
     */
    public final class ViewHolder {

        public RelativeLayout rl;
        public View view;
        public TextView tv;
        public ImageView iv;

    }
}
