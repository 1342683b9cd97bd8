/*
 * Turns each column into a row with its title, a more link and a grid of its albums drawn by
 * ClassifyItemAdapter. Tapping an album in the grid opens SingleActivity for it and logs the
 * action; tapping more opens ZhuanJiActivity for the column's type. Play taps in the grid are
 * passed on to the IZhuanJiPlay set through setPlayZhuanJi.
 */
package com.dravovel.hfyt.classifycontent;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.jincai.MyGridView;
import com.dravovel.hfyt.single.SingleActivity;
import com.dravovel.hfyt.user_action.UploadUserAction;
import com.dravovel.hfyt.zhuanji.ZhuanJiActivity;

import java.util.List;

public class ClassifyContentAdapter extends BaseAdapter {

	private List<ColumnMode> columnlist;
	private LayoutInflater inflater;
	private String titleName;
	private AlbumMode jci;
	private ColumnMode column;
	private ClassifyItemAdapter itemAdapter;
	private List<AlbumMode> jcArray;
	private String providerType;
	private Context context;
	private ColumnMode column1;

	public ClassifyContentAdapter() {
	}

	/**
	 * Keeps the given list itself, so later changes to it show after notifyDataSetChanged; pType
	 * is kept for the more link.
	 */
	public ClassifyContentAdapter(Context con, List<ColumnMode> arr, String pType, String pCode, String pLogo) {
		context = con;
		inflater = LayoutInflater.from(con);
		columnlist = arr;
		providerType = pType;
	}

	@Override
	public int getCount() {
		return columnlist.size();
	}

	@Override
	public Object getItem(int pos) {
		return columnlist.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are inflated once and then reused through the ViewHolder stored in their tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.classify_content_adapter, null);
			viewHolder.conmsg = (TextView) convertView.findViewById(R.id.classify_title_msg);
			viewHolder.more = (TextView) convertView.findViewById(R.id.classify_con_more);
			viewHolder.con = (MyGridView) convertView.findViewById(R.id.classify_content);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
			// The row position rides on the more view's tag, so its click listener finds the right
			// column even after the row is reused.
			viewHolder.more.setTag(position);
			jcArray = columnlist.get(position).getAlbumDetailList();
			// A fresh grid adapter is made each time a row is bound, from that column's album
			// list.
			itemAdapter = new ClassifyItemAdapter(context, jcArray);
			viewHolder.con.setAdapter(itemAdapter);
			viewHolder.con.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long id) {
					// The album is read from the grid's own adapter at the tapped position.
					jci = (AlbumMode) ((ClassifyItemAdapter) arg0.getAdapter()).getItem(pos);
					Intent intent = new Intent(context, SingleActivity.class);
					intent.putExtra("zjId", jci.getAlbumId());
					intent.putExtra("zjName", "");
					intent.putExtra("zjPic", "");
					intent.putExtra("providerCode", jci.getProviderId());
					intent.putExtra("providerName", jci.getProviderName());
					intent.putExtra("titleName", columnlist.get(position).getAtypeName());
					intent.putExtra("providerType", "");
					intent.putExtra("providerLogo", "-2");
					intent.putExtra("clumnId", jci.getAlbumId());
					intent.putExtra("isTab", true);
					context.startActivity(intent);
					UploadUserAction.UploadAction("0", jci.getAlbumId(), jci.getProviderId(), "3", "ClassifyContentAdapter");
				}
			});
			itemAdapter.setmPlayAlbum(new ClassifyItemAdapter.MPlayAlbum() {

				@Override
				public void play(AlbumMode album, View view) {
					// setPlayZhuanJi must have been called before a play tap reaches here.
					playZhuanJi.play(album, view);
				}
			});
			column = columnlist.get(position);
			titleName = column.getAtypeName();
			viewHolder.conmsg.setText(titleName);
			viewHolder.more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The position comes from the tag set when the row was last bound, not from
					// the captured position.
					int i = (Integer) view.getTag();
					column1 = columnlist.get(i);
					Intent intent = new Intent(context, ZhuanJiActivity.class);
					intent.putExtra("fromtab", true);
					intent.putExtra("atypeId", column1.getAtypeId());
					intent.putExtra("firstin", true);
					intent.putExtra("titleName", column1.getAtypeName());
					intent.putExtra("providerType", providerType);
					intent.putExtra("providerCode", "-2");
					intent.putExtra("providerLogo", "");
					intent.putExtra("noshare", true);
					// columnId is added only when the column has albums, and then it is the first
					// album's id.
					if (column1.getAlbumDetailList() != null && column1.getAlbumDetailList().size() > 0) {
						intent.putExtra("columnId", column1.getAlbumDetailList().get(0).getAlbumId());
					}
					context.startActivity(intent);
				}
			});

		return convertView;
	}

	private final class ViewHolder {
		public TextView conmsg;
		public TextView more;
		public MyGridView con;
	}

	public interface IZhuanJiPlay {
		public void play(AlbumMode jcArray, View view);
	}

	private IZhuanJiPlay playZhuanJi;

	public IZhuanJiPlay getPlayZhuanJi() {
		return playZhuanJi;
	}

	public void setPlayZhuanJi(IZhuanJiPlay playZhuanJi) {
		this.playZhuanJi = playZhuanJi;
	}

}
