/*
 * Bottom toolbar with back, home, share and search icons, each of which forwards its click to one
 * BottomCallBack registered through setCallback. setFlag records a page mode and posts a message
 * to the handler, which then hides or shows the share and search icons for that mode. The callback
 * must be set before any icon is tapped, because the listeners call it directly.
 */
package com.dravovel.hfyt.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dravovel.hfyt.R;
import com.umeng.analytics.MobclickAgent;

public class BottomView extends LinearLayout{
	private ImageView backImg;
	private ImageView homeImg;
	private ImageView shareImg;
	private ImageView searchImg;
	private BottomCallBack callback=null;
	private int flag=-1;
	private String url;
	private String providerName;
	
	public static final int ZHUANJI_FALG=1001;
	public static final int ZHIBO_FLAG=1003;
	public static final int TT_FLAG=1004;
	public static final int TT_FLAG1=1005;
	
	
	
	/**
	 * Each case only hides or shows certain icons and never restores the others. For example,
	 * ZHIBO_FLAG followed by ZHUANJI_FALG leaves share gone while search becomes visible.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ZHUANJI_FALG:
				searchImg.setVisibility(View.VISIBLE);
				break;
				
			case 1002:
				searchImg.setVisibility(View.GONE);
				break;
			case ZHIBO_FLAG:
				searchImg.setVisibility(View.GONE);
				shareImg.setVisibility(View.GONE);
				break;
			case TT_FLAG:
				shareImg.setVisibility(View.GONE);
				searchImg.setVisibility(View.GONE);
				break;
			case TT_FLAG1:
				shareImg.setVisibility(View.GONE);
				searchImg.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	
	
	
	@SuppressWarnings("deprecation")
	public BottomView(final Context ct, AttributeSet attrs) {
		super(ct, attrs);
		
		// Inflating with this LinearLayout as the root makes the icons children of this view, so
		// the findViewById calls below can find them.
		LayoutInflater inflate = (LayoutInflater) ct.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflate.inflate(R.layout.bottom_view, this); 
        
        backImg=(ImageView)findViewById(R.id.back_img);
        backImg.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				callback.onBackClick();
			}
		});
        
        homeImg=(ImageView)findViewById(R.id.home_img);
        homeImg.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The home tap is also recorded as a MobclickAgent event named user_action_home
				// before the callback runs.
				MobclickAgent.onEvent(ct, "user_action_home");
				callback.onHomeClick();
			}
		});
		
        shareImg=(ImageView)findViewById(R.id.share_img);
        shareImg.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				callback.onShareClick();
			}
		});
        
        searchImg=(ImageView)findViewById(R.id.search_img);
        searchImg.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				callback.onSearchClick();
			}
		});
        
	}
	
	
	public void setCallback(BottomCallBack callback) {
		this.callback = callback;
	}
	
	@Override
	protected void onDetachedFromWindow() {
	}
	
	public interface BottomCallBack{
		public void onBackClick();
		public void onHomeClick();
		public void onShareClick();
		public void onSearchClick();
	}


	public int getFlag() {
		return flag;
	}


	/**
	 * Any value is stored, but a message is posted only for the four mode constants. Any other
	 * value, including the initial -1, leaves icon visibility unchanged. The visibility change
	 * happens later, when the handler runs the message, not inside this call.
	 */
	public void setFlag(int flag) {
		this.flag = flag;
		
		if(flag==ZHUANJI_FALG){
        	Message msg=new Message();
        	msg.what=ZHUANJI_FALG;
        	mHandler.sendMessage(msg);
        }else if(flag==ZHIBO_FLAG){
        	Message msg=new Message();
        	msg.what=ZHIBO_FLAG;
        	mHandler.sendMessage(msg);
        }else if(flag==TT_FLAG){
        	Message msg=new Message();
        	msg.what=TT_FLAG;
        	mHandler.sendMessage(msg);
        }else if(flag==TT_FLAG1){
        	Message msg=new Message();
        	msg.what=TT_FLAG1;
        	mHandler.sendMessage(msg);
        }
	}


	/**
	 * Only stores the values; the share icon's click calls onShareClick without passing them.
	 */
	public void setShareInfo(String url, String providerName) {
		this.url=url;
		this.providerName=providerName;
	}
}
