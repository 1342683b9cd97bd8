/*
 * Screen listing locally stored system messages, with two tabs above the list. LoadFram inflates
 * the layout, makes the back image finish the activity, attaches a MessageAdapter to messageList,
 * wires both tabs to onClick, and then loads the messages from CloudBoxDao. A tab click restyles
 * the two labels and hint bars and calls sendDataReq with 1 for the first tab or 2 for the second.
 */
package com.dravovel.hfyt.mycloudbox;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.db.CloudBoxDao;

import java.util.ArrayList;
import java.util.List;

public class MySysMsgActivity extends CActivity implements View.OnClickListener {
	private ImageView back;
	private RelativeLayout tab1_layout,tab2_layout;
	
	private TextView my_msg_text1,my_msg_text2;
	private ImageView tab1_hint_bar,tab2_hint_bar;
	private ListView msglistview;
	private MessageAdapter messageAdapter;
	/**
	 * The adapter is given this same list object, so it must be refilled in place. Assigning a new
	 * list here would leave the adapter showing the old one.
	 */
	private List<MessagePo> messageList = new ArrayList<MessagePo>();
	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		
		setContentView(R.layout.my_msg_activity);
		back = (ImageView) findViewById(R.id.my_msg_back_img);
		back.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				MySysMsgActivity.this.finish();
			}
		});
		
		msglistview = (ListView) findViewById(R.id.my_msg_listview);
		messageAdapter = new MessageAdapter(this, messageList);
		msglistview.setAdapter(messageAdapter);

		
		tab1_layout = (RelativeLayout) findViewById(R.id.my_msg_tab1);
		tab2_layout = (RelativeLayout) findViewById(R.id.my_msg_tab2);
		tab1_layout.setOnClickListener(this);
		tab2_layout.setOnClickListener(this);
		
		my_msg_text1 = (TextView) findViewById(R.id.my_msg_text1);
		my_msg_text2 = (TextView) findViewById(R.id.my_msg_text2);
		tab1_hint_bar = (ImageView) findViewById(R.id.my_msg_hintbar1);
		tab2_hint_bar = (ImageView) findViewById(R.id.my_msg_hintbar2);
		// This is called last because it calls notifyDataSetChanged on messageAdapter, which must
		// already exist.
		getMyMessageInfo();
	}

	@Override
	protected void setId() {

	}
	/**
	 * 从数据库里面拿出消息数据填充列表
	 */
	private void getMyMessageInfo(){
		List<MessagePo> msgList = CloudBoxDao.queryAllMessage(this);
		// Clearing before addAll makes a repeat call replace the entries instead of appending
		// duplicates.
		messageList.clear();
		messageList.addAll(msgList);
		messageAdapter.notifyDataSetChanged();
	}
	@Override
	public void onClick(View v) {
		
		// The chosen tab's label gets title_tv_color and its hint bar becomes visible. The other
		// label turns white and its bar becomes INVISIBLE, which keeps its layout space so the
		// tabs do not shift.
		switch (v.getId())
		{
		case R.id.my_msg_tab1:
			
			my_msg_text1.setTextColor(getResources().getColor(R.color.title_tv_color));
			my_msg_text2.setTextColor(getResources().getColor(R.color.white));
			tab1_hint_bar.setVisibility(View.VISIBLE);
			tab2_hint_bar.setVisibility(View.INVISIBLE);
			sendDataReq(1);
			break;
		case R.id.my_msg_tab2:
			
			my_msg_text1.setTextColor(getResources().getColor(R.color.white));
			my_msg_text2.setTextColor(getResources().getColor(R.color.title_tv_color));
			tab1_hint_bar.setVisibility(View.INVISIBLE);
			tab2_hint_bar.setVisibility(View.VISIBLE);
			sendDataReq(2);
			break;

		}

	}
	public void sendDataReq(int type){
		
	}
}
