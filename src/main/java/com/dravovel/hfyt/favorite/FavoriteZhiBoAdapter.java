/*
 * Binds a list of CollectZhiBoBean entries to rows that show a cover image, loaded through
 * Universal Image Loader, and a name. In multi-select mode each row also shows a check box;
 * otherwise it shows a favourite toggle and a play button. Clicks are not handled here: they are
 * passed with the row position to the FavoriteAlbumOnClick set through setFavoriteClick, which
 * must be set before a row is clicked. The list belongs to the caller, so update, which
 * FavoriteZhiBoDragListView calls while a row is dragged, reorders that same list in place.
 */
package com.dravovel.hfyt.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

/**
 * 收藏列表专辑
 */
public class FavoriteZhiBoAdapter extends BaseAdapter {
    private Context context;                // 运行上下文
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied: getFavorite hands back the same list, so the caller sees
     * every reorder made by update.
     */
    private List<CollectZhiBoBean> favoritelist;
    private ImageLoader imgLoader;
    /**
     * Chooses which controls getView shows. setSelectMany does not refresh the list, so the change
     * appears only when rows are bound again.
     */
    private boolean selectMany = false;

    public FavoriteZhiBoAdapter(Context context,
                                List<CollectZhiBoBean> slist) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        this.favoritelist = slist;
        // The singleton loader is set up with the default configuration from this adapter's
        // context before any row asks it for an image.
        this.imgLoader = ImageLoader.getInstance();
        this.imgLoader.init(ImageLoaderConfiguration.createDefault(context));

    }

    public List<CollectZhiBoBean> getFavorite() {
        return favoritelist;
    }

    public boolean isSelectMany() {
        return selectMany;
    }

    public void setSelectMany(boolean selectMany) {
        this.selectMany = selectMany;
    }

    public int getCount() {

        return favoritelist.size();
    }

    public Object getItem(int position) {

        return favoritelist.get(position);
    }

    public long getItemId(int position) {

        // The id is the position, so after update moves an entry the same id names a different
        // item.
        return position;
    }

    /**
     * Removes the entry at start, then inserts it at down, counted in the shortened list: with [A,
     * B, C, D], update(0, 2) gives [B, C, A, D]. An index outside the list makes the list throw,
     * and notifyDataSetChanged is not reached.
     */
    public void update(int start, int down) {
        CollectZhiBoBean moveSong = favoritelist.get(start);
        favoritelist.remove(start);
        favoritelist.add(down, moveSong);
        notifyDataSetChanged();
    }

    public View getView(final int pos, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are recycled: a new row is inflated and its views are looked up once, then kept in
        // a ViewHolder tag for later binds.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.favorite_zhibo_item, null);

            viewHolder.selectImg = (ImageView) convertView
                    .findViewById(R.id.favorite_select_img);

            viewHolder.selectLly = (LinearLayout) convertView
                    .findViewById(R.id.favorite_select_lly);

            viewHolder.albumIcon = (ImageView) convertView.findViewById(R.id.favorite_album_img);

            viewHolder.albumNameTxt = (TextView) convertView
                    .findViewById(R.id.favorite_item_album_name_txt);

            viewHolder.openAlbumImg = (ImageView) convertView
                    .findViewById(R.id.favorite_item_arrow);
            viewHolder.click_intent = (RelativeLayout) convertView
                    .findViewById(R.id.click_intent);
            viewHolder.my_favorite_zhibo_play = (ImageView) convertView
                    .findViewById(R.id.my_favorite_zhibo_play);
            viewHolder.favorite_item_arrows = (ImageView) convertView
                    .findViewById(R.id.favorite_item_arrows);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        if (!StringUtils.isEmpty(favoritelist.get(pos).getPic())) {
            this.imgLoader.displayImage(favoritelist.get(pos).getPic(), viewHolder.albumIcon);
        } else {
            // A recycled row may still have a load pending for the previous item, so it is
            // cancelled before the default picture is shown; otherwise the old cover could arrive
            // later and replace it.
            this.imgLoader.cancelDisplayTask(viewHolder.albumIcon);
            viewHolder.albumIcon.setImageDrawable(null);
            viewHolder.albumIcon.setBackgroundResource(R.drawable.default_play);
        }
        viewHolder.albumNameTxt
                .setText(favoritelist.get(pos).getBroadcastingName());
        if (selectMany) {                // 编辑状态下时
            // Both branches set every visibility they depend on, because a recycled row keeps
            // whatever the last bind left.
            viewHolder.selectLly.setVisibility(View.VISIBLE);
            viewHolder.openAlbumImg.setVisibility(View.GONE);
            viewHolder.favorite_item_arrows.setVisibility(View.VISIBLE);
            // A new listener is made on each bind so it carries this bind's pos; reusing the
            // previous one would report the position the row had before.
            viewHolder.selectLly.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    favoriteClick.onClickSelcetAlbum(pos);
                }
            });
            // isSelect decides whether the check image shows as ticked.
            if (favoritelist.get(pos).isSelect()) {
                viewHolder.selectImg
                        .setBackgroundResource(R.drawable.check_select);
            } else {
                viewHolder.selectImg
                        .setBackgroundResource(R.drawable.check_noselect);
            }
        } else {
            viewHolder.favorite_item_arrows.setVisibility(View.GONE);
            viewHolder.openAlbumImg.setVisibility(View.VISIBLE);
            viewHolder.selectLly.setVisibility(View.GONE);

            // When isIs_cancle is true the icon shows collection_no; otherwise it shows
            // collection_yes.
            if (favoritelist.get(pos).isIs_cancle()) {
                viewHolder.openAlbumImg
                        .setBackgroundResource(R.drawable.collection_no);
            } else {
                viewHolder.openAlbumImg
                        .setBackgroundResource(R.drawable.collection_yes);
            }

            // 点击收藏(取消收藏) 回调
            viewHolder.openAlbumImg.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    favoriteClick.onClickOpenAlbum(pos);
                }
            });

            //播放直播
            viewHolder.my_favorite_zhibo_play.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    favoriteClick.onClickPlay(v, pos);
                }
            });
        }
        return convertView;
    }

    /**
     * Caches the looked-up child views of one row and is stored as that row's tag.
     */
    private final class ViewHolder {
        public LinearLayout selectLly;
        public ImageView selectImg;
        public TextView albumNameTxt;
        public ImageView openAlbumImg;
        public ImageView albumIcon;
        public RelativeLayout click_intent;
        public ImageView my_favorite_zhibo_play;
        public ImageView favorite_item_arrows;
    }

    public interface FavoriteAlbumOnClick {

        public abstract void onClickOpenAlbum(int pos);

        public abstract void onClickSelcetAlbum(int pos);

        public abstract void onClickDrag();

        public abstract void onClickPlay(View v, int pos);
    }

    /**
     * Null until setFavoriteClick is called. Each click listener reads it at click time, not at
     * bind time.
     */
    private FavoriteAlbumOnClick favoriteClick;

    public FavoriteAlbumOnClick getFavoriteAlbumClick() {
        return favoriteClick;
    }

    public void setFavoriteClick(FavoriteAlbumOnClick favoriteClick) {
        this.favoriteClick = favoriteClick;
    }
}
