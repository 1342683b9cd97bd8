/*
 * Shows the result screen of a quick Wi-Fi setup. It starts an Elian smart connection with the
 * network name and password passed in the intent, snapshots which devices are online beforehand,
 * and then polls FrameService once a second for a newly online device. The poll runnable counts
 * down reSend: finding a new device shows success and a button tagged "1" that returns to
 * MainActivity, while reaching zero shows failure and a button tagged "0" that restarts the
 * search. A header icon mirrors the current sound box's playback state and opens its player.
 */
package com.dravovel.hfyt.searchdevice;

import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.anchor.RecordPlayerActivity;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.main1.MainActivity;
import com.dravovel.hfyt.mode.DeviceDisplay;
import com.dravovel.hfyt.player.MyPlayerActivitys;
import com.dravovel.hfyt.player.MyRectangleView;
import com.dravovel.hfyt.service.FrameService;
import com.dravovel.hfyt.util.StringUtils;
import com.mediatek.elian.ElianNative;

import java.util.ArrayList;
import java.util.List;

public class FastConnectYtbResultActivity extends CActivity implements View.OnClickListener
{
    ImageView fast_connect_result_img;
    TextView fast_connect_text_above, fast_connect_text_below;
    MyRectangleView fast_connect_result_btn;
    /**
     * Remaining poll ticks. startSearchDev resets it to 45 and each tick lowers it by one, so with
     * ticks one second apart, failure is shown on the 45th tick, about 45 seconds after the start.
     */
    private int reSend = 45;
    ImageView fast_connect_result_state;
    AnimationDrawable rocketAnimation;
    private List<DeviceDisplay> deviceList = new ArrayList<DeviceDisplay>();
    /**
     * Online devices seen when the search started; a device counts as newly connected only if its
     * id is not in this snapshot.
     */
    private List<DeviceDisplay> deviceList_old = new ArrayList<DeviceDisplay>();
    private List<DeviceDisplay> tempdeviceList = new ArrayList<DeviceDisplay>();
    private Handler handler = new Handler();
    private String fast_connect2_wifiname;
    private String fast_connect2_wifipwd;
    private ElianNative elian;
    
    // 每秒检查一次是否出现新的在线设备，计数用完则判定连接失败
    private Runnable runnable = new Runnable()
    {
    	
    	@Override
    	public void run()
    	{
    		reSend--;
    		if (0 == reSend)
    		{
    			fast_connect_result_img.setImageResource(R.drawable.ytb_searching_failed);
    			fast_connect_text_above.setText("连接失败，请重试");
    			fast_connect_text_below.setVisibility(View.GONE);
    			fast_connect_result_btn.setVisibility(View.VISIBLE);
    			fast_connect_result_btn.settextStr("重试");
    			fast_connect_result_btn.invalidate();
    			fast_connect_result_btn.setTag("0");
    			// Stopping here and in the success branch ends the smart connection once a result
    			// is shown.
    			elian.StopSmartConnection();
    		}
    		else
    		{
    			tempdeviceList.clear();
    			// The current FrameService list goes through filterArrayList before matching, so
    			// entries without an id never reach is_new_device.
    			tempdeviceList.addAll(filterArrayList(FrameService.getDeviceList()));
    			deviceList.clear();
    			// With an empty snapshot, any online device counts as success; otherwise the
    			// device must be online and have an id absent from the snapshot.
    			if (null != deviceList_old && deviceList_old.size() > 0)
    			{
    				for (int i = 0; i < tempdeviceList.size(); i++)
    				{
    					if (is_new_device(tempdeviceList.get(i).getDevice().getDeviceid())
    							&& !tempdeviceList.get(i).isOffLine())
    					{
    						deviceList.add(tempdeviceList.get(i));
    					}
    				}
    			}
    			else
    			{
    				if (null != tempdeviceList && tempdeviceList.size() > 0)
    				{
    					for (int i = 0; i < tempdeviceList.size(); i++)
    					{
    						if (!tempdeviceList.get(i).isOffLine())
    							deviceList.add(tempdeviceList.get(i));
    					}
    				}
    			}
    			if (null != deviceList && deviceList.size() > 0)
    			{
    				
    				fast_connect_result_img.setImageResource(R.drawable.ytb_searching1);
    				fast_connect_text_above.setText("连接成功");
    				fast_connect_text_below.setVisibility(View.GONE);
    				fast_connect_result_btn.setVisibility(View.VISIBLE);
    				fast_connect_result_btn.settextStr("返回首页");
    				fast_connect_result_btn.invalidate();
    				fast_connect_result_btn.setTag("1");
    				elian.StopSmartConnection();
    			}
    			else
    			{
    				// Reschedule only while nothing was found and ticks remain. Once a result is
    				// shown no further tick runs, so a retry starts a fresh chain rather than a
    				// second parallel one.
    				handler.postDelayed(this, 1000);
    			}
    		}
    	}
    };
    
    @Override
    protected void InitView()
    {
        
    }
    
    @Override
    protected void LoadFram()
    {
        setContentView(R.layout.fast_connect_ytb_result);
        fast_connect_result_state = (ImageView) this.findViewById(R.id.fast_connect_result_state);
        fast_connect_result_state.setOnClickListener(this);
        fast_connect_result_state.setBackgroundResource(R.drawable.animation1);
        rocketAnimation = (AnimationDrawable) fast_connect_result_state.getBackground();
        
        // 获取从请求页面传递的信息
        fast_connect2_wifiname = this.getIntent().getExtras().getString("fast_connect2_wifiname");
        fast_connect2_wifipwd = this.getIntent().getExtras().getString("fast_connect2_wifipwd");
        
        fast_connect_result_img = (ImageView) this.findViewById(R.id.fast_connect_result_img);
        fast_connect_text_above = (TextView) this.findViewById(R.id.fast_connect_text_above);
        fast_connect_text_below = (TextView) this.findViewById(R.id.fast_connect_text_below);
        fast_connect_result_btn = (MyRectangleView) this.findViewById(R.id.fast_connect_result_btn);
        
        fast_connect_result_btn.setOnClickListener(this);
        fast_connect_result_btn.setRectangleColor(getResources().getColor(R.color.button_color));
        fast_connect_result_btn.settextColor(getResources().getColor(R.color.button_text_color));
        fast_connect_result_btn.setbFill(true);
        findViewById(R.id.fast_connect_result_back).setOnClickListener(this);
        elian = new ElianNative();
        startSearchDev();
    }
    
    @Override
    protected void onResume()
    {
        // The icon tag encodes playback state for onClick: "1" means playing with the animation
        // running, "0" means paused, and "-1" covers anything else, including a null state.
        if (null != Constants.curSoundBox.getState()
                && Constants.curSoundBox.getState().equals("PLAYING"))
        {
            fast_connect_result_state.setTag("1");
            rocketAnimation.start();
        }
        else if (null != Constants.curSoundBox.getState()
                && Constants.curSoundBox.getState().equals("PAUSED_PLAYBACK"))
        {
            fast_connect_result_state.setTag("0");
            rocketAnimation.stop();
        }
        else
        {
            fast_connect_result_state.setTag("-1");
            rocketAnimation.stop();
        }
        super.onResume();
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.fast_connect_result_back:
                finish();
                break;
            case R.id.fast_connect_result_state:
                if (fast_connect_result_state.getTag().equals("-1"))
                {
                    // A duration of 0 is Toast.LENGTH_SHORT.
                    Toast.makeText(this, "暂无播放", 0).show();
                }
                else
                {
                    Intent intent;
                    // A column id of "-2" opens the recording player; any other id opens the
                    // regular player.
                    if (Constants.curSoundBox.getColumnId().equals("-2"))
                    {
                        intent = new Intent(this, RecordPlayerActivity.class);
                    }
                    else
                    {
                        intent = new Intent(this, MyPlayerActivitys.class);
                    }
                    startActivity(intent);
                    overridePendingTransition(R.anim.new_push_right_in,
                            R.anim.new_push_left_out);
                }
                break;
            case R.id.fast_connect_result_btn:
            {
                // Tag "0" is set by the failure branch of the poll runnable and restarts the
                // search. Tag "1" comes from the success branch and goes back to MainActivity,
                // clearing the activities above it if it is already in the stack.
                if (v.getTag().equals("0"))
                {
                    startSearchDev();
                }
                else
                {
                    Intent intent = new Intent(this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            }
                break;
            
            default:
                break;
        }
        
    }
    
    private void startSearchDev()
    {
        reSend = 45;
        handler.sendEmptyMessage(1000);
        
        elian.InitSmartConnection(null, 1, 1);
        // The snapshot below is taken right after the connection starts, and the first poll is
        // posted a second later, so the snapshot is complete before any comparison runs.
        elian.StartSmartConnection(fast_connect2_wifiname, fast_connect2_wifipwd, "");
        
        // 记录开始配网前已在线的设备
        tempdeviceList.clear();
        tempdeviceList.addAll(filterArrayList(FrameService.getDeviceList()));
        deviceList_old.clear();
        if (tempdeviceList.size() > 0)
        {
            for (int i = 0; i < tempdeviceList.size(); i++)
            {
                if (!tempdeviceList.get(i).isOffLine())
                {
                    deviceList_old.add(tempdeviceList.get(i));
                }
            }
        }
        handler.postDelayed(runnable, 1000);
        fast_connect_result_img.setImageResource(R.drawable.ytb_searching_annimation);
        ((Animatable) fast_connect_result_img.getDrawable()).start();
        fast_connect_text_above.setText("正在连接......");
        fast_connect_text_below.setVisibility(View.VISIBLE);
        fast_connect_text_below.setText("一分钟内听到叮咚声，连接成功");
        fast_connect_result_btn.setVisibility(View.GONE);
    }
    
    // 去除重复设备id及设备id为空的条目（原列表会被修改）
    private List<DeviceDisplay> filterArrayList(List<DeviceDisplay> templist)
    {
        // Each removal decrements len and steps the index back, so the element shifted into the
        // removed slot is still checked. For ids [A, empty, A, B] with i at 0: j=1 removes the
        // empty entry, j=1 again removes the second A, and B stays, giving [A, B].
        int len = templist.size();
        for (int i = 0; i < len; i++)
        {
            DeviceDisplay temp = templist.get(i);
            if (!StringUtils.isNotEmpty(temp.getDevice().getDeviceid()))
            {
                templist.remove(i);
                i--;
                len--;
                continue;
            }
            for (int j = i + 1; j < len; j++)
            {
                if (StringUtils.isNotEmpty(templist.get(j).getDevice().getDeviceid()))
                {
                    if (temp.getDevice()
                            .getDeviceid()
                            .equals(templist.get(j)
                                    .getDevice()
                                    .getDeviceid()))
                    {
                        templist.remove(j);
                        j--;
                        len--;
                    }
                }
                else
                {
                    templist.remove(j);
                    j--;
                    len--;
                }
            }
        }
        return templist;
    }
    
    private boolean is_new_device(String id)
    {
        // A linear scan of the snapshot; the result turns false when any snapshot device has the
        // same id.
        boolean is_new = true;
        for (int j = 0; j < deviceList_old.size(); j++)
        {
            if (id.equals(deviceList_old.get(j).getDevice().getDeviceid()))
            {
                is_new = false;
            }
        }
        return is_new;
    }
}
