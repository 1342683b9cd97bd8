/*
 * Binds a list of TimingPlayItem entries to list rows. Each row shows the item's logo, loaded
 * through Universal Image Loader, along with its name and its play time. When edit mode is on,
 * each row also shows a check mark that follows the item's selection flag. setEdit only flips the
 * flag, so the owner must refresh the list for rows to redraw. The list passed to the constructor
 * is kept by reference, so changes to it appear on the next redraw.
 */
package com.dravovel.hfyt.timingplay;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class TimingPlayAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<TimingPlayItem> radios;
	private boolean isEdit;
	/**
	 * A loader instance shared across the process, not one per adapter.
	 */
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions option;
	private IDeleteRadio delete;

	public TimingPlayAdapter(Context con, ArrayList<TimingPlayItem> list) {
		context = con;
		radios = list;
		inflater = LayoutInflater.from(context);
		isEdit = false;
		// While an image loads, when the URI is empty and when loading fails, the row shows
		// default_play. Images are cached in memory and on disk and decoded as RGB_565, which uses
		// two bytes per pixel instead of four.
		option = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.default_play)
				.showImageForEmptyUri(R.drawable.default_play)
				.showImageOnFail(R.drawable.default_play).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// This runs on every construction of the adapter, against the shared loader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
	}

	public boolean isEdit() {
		return isEdit;
	}

	public void setEdit(boolean isEdit) {
		this.isEdit = isEdit;
	}

	public void setDelete(IDeleteRadio delete) {
		this.delete = delete;
	}

	@Override
	public int getCount() {
		return radios.size();
	}

	@Override
	public Object getItem(int position) {
		return radios.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it changes for an item whenever the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// New rows are inflated and their child views cached in a ViewHolder tag; recycled rows
		// reuse that holder, so findViewById runs once per row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.timing_play_item, null);
			vh = new ViewHolder();
			vh.edit = (ImageView) convertView
					.findViewById(R.id.persion_radio_iv);
			vh.icon = (ImageView) convertView
					.findViewById(R.id.persion_radio_logo);
			vh.name = (TextView) convertView
					.findViewById(R.id.persionradio_name);
			vh.time = (TextView) convertView.findViewById(R.id.persionradio_time);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		if (!StringUtils.isEmpty(radios.get(position).getItemLogo())) {
			imageLoader.displayImage(radios.get(position).getItemLogo(),
					vh.icon, option);
		} else {
			// Row views are recycled, so a logo load still pending for the item this view showed
			// before is cancelled; otherwise it could finish later and overwrite the default
			// image.
			imageLoader.cancelDisplayTask(vh.icon);
			vh.icon.setImageResource(R.drawable.default_play);
		}

		if (!StringUtils.isEmpty(radios.get(position).getItemName())) {
			vh.name.setText(radios.get(position).getItemName());
		} else {
			// The text is cleared explicitly because a recycled row still holds the previous
			// item's text.
			vh.name.setText("");
		}

		// 设置播放时间
		if (!StringUtils.isEmpty(radios.get(position).getTime())) {
			vh.time.setText(radios.get(position).getTime());
		} else {
			vh.time.setText("");
		}
		
		
		if (isEdit) {
			vh.edit.setVisibility(View.VISIBLE);
			// The check state is drawn as the view's background, not its image, and it comes from
			// each item's own getIsSelect flag.
			if (radios.get(position).getIsSelect()) {
				vh.edit.setBackgroundResource(R.drawable.check_select);
			} else {
				vh.edit.setBackgroundResource(R.drawable.check_noselect);
			}
		} else {
			vh.edit.setVisibility(View.GONE);
		}

		return convertView;
	}

	private final class ViewHolder {
		private ImageView icon;
		private TextView name;
		private TextView time;
		private ImageView edit;
	}

	/**
	 * The owner registers this callback through setDelete.
	 */
	public interface IDeleteRadio {
		public void deleteHandle(TimingPlayItem item);

		public void updateNum();
	}
}
