/*
 * Binds favorite songs to rows of favorite_song_item in one of two modes chosen by selectMany.
 * Select mode shows the select area and favorite_touch_btn. Normal mode shows the operation button
 * and highlights the name of the playing song. update reorders the shared list in place. Row taps
 * are forwarded by position to the FavoriteOnClick set through setFavoriteClick.
 */
package com.dravovel.hfyt.favorite;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

public class FavoriteAdapter  extends BaseAdapter 
{

	private Context context;
    private LayoutInflater inflater;
    private List<FavoriteMode> favoritelist;
    private boolean selectMany = false;
    
    public FavoriteAdapter(Context c,List<FavoriteMode> slist){
		this.context = c;
		this.inflater = LayoutInflater.from(c);
		// The caller's list is used directly, so getFavorite returns that same object and reorders
		// made by update are visible to the caller.
		this.favoritelist = slist;
	}

    public List<FavoriteMode> getFavorite(){
    	return this.favoritelist;
    }

  	public boolean isSelectMany() {
  		return selectMany;
  	}

  	/**
  	 * Takes effect on the next getView; rows already on screen redraw only after
  	 * notifyDataSetChanged.
  	 */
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
     * Moves the item at start to index down, where down counts positions after the removal: with
     * A,B,C,D, update(0, 2) gives B,C,A,D. Both indexes must be in range, or the list throws
     * IndexOutOfBoundsException.
     */
    public void update(int start,int down)
    {
        //更新列表
        //记录开始的歌曲，添加到移动的位置后，在Start位置移除
        FavoriteMode moveSong = favoritelist.get(start);

        favoritelist.remove(start); //移除Start的对象
        favoritelist.add(down, moveSong); //down位置添加对象

        notifyDataSetChanged();
    }

    public View getView(final int pos, View convertView, ViewGroup parent)
    { 
    	final ViewHolder viewHolder;    
        if(convertView == null)
        {
        	viewHolder = new ViewHolder();
        	convertView = inflater.inflate(R.layout.favorite_song_item, null);
        	viewHolder.selectImg = (ImageView) convertView.findViewById(R.id.favorite_select_img);
        	viewHolder.selectLly = (LinearLayout) convertView.findViewById(R.id.favorite_select_lly);
        	viewHolder.songNameTxt = (TextView) convertView.findViewById(R.id.favorite_item_song_name_txt);
        	viewHolder.albumNameTxt = (TextView) convertView.findViewById(R.id.favorite_item_album_name_txt);
        	viewHolder.operationBtn = (ImageView) convertView.findViewById(R.id.favorite_item_operation_btn);
        	viewHolder.favorite_touch_btn = (ImageView)convertView.findViewById(R.id.favorite_touch_btn);
	        convertView.setTag(viewHolder);
        }else{
        	viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.songNameTxt.setText(favoritelist.get(pos).getSongName());
        if(StringUtils.isNotEmpty(favoritelist.get(pos).getAlbumName())){
            viewHolder.albumNameTxt.setText(favoritelist.get(pos).getAlbumName());
        }else{
        	viewHolder.albumNameTxt.setText("");
        }
        // Every visibility is set in both branches because a recycled row may last have been drawn
        // in the other mode.
        if(selectMany){
        	viewHolder.selectLly.setVisibility(View.VISIBLE);
        	viewHolder.operationBtn.setVisibility(View.GONE);
        	viewHolder.favorite_touch_btn.setVisibility(View.VISIBLE);
			if(favoritelist.get(pos).isSelect()){
				viewHolder.selectImg.setBackgroundResource(R.drawable.check_select);
			}else{
				viewHolder.selectImg.setBackgroundResource(R.drawable.check_noselect);
			}
			viewHolder.songNameTxt.setTextColor(context.getResources().getColor(R.color.c_1b1b1b));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
        }else{
        	viewHolder.selectLly.setVisibility(View.GONE);
        	viewHolder.operationBtn.setVisibility(View.VISIBLE);
        	viewHolder.favorite_touch_btn.setVisibility(View.GONE);
			// Outside select mode the playing song's name uses c_ea5504 and every other name uses
			// c_1b1b1b; the background is transparent in all cases.
			if(favoritelist.get(pos).isPlaying()){
				viewHolder.songNameTxt.setTextColor(context.getResources().getColor(R.color.c_ea5504));
				convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			}else{
				viewHolder.songNameTxt.setTextColor(context.getResources().getColor(R.color.c_1b1b1b));
				convertView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			}
        }
        // Listeners are rebound on every getView so a recycled row reports its current position,
        // not the position it was created for.
        viewHolder.operationBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				favoriteClick.onClickOperation(pos);
			}
		});
        
        viewHolder.selectLly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				favoriteClick.onClickSelcetSong(pos);
			}
		});
        return convertView;  
    }  
    
    //内部类，缓存列表项视图
	private final class ViewHolder{
		public LinearLayout selectLly;
		public ImageView selectImg;
		public TextView songNameTxt;
		public TextView albumNameTxt;
		public ImageView operationBtn;
		public ImageView favorite_touch_btn;
	}
    
	/**
	 * Receives row taps. The listeners call it without a null check, so it must be set before any
	 * row is tapped.
	 */
	private FavoriteOnClick favoriteClick;

	public FavoriteOnClick getFavoriteClick() {
		return favoriteClick;
	}

	public void setFavoriteClick(FavoriteOnClick favoriteClick) {
		this.favoriteClick = favoriteClick;
	}

	public interface FavoriteOnClick{
		public void onClickOperation(int pos);
		public void onClickSelcetSong(int pos);
	}
}
