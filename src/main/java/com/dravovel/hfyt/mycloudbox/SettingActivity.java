/*
 * A settings screen that toggles a persisted "disableNetwork" flag, shows and clears the size of
 * the app cache directory, opens password change and logs out. LoadFram mirrors the stored flag in
 * the network icon's tag ("0" disabled, "1" enabled). onClick flips the flag by reading that tag
 * rather than preferences. Computing the cache size also records save_image_Path, which the
 * clear-cache action later deletes. The password and logout entries are hidden according to the
 * login state in Constants.
 */
package com.dravovel.hfyt.mycloudbox;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravovel.hfyt.R;
import com.dravovel.hfyt.common.CActivity;
import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.player.MyRectangleView;
import com.dravovel.hfyt.util.LuboUtil;
import com.dravovel.hfyt.util.SharePreferenceDataUtil;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 设置界面
 */
public class SettingActivity extends CActivity implements View.OnClickListener{

	/**
	 * Its tag holds "0" or "1" and is the only state onClick consults when toggling the network
	 * flag.
	 */
	ImageView setting_network_state;
	TextView setting_cache_size;
	MyRectangleView setting_logout;
	/**
	 * Set only inside getDiskCacheDir, so clearing the cache depends on LoadFram having computed
	 * the size first.
	 */
	private String save_image_Path;
	
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		this.setContentView(R.layout.setting);
		setting_network_state=(ImageView)findViewById(R.id.setting_network_state);
		setting_network_state.setOnClickListener(this);
		boolean disableNetwork=SharePreferenceDataUtil.getSharedBooleanData(this,"disableNetwork");
		if(disableNetwork){
			setting_network_state.setImageResource(R.drawable.setting_network_close);
			setting_network_state.setTag("0");
		}else {
			setting_network_state.setImageResource(R.drawable.setting_network_open);
			setting_network_state.setTag("1");
		}
		findViewById(R.id.setting_back).setOnClickListener(this);
		findViewById(R.id.setting_change_pwd).setOnClickListener(this);
		findViewById(R.id.setting_clear_cache).setOnClickListener(this);
		setting_cache_size=(TextView)findViewById(R.id.setting_cache_size);
		// Besides returning the size in megabytes, this call fills save_image_Path.
		double save_image_size=getDiskCacheDir(this);
		setting_cache_size.setText(m2(save_image_size)+"MB");
		
		setting_logout=(MyRectangleView)findViewById(R.id.setting_logout);
		setting_logout.setRectangleColor(getResources().getColor(R.color.button_color));
		setting_logout.settextStr("退出登录");
		setting_logout.setbFill(true);
		setting_logout.settextColor(getResources().getColor(R.color.tabbar_textcolor));
		setting_logout.setOnClickListener(this);
		
		if(!Constants.isLogin){
			findViewById(R.id.setting_change_pwd).setVisibility(View.GONE);
			findViewById(R.id.setting_divide_line).setVisibility(View.GONE);
			setting_logout.setVisibility(View.GONE);
		}else {
			String savedPwd=SharePreferenceDataUtil.getSharedStringData(this, "loginpassword");
			//没有保存的登录密码时，隐藏修改密码入口
			if(savedPwd.isEmpty()){
				findViewById(R.id.setting_change_pwd).setVisibility(View.GONE);
				findViewById(R.id.setting_divide_line).setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent loginIntent = null;
		switch (v.getId()) {
		case R.id.setting_back:
			finish();
			break;
		case R.id.setting_network_state:
			// Tag "0" means the network is currently disabled, so this branch re-enables it. The
			// icon, the tag and the stored flag are updated together to stay in step.
			if(setting_network_state.getTag().equals("0")){
				setting_network_state.setTag("1");
				setting_network_state.setImageResource(R.drawable.setting_network_open);
				SharePreferenceDataUtil.setSharedBooleanData(this, "disableNetwork", false);
			}else{
				setting_network_state.setTag("0");
				setting_network_state.setImageResource(R.drawable.setting_network_close);
				SharePreferenceDataUtil.setSharedBooleanData(this, "disableNetwork", true);
			}
			break;
		case R.id.setting_change_pwd:
			loginIntent = new Intent(this, ChangePasswordActivity.class);
			startActivity(loginIntent);
			break;
		case R.id.setting_clear_cache:
			// deleteDir also removes the cache directory itself. The toast and the "0.00MB" label
			// appear only if every entry was deleted, while the MP3 cache is cleared either way.
			if(deleteDir(new File(save_image_Path))){
				Toast.makeText(this, "缓存清除成功", Toast.LENGTH_SHORT).show();
				setting_cache_size.setText(m2(0)+"MB");
			}
			LuboUtil.deleteMp3Cache();
			break;
		case R.id.setting_logout:
			// Resets the shared login state and the saved password. It then stores all music type
			// names as the visible types, joined by commas; for example, types "Pop" and "Rock"
			// give "Pop,Rock", and an empty list gives "".
			Constants.isLogin=false;
			Constants.user_is_vip=false;
			Constants.userMode=null;
			Constants.login_state_ischange=true;
			SharePreferenceDataUtil.setSharedStringData(this, "loginpassword", "");
			String showTypes="";
			for(int i=0;i<Constants.allmusicType.size();i++){
				showTypes+=Constants.allmusicType.get(i).getTypeName();
				if(i!=Constants.allmusicType.size()-1){
					showTypes+=",";
				}
			}
			SharePreferenceDataUtil.setSharedStringData(this, "showTypes", showTypes);
			SharePreferenceDataUtil.setSharedStringData(this, "moreTypes", "");
			Constants.bRefreshmain=true;
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Formats with at least one integer digit and exactly two decimals, so 0 gives "0.00" and 3
	 * gives "3.00".
	 */
	public String m2(double megabytes){
		DecimalFormat df = new DecimalFormat("######0.00");
		return df.format(megabytes);
	}
	
	/**
	 * 获取缓存大小
	 * @param context
	 * @return
	 */
	public double getDiskCacheDir(Context context) {
		String save_jpg_path = context.getCacheDir().getPath();
		save_image_Path = save_jpg_path + File.separator;
		File cache=new File(save_image_Path);
		return getDirSize(cache);
	}
	
	/** 
     * 递归计算目录大小，单位为MB
     * @param file
     * @return 
     */  
    public static double getDirSize(File file) { 
    	// Sums regular file lengths converted to MB by dividing by 1024 twice, so a 524288-byte
    	// file adds 0.5. A path that does not exist adds 0.
    	double mezabyte=0.0d;
        if (file.exists()) {// 如果是目录则递归计算其内容的总大小  
        	if(file.isDirectory()){
	        	File[] children = file.listFiles();  
	        	for (File f : children){
	        		mezabyte += getDirSize(f);
	        	}
        	}else { // 如果是文件则直接返回其大小,单位为MB  
        		mezabyte = file.length() / 1024.0d / 1024.0d;
            }
        }
        return mezabyte;
    }
	
	/**
     * 递归删除文件夹
     */
	private static boolean deleteDir(File dir) {
        // Deletes depth first and stops at the first child that fails, leaving the remaining
        // entries in place. The result is whether the given path itself was removed.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i=0; i<children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

}
