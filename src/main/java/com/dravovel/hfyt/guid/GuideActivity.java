package com.dravovel.hfyt.guid;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页：新版本第一次启动时由 StartActivity 打开，左右滑动看完后进入首页
 */
public class GuideActivity extends CActivity {

	private static final int[] PAGES = { R.drawable.pager_item_small1, R.drawable.pager_item_small2,
			R.drawable.pager_item_small3 };

	private ViewPager contentPager;
	private List<View> pageViews = new ArrayList<View>();
	private boolean bFinished = false;

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.guide);
		for (int i = 0; i < PAGES.length; i++) {
			View page = getLayoutInflater().inflate(R.layout.pager_item, null);
			((ImageView) page.findViewById(R.id.pager_item_small)).setImageResource(PAGES[i]);
			View start = page.findViewById(R.id.pager_item_text);
			if (i == PAGES.length - 1) {
				start.setVisibility(View.VISIBLE);
				start.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						gotoMain();
					}
				});
			} else {
				start.setVisibility(View.GONE);
			}
			pageViews.add(page);
		}
		contentPager = (ViewPager) findViewById(R.id.contentPager);
		contentPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pageViews.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pageViews.get(position));
				return pageViews.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}

	/** 进入首页，附带 StartActivity 给首页的参数 */
	private void gotoMain() {
		if (bFinished) {
			return;
		}
		bFinished = true;
		boolean isLoginSuc = Constants.isLogin
				|| StringUtils.isEmpty(SharePreferenceDataUtil.getSharedStringData(this, "loginphone"))
				|| StringUtils.isEmpty(SharePreferenceDataUtil.getSharedStringData(this, "loginpassword"));
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("version", SharePreferenceDataUtil.getSharedStringData(this, "version"));
		intent.putExtra("showHint", true);
		intent.putExtra("isFirstLogin", false);
		intent.putExtra("isLoginSuc", isLoginSuc);
		intent.putExtra("devlist", true);
		startActivity(intent);
		finish();
	}
}
