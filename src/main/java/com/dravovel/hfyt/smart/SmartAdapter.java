/*
 * Binds SmartMode entries to rows of R.layout.smart_item, showing each column name and loading its
 * picture through ImageLoader into the row icon. Rows are reused via a ViewHolder stored as the
 * row tag. The picture load is skipped when the URL is empty.
 */
package com.dravovel.hfyt.smart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.image.ImageLoader;
import com.dravovel.hfyt.mode.SmartMode;
import com.dravovel.hfyt.util.StringUtils;

import java.util.List;

public class SmartAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<SmartMode> list;
	private ImageLoader mImageLoader;
	private String cloumnId;

	public SmartAdapter(Context cxt, List<SmartMode> smartlist) {
		this.context = cxt;
		this.layoutInflater = LayoutInflater.from(context);
		this.list = smartlist;
		// The image loader is obtained once per adapter and reused for every row.
		mImageLoader = ImageLoader.getInstance(context);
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = layoutInflater.inflate(R.layout.smart_item, null);
			viewHolder.smartZjNameTxt = (TextView) convertView
					.findViewById(R.id.smart_zhuanji_name_txt);

			viewHolder.smartZjIcon = (ImageView) convertView
					.findViewById(R.id.smart_zj_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// toString is called on the name and the picture URL directly, so a null value in either
		// throws NullPointerException during binding.
		viewHolder.smartZjNameTxt.setText(list.get(position).getColumnName()
				.toString());
		String url = list.get(position).getPicUrl().toString();
		// With an empty URL no load is queued and the icon is left as it was, which on a reused
		// row is the previous item's image.
		if (StringUtils.isNotEmpty(url)) {
			// The load is queued on the loader and delivered to the given view later, not during
			// getView.
			mImageLoader.addTasks(url, viewHolder.smartZjIcon);
		}

		return convertView;
	}

	private final class ViewHolder {
		public TextView smartZjNameTxt;
		public ImageView smartZjIcon;

	}

	public String getCloumnId() {
		return cloumnId;
	}

	public void setCloumnId(String cloumnId) {
		this.cloumnId = cloumnId;
	}

}
