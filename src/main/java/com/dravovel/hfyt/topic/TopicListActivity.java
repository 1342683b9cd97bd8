/*
 * Shows one page of topics for the channel id passed in the launching intent, and hands the tapped
 * topic back to the caller as an activity result. LoadFram builds the views and binds a
 * TopicListAdapter to the tlist object this activity owns. It then requests page 0. getTopicList
 * fills that same list from a TopicListUtil callback and tells the adapter to redraw, so both
 * classes read one shared list.
 */
package com.dravovel.hfyt.topic;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.dravovel.hfyt.CntCenteApp;
import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TopicListActivity extends CActivity implements AdapterView.OnItemClickListener, View.OnClickListener{
	private ImageView backBtn;
	private ListView listview;
	/**
	 * Shared by reference with tadapter, so it must be changed in place and never reassigned, or
	 * the adapter keeps showing the old list.
	 */
	private List<TopicObject> tlist = new ArrayList<TopicObject>();
	private TopicListAdapter tadapter;
	private String channelId;
	/**
	 * Paging values from the last response; they stay 0 until a response carries them.
	 */
	private int totalPage = 0;
	private int count = 0;
	private int currentPage = 0;
	private int perPage = 0;
	@Override
	protected void InitView() {
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.topic_list_activity);
		// Passed unchanged to the URL builder on every request, including when the extra is
		// absent.
		channelId = getIntent().getStringExtra("channelId");
		backBtn = (ImageView)findViewById(R.id.topic_list_back_img);
		backBtn.setOnClickListener(this);
		listview = (ListView)findViewById(R.id.topic_list_listview);
		tadapter = new TopicListAdapter(this, tlist);
		listview.setAdapter(tadapter);
		listview.setOnItemClickListener(this);
		getTopicList(0);
	}

	@Override
	protected void setId() {
		id = CntCenteApp.getApplication().getActivityId("TopicListActivity");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long itemId) {
		// Return the chosen topic to the caller
		Intent intent = new Intent();
		intent.putExtra("channelId", "");
		intent.putExtra("topicId", tlist.get(pos).getId());
		// Replies with result code 1001 and the chosen topic's id; channelId is sent as an empty
		// string.
		setResult(1001, intent);
		finish();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topic_list_back_img:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	public void getTopicList(int pageIndex) {
		TopicListUtil topicList = new TopicListUtil();
		topicList.setTopicListListener(new TopicListUtil.TopicListListener() {
			
			@Override
			public void getTopicList(TopicListCon topicCon) {
				// Only a parsed topic list replaces the shown rows; a rejected or unparsable reply
				// leaves the earlier rows, and on network failure this callback is not reached at
				// all.
				if(topicCon != null && topicCon.getRelevantCon() != null){
					tlist.clear();
					tlist.addAll(topicCon.getRelevantCon());
					// Each paging field is parsed only when present, so a missing one keeps its
					// earlier value.
					if(StringUtils.isNotEmpty(topicCon.getTotalPage())){
						totalPage = Integer.valueOf(topicCon.getTotalPage());
					}
					if(StringUtils.isNotEmpty(topicCon.getCount())){
						count = Integer.valueOf(topicCon.getCount());
					}
					if(StringUtils.isNotEmpty(topicCon.getCurrentPage())){
						currentPage = Integer.valueOf(topicCon.getCurrentPage());
					}
					if(StringUtils.isNotEmpty(topicCon.getPerPage())){
						perPage = Integer.valueOf(topicCon.getPerPage());
					}
					tadapter.notifyDataSetChanged();
				}
			}
		});
		// The trailing 0 is forwarded as the sum argument of the URL builder.
		topicList.getTopicList(channelId, pageIndex, 0);
	}

}
