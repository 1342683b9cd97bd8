/*
 * Renders each ChoicenessTypeMode section as a row with a title, a "more" link, and either a grid
 * or a list of its AlbumMode entries, and turns taps into activity launches. getView binds a fresh
 * or recycled row through ViewHolder, then picks grid or list by the section's layout value and
 * installs a new child adapter and click handlers. The section's type string decides which
 * activity opens and which extras it gets, both for the "more" link and for item taps. Play
 * requests from the child adapters, and list taps in type "5" sections, are all forwarded to the
 * one MZhuanJiPaly held here, so the host must set it through setZhuanJiPlay before such taps
 * happen.
 */
package com.dravovel.hfyt.choiceness;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.choiceness.ChoicenessGridViewAdapter.IZhuanJiPaly;
import com.dravovel.hfyt.choiceness.ChoicenessListViewAdapter.IZhuanJiPalys;
import com.dravovel.hfyt.classifycontent.AlbumMode;
import com.dravovel.hfyt.classifycontent.ClassifyContentActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.eventlist.EventListActivity;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.jincai.MyGridView;
import com.dravovel.hfyt.musichtml.MusicHtmlActivity;
import com.dravovel.hfyt.photonews.PhotoNewsActivity;
import com.dravovel.hfyt.single.SingleActivity;
import com.dravovel.hfyt.user_action.UploadUserAction;
import com.dravovel.hfyt.zhuanji.ZhuanJiActivity;

import java.util.List;

/**
 * Adapter over the section list given to the constructor; that list is kept by reference, so
 * changes to it show up only after this adapter is notified.
 */
public class ChoicenessTypeAdapter extends BaseAdapter{
	private List<ChoicenessTypeMode> tyList;
	private LayoutInflater layoutInflater;
	private Context context;
	/**
	 * Overwritten by every grid or list item tap with the tapped album; shared by all rows, so it
	 * only ever holds the most recent selection.
	 */
	private AlbumMode selectedAlbum;
	
	/**
	 * Reassigned on every grid-layout bind, so this field refers only to the adapter of the last
	 * grid row bound; each row's own adapter stays attached to its MyGridView.
	 */
	private ChoicenessGridViewAdapter itemAdapter;
	/**
	 * Reassigned on every list-layout bind in the same way, holding only the last list row's
	 * adapter.
	 */
	private ChoicenessListViewAdapter listViewAdapter;
	
	
	/**
	 * The list must not be null, since getCount calls size on it directly.
	 */
	public ChoicenessTypeAdapter(Context con,List<ChoicenessTypeMode> list) {
		this.context = con;
		this.layoutInflater = LayoutInflater.from(con);
		this.tyList = list;
	}
	@Override
	public int getCount() {
		return tyList.size();
	}

	@Override
	public Object getItem(int position) {
		return tyList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items move in the list.
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// A new row is inflated and its four views are looked up once; a recycled row reuses the
		// holder stored in its tag.
		if(convertView == null) {
			viewHolder = new ViewHolder();
			// Inflating with a null parent drops the root's layout params, which is what the
			// InflateParams lint warning is about and why it is suppressed above.
			convertView = layoutInflater.inflate(R.layout.choiceness_type_item, null);
			viewHolder.choiceName = (TextView) convertView.findViewById(R.id.choice_title_txt);
			viewHolder.choiceMore = (TextView) convertView.findViewById(R.id.choice_con_more);
			viewHolder.choiceGridView = (MyGridView) convertView.findViewById(R.id.choiceness_content_gridview);
			viewHolder.listView = (NewListView) convertView.findViewById(R.id.choiceness_content_listview);
			convertView.setTag(viewHolder);
		}else {
				viewHolder = (ViewHolder) convertView.getTag();
		}
			viewHolder.choiceName.setText(tyList.get(position).getName());
			// A new listener replaces the old one on every bind, so a recycled row always acts for
			// the position it now shows.
			viewHolder.choiceMore.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// Type "1" opens classified content, "2" and "6" the album screen, "3" the
					// event list, "4" photo news and "5" the live grid; any other type does
					// nothing.
					final String type = tyList.get(position).getType();
					String name = tyList.get(position).getName();
					tyList.get(position).getChanneled();
					String CategoryId = tyList.get(position).getCategoryId();
					if("1".equals(type)) {
						Intent intent = new Intent(context, ClassifyContentActivity.class);
						intent.putExtra("classifyTitle", name);
						intent.putExtra("channelId", CategoryId);
						context.startActivity(intent);
					}else if("2".equals(type)) {
						Intent intent=new Intent(context,ZhuanJiActivity.class);
						intent.putExtra("fromtab", true);
						intent.putExtra("atypeId", CategoryId);//栏目id
						intent.putExtra("firstin", true);
						intent.putExtra("titleName", name);
						intent.putExtra("providerType", "");
						intent.putExtra("providerCode", "-2");
						intent.putExtra("providerLogo","");
						intent.putExtra("noshare", true);
						context.startActivity(intent);
					}else if("3".equals(type)) {//活动
						Intent intent=new Intent(context,EventListActivity.class);
						intent.putExtra("categoryId", CategoryId);
						intent.putExtra("titleName", name);
						context.startActivity(intent);
					}else if("4".equals(type)) {//图片新闻
						Intent intent=new Intent(context,PhotoNewsActivity.class);
						intent.putExtra("categoryId", CategoryId);
						intent.putExtra("titleName", name);
						context.startActivity(intent);
					}else if("5".equals(type)) { //直播
							// The first album's provider id is passed only when the list is
							// non-null, non-empty and its first entry is non-null; an empty album
							// list, for example, falls to the else branch and sends provider code
							// "0".
							if(tyList.get(position).getAlbumlist() != null && tyList.get(position).getAlbumlist().size() > 0 && tyList.get(position).getAlbumlist().get(0) != null ) {
								final Intent intent = new Intent(context, ZhiBoGridViewActivity.class);
								intent.putExtra("providerCode", tyList.get(position).getAlbumlist().get(0).getProviderId());
								intent.putExtra("titleName", name);
								context.startActivity(intent);
							}else {
								Intent intent = new Intent(context, ZhiBoGridViewActivity.class);
								intent.putExtra("providerCode", "0");
								intent.putExtra("titleName", name);
								context.startActivity(intent);
							}
					}else if("6".equals(type)) {//专辑
						Intent intent=new Intent(context,ZhuanJiActivity.class);
						intent.putExtra("fromtab", true);
						intent.putExtra("atypeId", CategoryId);//栏目id
						intent.putExtra("firstin", true);
						intent.putExtra("titleName", name);
						intent.putExtra("providerType", "");
						intent.putExtra("providerCode", "-2");
						intent.putExtra("providerLogo","");
						intent.putExtra("noshare", true);
						// This extra is the only difference between the type "6" intent and the
						// type "2" intent above.
						intent.putExtra("localCloumn", true);
						context.startActivity(intent);
					}	
				}
			});
			// These finals are captured by the item click handlers below, so each handler uses the
			// section that was bound when it was created.
			final List<AlbumMode> itemlist = tyList.get(position).getAlbumlist();
			final String titleName = tyList.get(position).getName();
			final String type = tyList.get(position).getType();
			// Layout "0" shows the grid and hides the list; any other value does the reverse.
			// getLatout must not return null here, or equals throws.
			if(tyList.get(position).getLatout().equals("0")) {
				viewHolder.choiceGridView.setVisibility(View.VISIBLE);
				viewHolder.listView.setVisibility(View.GONE);
				// A fresh child adapter is built on each bind, recycled rows included, so the grid
				// always shows this section's albums.
				itemAdapter = new ChoicenessGridViewAdapter(context, itemlist, type);
				viewHolder.choiceGridView.setAdapter(itemAdapter);
				viewHolder.choiceGridView.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int pos, long id) {
						// Types "1", "2" and "6" open the single-album screen and log the tap
						// under the tag ChoicenessTypeAdapter_1; the grid has no branch for type
						// "5", so such taps do nothing here.
						if("1".equals(type) || "6".equals(type) || "2".equals(type)) {
								// The album is read through parent's adapter rather than itemlist,
								// so it is the entry the grid actually shows at pos.
								selectedAlbum = (AlbumMode) ((ChoicenessGridViewAdapter)parent.getAdapter()).getItem(pos);
								Intent intent = new Intent(context, SingleActivity.class);
								intent.putExtra("zjId", selectedAlbum.getAlbumId());
								intent.putExtra("zjName", selectedAlbum.getAlbumName());
								intent.putExtra("zjPic", "");
								intent.putExtra("providerCode", selectedAlbum.getProviderId());
								intent.putExtra("titleName", titleName);
								intent.putExtra("providerType", "");
								intent.putExtra("providerName", selectedAlbum.getProviderName());
								intent.putExtra("providerLogo", "-2");
								intent.putExtra("clumnId", selectedAlbum.getAlbumId());
								intent.putExtra("isTab", true);
								UploadUserAction.UploadAction("0", selectedAlbum.getAlbumId(), selectedAlbum.getProviderId(), "3", "ChoicenessTypeAdapter_1");
								context.startActivity(intent);
						}else if("3".equals(type)) {
							selectedAlbum = (AlbumMode) ((ChoicenessGridViewAdapter)parent.getAdapter()).getItem(pos);
							// Grid event links go under the /radio/coampaign_detail/ path; when
							// the user is logged in and userMode is set, the phone is added as one
							// more segment, so a link value abc becomes BaseAddr +
							// /radio/coampaign_detail/abc/ + phone.
							String linkUrl =  HttpClentLinkNet.BaseAddr + "/radio/coampaign_detail/" + selectedAlbum.getLinkUrl();
							if(Constants.isLogin && Constants.userMode != null) {
								linkUrl =  HttpClentLinkNet.BaseAddr + "/radio/coampaign_detail/" + selectedAlbum.getLinkUrl() + "/" + Constants.userMode.getPhone();
							}
							Intent intent = new Intent(context, MusicHtmlActivity.class);
							intent.putExtra("htmlurl", linkUrl);
							intent.putExtra("htmltitle", selectedAlbum.getAlbumName());
							intent.putExtra("providerLogo", "-2");
							intent.putExtra("eventid", selectedAlbum.getId());
							intent.putExtra("imgurl", selectedAlbum.getLogo());
							intent.putExtra("time", selectedAlbum.getCreateTime());
							// Event taps pass type "2" and photo news taps pass type "1";
							// otherwise the MusicHtmlActivity extras for the two are the same.
							intent.putExtra("type", "2");
							context.startActivity(intent);
						}else if("4".equals(type)) {
							selectedAlbum = (AlbumMode) ((ChoicenessGridViewAdapter)parent.getAdapter()).getItem(pos);
							String linkUrl =  HttpClentLinkNet.BaseAddr + selectedAlbum.getLinkUrl();
							Intent intent = new Intent(context, MusicHtmlActivity.class);
							intent.putExtra("htmlurl", linkUrl);
							intent.putExtra("htmltitle", selectedAlbum.getAlbumName());
							intent.putExtra("providerLogo", "-2");
							intent.putExtra("eventid", selectedAlbum.getId());
							intent.putExtra("imgurl", selectedAlbum.getLogo());
							intent.putExtra("time", selectedAlbum.getCreateTime());
							intent.putExtra("type", "1");
							context.startActivity(intent);
						}
					}
				});
				itemAdapter.notifyDataSetChanged();
				//播放
				itemAdapter.setZhuanJiPlay(new IZhuanJiPaly() {
					@Override
					public void play(AlbumMode album, View view) {
						zhuanJiPlay.play(album, view);
					}
				});
			}else {
				viewHolder.choiceGridView.setVisibility(View.GONE);
				viewHolder.listView.setVisibility(View.VISIBLE);
				listViewAdapter = new ChoicenessListViewAdapter(context, itemlist, type);
				viewHolder.listView.setAdapter(listViewAdapter);
				viewHolder.listView.setOnItemClickListener(new OnItemClickListener() {
					// This position shadows getView's position and is the index of the tapped item
					// within the list.
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						if("1".equals(type) || "6".equals(type) || "2".equals(type)) {
								selectedAlbum = (AlbumMode) ((ChoicenessListViewAdapter)parent.getAdapter()).getItem(position);
								Intent intent = new Intent(context, SingleActivity.class);
								intent.putExtra("zjId", selectedAlbum.getAlbumId());
								intent.putExtra("zjName", selectedAlbum.getAlbumName());
								intent.putExtra("zjPic", "");
								intent.putExtra("providerCode", selectedAlbum.getProviderId());
								intent.putExtra("titleName", titleName);
								intent.putExtra("providerType", "");
								intent.putExtra("providerName", selectedAlbum.getProviderName());
								intent.putExtra("providerLogo", "-2");
								intent.putExtra("clumnId", selectedAlbum.getAlbumId());
								intent.putExtra("isTab", true);
								// Same launch as the grid branch, but the action is logged under
								// the tag ChoicenessTypeAdapter_2 so the two layouts can be told
								// apart.
								UploadUserAction.UploadAction("0", selectedAlbum.getAlbumId(), selectedAlbum.getProviderId(), "3", "ChoicenessTypeAdapter_2");
								context.startActivity(intent);
						}else if("3".equals(type)) {
							selectedAlbum = (AlbumMode) ((ChoicenessListViewAdapter)parent.getAdapter()).getItem(position);
							// Unlike the grid, list event links are BaseAddr followed directly by
							// the link value, with the phone added after a slash when logged in.
							String linkUrl =  HttpClentLinkNet.BaseAddr + selectedAlbum.getLinkUrl();
							if(Constants.isLogin && Constants.userMode != null) {
								linkUrl =  HttpClentLinkNet.BaseAddr + selectedAlbum.getLinkUrl() + "/" + Constants.userMode.getPhone();
							}
							Intent intent = new Intent(context, MusicHtmlActivity.class);
							intent.putExtra("htmlurl", linkUrl);
							intent.putExtra("htmltitle", selectedAlbum.getAlbumName());
							intent.putExtra("providerLogo", "-2");
							intent.putExtra("eventid", selectedAlbum.getId());
							intent.putExtra("imgurl", selectedAlbum.getLogo());
							intent.putExtra("time", selectedAlbum.getCreateTime());
							intent.putExtra("type", "2");
							context.startActivity(intent);
						}else if("4".equals(type)) {
							selectedAlbum = (AlbumMode) ((ChoicenessListViewAdapter)parent.getAdapter()).getItem(position);
							String linkUrl =  HttpClentLinkNet.BaseAddr + selectedAlbum.getLinkUrl();
							Intent intent = new Intent(context, MusicHtmlActivity.class);
							intent.putExtra("htmlurl", linkUrl);
							intent.putExtra("htmltitle", selectedAlbum.getAlbumName());
							intent.putExtra("providerLogo", "-2");
							intent.putExtra("eventid", selectedAlbum.getId());
							intent.putExtra("imgurl", selectedAlbum.getLogo());
							intent.putExtra("time", selectedAlbum.getCreateTime());
							intent.putExtra("type", "1");
							context.startActivity(intent);
						}else if("5".equals(type)) {
							AlbumMode album = itemlist.get(position);
							zhuanJiPlay.play(album, view);
						}
						
					}
				});
				listViewAdapter.notifyDataSetChanged();
				//播放
				listViewAdapter.setZhuanJiPlays(new IZhuanJiPalys() {
					@Override
					public void play(AlbumMode album, View view) {
						zhuanJiPlay.play(album, view);
					}
				});
			}
		return convertView; 
	}
	
	/**
	 * Kept in the row's tag; both the grid and the list are cached, since each bind shows one and
	 * hides the other.
	 */
	private final class ViewHolder{
		public TextView choiceName;
		public TextView choiceMore;
		public MyGridView choiceGridView;
		public NewListView listView;
	}
	
	/**
	 * Null until setZhuanJiPlay is called; every play path in getView calls it without a null
	 * check.
	 */
	private MZhuanJiPaly zhuanJiPlay;
	public interface MZhuanJiPaly {
		void play(AlbumMode album,View v);
	}
	public MZhuanJiPaly getZhuanJiPlay() {
		return zhuanJiPlay;
	}
	public void setZhuanJiPlay(MZhuanJiPaly zhuanJiPlay) {
		this.zhuanJiPlay = zhuanJiPlay;
	}
	
}
