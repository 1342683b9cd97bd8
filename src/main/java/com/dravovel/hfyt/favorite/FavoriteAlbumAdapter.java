/*
 * Binds favorite albums to rows of favorite_album_item, showing a cover loaded through the app's
 * own ImageLoader, the column name, and controls that depend on selectMany. Select mode shows the
 * select area and favorite_item_arrows. Otherwise the play image and an expand arrow are shown,
 * and taps on the arrow are forwarded as onClickOpenAlbum. update moves an album within the shared
 * list. Taps on play, expand and select are forwarded by position to the FavoriteAlbumOnClick set
 * through setFavoriteClick.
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

import com.dravovel.hfyt.LoaderImage.ImageLoader;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

public class FavoriteAlbumAdapter  extends BaseAdapter 
{

	private Context context;
    private LayoutInflater inflater;
	private ImageLoader imgLoader;
    private List<FavoriteAlbumMode> favoritelist;
    private boolean selectMany = false;
  
	
    public FavoriteAlbumAdapter(Context c,List<FavoriteAlbumMode> slist){
		this.context = c;
		this.inflater = LayoutInflater.from(c);
		// The list is used by reference, so getFavorite and update both work on the caller's own
		// list.
		this.favoritelist = slist;
		imgLoader=ImageLoader.getInstance(3,ImageLoader.Type.LIFO);
	}

    public List<FavoriteAlbumMode> getFavorite(){
    	return this.favoritelist;
    }

  	public boolean isSelectMany() {
  		return selectMany;
  	}

  	public void setSelectMany(boolean selectMany) {
  		this.selectMany = selectMany;
  	}

	@Override
	public int getCount() {
		return favoritelist.size();
	}
	 
	@Override
	public Object getItem(int position) {
		return favoritelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    /**
     * Removes the item at start, then inserts it at down in the shortened list, so A,B,C with
     * update(2, 0) gives C,A,B; indexes out of range throw IndexOutOfBoundsException.
     */
    public void update(int start,int down)
    {
        //更新列表
        //记录开始的歌曲，添加到移动的位置后，在Start位置移除
        FavoriteAlbumMode moveSong = favoritelist.get(start);

        favoritelist.remove(start); //移除Start的对象
        favoritelist.add(down, moveSong); //down位置添加对象

        notifyDataSetChanged();
    }

    public View getView(final int pos, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if(convertView == null)
        {
        	viewHolder = new ViewHolder();
        	convertView = inflater.inflate(R.layout.favorite_album_item, null);
        	viewHolder.selectImg = (ImageView) convertView.findViewById(R.id.favorite_select_img);
        	viewHolder.selectLly = (LinearLayout) convertView.findViewById(R.id.favorite_select_lly);
        	viewHolder.albumIcon = (ImageView) convertView.findViewById(R.id.favorite_album_img);
        	viewHolder.albumNameTxt = (TextView) convertView.findViewById(R.id.favorite_item_album_name_txt);
        	viewHolder.playImg = (ImageView) convertView.findViewById(R.id.favorite_album_play);
        	viewHolder.openAlbumImg = (ImageView) convertView.findViewById(R.id.favorite_item_arrow);
            viewHolder.favorite_item_arrows = (ImageView) convertView.findViewById(R.id.favorite_item_arrows);
            viewHolder.click_intent = (RelativeLayout) convertView.findViewById(R.id.click_intent);
	        convertView.setTag(viewHolder);
        }else {
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        // Resetting to the default image first keeps a recycled row from showing the previous
        // album's cover while the new one loads.
        viewHolder.albumIcon.setImageResource(R.drawable.default_play);
        // Only a non-empty pic is requested; an empty one instead sets the defaults_play
        // background behind the default_play image set above.
        if(!StringUtils.isEmpty(favoritelist.get(pos).getPic())){
        	imgLoader.loadImage(favoritelist.get(pos).getPic(), viewHolder.albumIcon, true,null,0);
        }else{
        	viewHolder.albumIcon.setBackgroundResource(R.drawable.defaults_play);
        }
        
        viewHolder.albumNameTxt.setText(favoritelist.get(pos).getColumnName());
        // The visibility of the select area, play image, expand arrow and favorite_item_arrows is
        // set in both branches, so a recycled row does not keep the other mode's layout.
        if(selectMany){
        	viewHolder.selectLly.setVisibility(View.VISIBLE);
        	viewHolder.playImg.setVisibility(View.GONE);
        	viewHolder.openAlbumImg.setVisibility(View.GONE);
        	viewHolder.favorite_item_arrows.setVisibility(View.VISIBLE);
			if(favoritelist.get(pos).isSelect()){
				viewHolder.selectImg.setBackgroundResource(R.drawable.check_select);
			}else{
				viewHolder.selectImg.setBackgroundResource(R.drawable.check_noselect);
			}
        }else{
            viewHolder.favorite_item_arrows.setVisibility(View.GONE);
        	viewHolder.openAlbumImg.setVisibility(View.VISIBLE);
        	viewHolder.selectLly.setVisibility(View.GONE);
        	viewHolder.playImg.setVisibility(View.VISIBLE);
        	viewHolder.openAlbumImg.setBackgroundResource(R.drawable.expand_style);
        	// The expand listener is attached only outside select mode; in select mode the arrow
        	// is GONE, so a listener left over from an earlier bind cannot be tapped.
        	viewHolder.openAlbumImg.setOnClickListener(new View.OnClickListener() {
    			@Override
    			public void onClick(View v) {
    				favoriteClick.onClickOpenAlbum(pos);
    			}
    		});
        }
        
        // The play and select listeners are rebound on every bind so taps report the row's current
        // position.
        viewHolder.playImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				favoriteClick.onClickPlay(pos);
			}
		});
        
        viewHolder.selectLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				favoriteClick.onClickSelcetAlbum(pos);
			}
		});
        return convertView;  
    }  
    
    //内部类，缓存列表项视图
	private final class ViewHolder{
		public LinearLayout selectLly;
		public ImageView selectImg;
		public ImageView albumIcon;
		public TextView albumNameTxt;
		public ImageView playImg;
		public ImageView openAlbumImg;
        public ImageView favorite_item_arrows;
        public RelativeLayout click_intent;
	}
    
	/**
	 * The row listeners call this directly, so it must be set before any of them can fire.
	 */
	private FavoriteAlbumOnClick favoriteClick;

	public FavoriteAlbumOnClick getFavoriteAlbumClick() {
		return favoriteClick;
	}

	public void setFavoriteClick(FavoriteAlbumOnClick favoriteClick) {
		this.favoriteClick = favoriteClick;
	}

	public interface FavoriteAlbumOnClick{
		public void onClickPlay(int pos);
		public void onClickOpenAlbum(int pos);
		public void onClickSelcetAlbum(int pos);
		public void onClickDrag();
	}
}
