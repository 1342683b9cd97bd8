/*
 * Backs a list view of followed anchors and lets the user unfollow one from its row. getView
 * reuses rows through a view holder and binds each one's icon, name, record count, fans count and
 * a badge that depends on the item's type. A tap on a row's follow image calls focusAnchor, which
 * posts the user id, anchor id and type "0" to the URL from HttpClentLinkNet. When the JSON reply
 * has "rt" equal to "1", the item is removed from the list the caller passed in and the view
 * refreshes.
 */
package com.dravovel.hfyt.anchor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFavoriteAnchorAdapter extends BaseAdapter {

	/**
	 * The caller's list reference is kept rather than a copy, so removals in focusAnchor also
	 * change the caller's list.
	 */
	private List<MyFavoriteAnchorActivity.AnchorItem> list;
	private LayoutInflater inflater;
	Context context;
	private ImageLoader imageLoader ;
	public MyFavoriteAnchorAdapter(Context ctx,
			List<MyFavoriteAnchorActivity.AnchorItem> list) {
		// 上下文
		this.context = ctx;
		// 绑定的数据源
		this.list = list;
		// 将xml拆成view的实例 方便后续的具体操作
		inflater = LayoutInflater.from(context);
		
		imageLoader = ImageLoader.getInstance();
			
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so ids shift after an item is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyFavoriteAnchorViewHolder viewHoder;
		// Only a new row is inflated and has its views looked up; a recycled row gets its holder
		// back from the tag.
		if(convertView==null){
			viewHoder = new MyFavoriteAnchorViewHolder();
			convertView = inflater.inflate(R.layout.myanchor_item, parent,	false);
			viewHoder.myfavoriteanchor_icon = (ImageView) convertView.findViewById(R.id.user_photo_img);
			viewHoder.myfavoriteanchor_username = (TextView) convertView.findViewById(R.id.user_name_txt);
			viewHoder.myfavoriteanchor_jiemu_num = (TextView) convertView.findViewById(R.id.jiemu_num);
			viewHoder.myfavoriteanchor_fans_num = (TextView) convertView.findViewById(R.id.fans_num);
			viewHoder.my_focusAnchor = (ImageView) convertView.findViewById(R.id.my_anchor_follow);
			viewHoder.myanchor_item_anchor = (ImageView) convertView.findViewById(R.id.myanchor_item_anchor);

			convertView.setTag(viewHoder);
		} else{
			viewHoder = (MyFavoriteAnchorViewHolder) convertView.getTag();
		}
		viewHoder.my_focusAnchor.setTag("1");
		if(StringUtils.isNotEmpty(list.get(position).getIcon()))
		{
			// Corner radius 150 rounds the icon, and it is cached in memory and on disk so
			// scrolling back does not fetch it again.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
			.displayer(new RoundedBitmapDisplayer(150)).cacheInMemory(true)
			.cacheOnDisk(true).build();
			imageLoader.displayImage(list.get(position).getIcon(), viewHoder.myfavoriteanchor_icon, options);
		}
		viewHoder.myfavoriteanchor_username.setText(list.get(position).getAnchorName());
		viewHoder.myfavoriteanchor_jiemu_num.setText(list.get(position).getRecordNum());
		viewHoder.myfavoriteanchor_fans_num.setText(list.get(position).getFansNum());
		// The badge shows only for type "1". Both branches set visibility, so a recycled row does
		// not keep the badge from a previous item.
		if(list.get(position).getType().equals("1")){
			viewHoder.myanchor_item_anchor.setVisibility(View.VISIBLE);
		}else{
			viewHoder.myanchor_item_anchor.setVisibility(View.GONE);
		}
		// The listener is replaced on every bind, so it always captures this row's current
		// position.
		viewHoder.my_focusAnchor.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String userid = Constants.userMode.getId();
				String anchorId = list.get(position).getAnchorId();
				focusAnchor(userid,anchorId,position);
			}
		});

		return convertView;
	}

	public final class MyFavoriteAnchorViewHolder {
		public ImageView myfavoriteanchor_icon;
		public TextView myfavoriteanchor_username;
		public TextView myfavoriteanchor_jiemu_num;
		public TextView myfavoriteanchor_fans_num;
		public ImageView my_focusAnchor;
		public ImageView myanchor_item_anchor;
	}
	
	public void focusAnchor(String userId, String anchorId, final int position){
		String url = HttpClentLinkNet.getInstants().focusAnchor();
		AjaxParams params = new AjaxParams();
		params.put("userId", userId);
		params.put("anchorId", anchorId);
		params.put("type", "0");
		// The item is captured before the request, so removal is by object. If the list shifts
		// while the request is in flight, the right anchor is still removed.
		final MyFavoriteAnchorActivity.AnchorItem item = list.get(position);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if(t != null && StringUtils.isNotEmpty(t.toString())){
					String js = t.toString();
					try {
						JSONObject jb = new JSONObject(js);
						// Only "rt" equal to "1" changes anything. Any other value, an empty reply
						// or a JSON parse error leaves the list untouched and shows nothing.
						if(jb.getString("rt").equals("1")){
							Toast.makeText(context, "取消关注成功", Toast.LENGTH_SHORT).show();
							// The item is removed first and notifyDataSetChanged comes after, so
							// the list view redraws with the shortened list.
							list.remove(item);
							notifyDataSetChanged();
						}
					} catch (JSONException e) {
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}
}
