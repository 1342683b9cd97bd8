package com.dravovel.hfyt.favorite;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;

/**
 * 收藏歌曲的操作框(对话框样式的页面)：显示歌名，可取消收藏；
 * 取消收藏时把行号带回收藏页(结果码101)，由收藏页移除并同步。
 */
public class FavoriteOperationDialog extends CActivity implements View.OnClickListener {
	private static final int RESULT_CANCEL_FAVORITE = 101;
	private int position;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.favorite_operation_dialog);
	}

	@Override
	protected void InitView() {
		FavoriteMode favorite = (FavoriteMode) getIntent().getSerializableExtra("favorite");
		position = getIntent().getIntExtra("position", -1);
		TextView nameTxt = (TextView) findViewById(R.id.favorite_operation_name_txt);
		nameTxt.setText(favorite != null ? favorite.getSongName() : "");
		findViewById(R.id.favorite_operation_cancel_favorite).setOnClickListener(this);
		findViewById(R.id.favorite_operation_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.favorite_operation_cancel_favorite:
			Intent data = new Intent();
			data.putExtra("position", position);
			setResult(RESULT_CANCEL_FAVORITE, data);
			finish();
			break;
		case R.id.favorite_operation_cancel:
			finish();
			break;
		default:
			break;
		}
	}
}
