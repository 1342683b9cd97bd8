/*
 * Sends playback, volume, wifi, power, upgrade and sync commands to a networked sound box and
 * turns each reply into a plain return value. getInstance looks up the target device by id in
 * DeviceInfoListener's device list and stores it in a static field. Every command method except
 * checkUpgradeState_my reads that field, so getInstance must be called first, and each later
 * getInstance call retargets all of those methods. Each command method checks that a device with
 * an id is available, builds a command object and passes it to the inherited sendCommand together
 * with the device and a distinct integer. A response code of 200 counts as success. Failures and
 * exceptions are logged and mapped to false, -1 or null rather than thrown.
 */
package com.solvitor.cloudbox.deviceinfo;

import android.util.Log;

import com.solvitor.cloudbox.deviceinfo.command.CancelUpgradeCommand;
import com.solvitor.cloudbox.deviceinfo.command.ChannelSyncCommand;
import com.solvitor.cloudbox.deviceinfo.command.CheckUpgradeStateCommand;
import com.solvitor.cloudbox.deviceinfo.command.CloseVoiceBoxCommand;
import com.solvitor.cloudbox.deviceinfo.command.FavoriteSyncCommand;
import com.solvitor.cloudbox.deviceinfo.command.MuteCommand;
import com.solvitor.cloudbox.deviceinfo.command.NextItemCommand;
import com.solvitor.cloudbox.deviceinfo.command.NormalPlaylistCommand;
import com.solvitor.cloudbox.deviceinfo.command.PauseCommand;
import com.solvitor.cloudbox.deviceinfo.command.PingDaoPlayCommand;
import com.solvitor.cloudbox.deviceinfo.command.PlayCommand;
import com.solvitor.cloudbox.deviceinfo.command.PlayPauseCommand;
import com.solvitor.cloudbox.deviceinfo.command.PlaybackInfoCommand;
import com.solvitor.cloudbox.deviceinfo.command.PrevItemCommand;
import com.solvitor.cloudbox.deviceinfo.command.RandomPlaylistCommand;
import com.solvitor.cloudbox.deviceinfo.command.RepeatPlaylistCommand;
import com.solvitor.cloudbox.deviceinfo.command.RepeatSingleCommand;
import com.solvitor.cloudbox.deviceinfo.command.ScanWifiCommand;
import com.solvitor.cloudbox.deviceinfo.command.ScrubCommand;
import com.solvitor.cloudbox.deviceinfo.command.SetDeviceNameCommand;
import com.solvitor.cloudbox.deviceinfo.command.SettingFmCommand;
import com.solvitor.cloudbox.deviceinfo.command.TimePowerCommand;
import com.solvitor.cloudbox.deviceinfo.command.UpgradeCommand;
import com.solvitor.cloudbox.deviceinfo.command.VolumeCommand;
import com.solvitor.cloudbox.deviceinfo.command.WifiControlCommand;
import com.solvitor.cloudbox.model.PlaybackInfo;
import com.solvitor.cloudbox.model.SoundBoxState;
import com.solvitor.cloudbox.model.WifiInfo;

import java.util.List;

/**
 * Every request goes through the inherited sendCommand; this class only selects the device, builds
 * commands and interprets replies.
 */
public class DeviceControlImpl extends DeviceControl {
	
	/**
	 * Created on the first getInstance call and shared by every caller after that; there is one
	 * instance for all devices, not one per device.
	 */
	private static DeviceControlImpl instance;
	/**
	 * This is the device that the command methods target. Every getInstance call replaces it, so
	 * when two devices are in use, the one looked up last receives all commands, including those
	 * issued through a reference obtained earlier.
	 */
	private static SoundBoxState curState;
	private static final String TAG = "cloudbox_devicecontrol";
	protected String password;
	
	public static DeviceControlImpl getInstance(String deviceId){
		if(instance == null){
			instance = new DeviceControlImpl();
		}
		// This runs on every call, not only the first. The lookup can return null (no device list,
		// or a null id), and then every method that reads curState returns its failure value until
		// a later call finds a device.
		curState = getCurrentSoundBoxState(deviceId);
		return instance;
	}
	
	
	/**
	 * pause the player
	 * @return true if successful
	 */
	public boolean pause(){
		
		// All the command methods share this guard: with no selected device or device id there is
		// nothing to address, so the method fails without sending anything.
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		
        boolean bRet = false;
        try {
        	// Any exception from building or sending the command lands in the catch below, so
        	// callers only ever see true or false.
        	DeviceResponse pause = sendCommand(new PauseCommand(), curState, 1001);
            if(pause != null && pause.getResponseCode() == 200) {
                bRet = true;
            }
        }
        catch(Exception e) {
            Log.e(TAG, "---> wifi  LPlayDeviceConnection pause() : " + e.toString());
        }
        return bRet;
	}
	
	public boolean playpause(){
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		
        boolean bRet = false;
        try {
        	// A single toggle is sent, and the reply is checked only for code 200; it does not
        	// tell which state the player ended up in.
        	DeviceResponse playpause = sendCommand(new PlayPauseCommand(), curState, 1002);
            if(playpause != null && playpause.getResponseCode() == 200) {
                bRet = true;
            }
        }
        catch(Exception e) {
            Log.e(TAG, "--->DeviceControlImpl==>playpause() : " + e.toString());
        }
        return bRet;
	}
	
	/**
	 * Sets the volume level on device to given value
	 * @param level desired volume level
	 * @return true if successful
	 */
	public boolean setVolume( int level ) {
		
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		
        boolean bRet = false;
        try {
        	// The level is passed through unchanged; no range check happens here.
        	DeviceResponse sVolume = sendCommand(new VolumeCommand( level ), curState, 1003);
            if(sVolume != null && sVolume.getResponseCode() == 200) {
                bRet = true;
            }
            else {
                // If the reply is null, getResponseCode throws here and the catch logs it instead;
                // the result stays false either way.
                Log.i(TAG, "Error response: code=" + sVolume.getResponseCode() + " message="+sVolume.getResponseMessage());
            }
        }
        catch(Exception e) {
            Log.e(TAG, "---> DeviceControlImpl==>setVolume() : " + e.toString());
        }
        return bRet;
	}
	

	/**
	 * Get the current volume level
	 * @return level or -1 on error
	 */
	public int getVolume() {
		
		if(curState == null || curState.getDeviceid() == null){
            return -1;
        }
		
		int bRet = -1;
		String result;
        try {
        	// The no-argument VolumeCommand is the query form; the level comes back in the content
        	// parameter map under the key volume.
        	DeviceResponse vRes = sendCommand(new VolumeCommand() , curState, 1004);
            if(vRes != null && vRes.getResponseCode() == 200) {
            	result = vRes.getContentParameterMap().get( "volume" );
            	Log.i(TAG, "-->DeviceControlImpl==>getVolume()  "+result);
            	// A missing or non-numeric value makes parseInt throw NumberFormatException, which
            	// the catch turns into -1. Example: volume "35" yields 35.
            	bRet = Integer.parseInt(result);
            }
            else {
                Log.i(TAG, "Error response: code=" + vRes.getResponseCode() + " message="+vRes.getResponseMessage());
            }
        }
        catch(Exception e) {
            Log.e(TAG, "--->DeviceControlImpl==>getVolume() : " + e.toString());
        }
        return bRet;
	}
	
	/**
	 * Mute music on device.
	 */
	public boolean mute(boolean mute) {
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		
        boolean bRet = false;
        try {
        	// The same MuteCommand class sets the mute state when given an argument and queries it
        	// without one, as isMute does.
        	DeviceResponse muteRes = sendCommand(new MuteCommand(mute), curState, 1005);
            if(muteRes != null && muteRes.getResponseCode() == 200) {
                bRet = true;
            }
        }
        catch(Exception e) {
            Log.e(TAG, "--->DeviceControlImpl==>mute() : " + e.toString());
        }
        return bRet;
	}
	
	/**
	 * Get current mute state on device.
	 */
	public boolean isMute() {
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		
		boolean bRet = false;
		String res;
        try {
        	DeviceResponse isMuteRes = sendCommand(new MuteCommand() , curState, 1006);
            if(isMuteRes != null && isMuteRes.getResponseCode() == 200) {
            	res = isMuteRes.getContentParameterMap().get( "mute" );
            	// parseBoolean returns true only for "true" in any case. A missing mute entry or
            	// any other text reads as not muted, so false cannot distinguish unmuted from an
            	// unreadable reply.
            	bRet = Boolean.parseBoolean(res);
            }
            else {
                Log.i(TAG, "Error response: code=" + isMuteRes.getResponseCode() + " message="+isMuteRes.getResponseMessage());
            }
        }
        catch(Exception e) {
            Log.e(TAG, "--->DeviceControlImpl==>isMute() : " + e.toString());
        }
        return bRet;
	}
	
	
	
	
	/**
	 * Set wifi mode on the device
	 * @param ssid name of the wifi network
	 * @param encryption encryption typ
	 * @param key password of the wifi network
	 * @param authMode auth mode
	 * @param keyIndex the keyindex
	 * @param pairCipher pair cipher
	 * @return true if successful
	 */
	public boolean setWifiMode(String ssid,String encryption,String key,int keyIndex,String authMode,String pairCipher) {
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		System.out.print("scanf wifi...");
		boolean bRet = false;
        try {
    		// switchToClient selects the client form of the command. The remaining arguments go to
    		// the constructor in the order they arrive, keyIndex included.
    		DeviceResponse pRes = sendCommand(new WifiControlCommand(WifiControlCommand.WifiCommand.switchToClient, ssid, encryption, key, keyIndex, authMode, pairCipher), curState, 1007 );
            if(pRes != null && pRes.getResponseCode() == 200) {
                bRet = true;
            }
            else {
                Log.i(TAG, "Error response: code=" + pRes.getResponseCode() + " message="+pRes.getResponseMessage());
            }
        }
        catch(Exception e) {
            Log.e(TAG, "--->DeviceControlImpl==>setWifiMode() : " + e.toString());
        }
        return bRet;
		
	}
	
	
	
	/**
	 * Set the router wifi name and pwd on the ap mode.
	 *
	 */
	public boolean setApWifiPwd(String ssid,String authMode,String encryption,String key) {
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		
        boolean bRet = false;
        try {
    		// The four-argument WifiControlCommand carries the access-point credentials in the
    		// order received and uses its own integer, separate from setWifiMode's.
    		DeviceResponse pwdWifi = sendCommand(new WifiControlCommand(ssid, authMode, encryption, key), curState, 1029 );
            if(pwdWifi != null && pwdWifi.getResponseCode() == 200) {
                bRet = true;
            }
            else {
                Log.i(TAG, "Error response: code=" + pwdWifi.getResponseCode() + " message="+pwdWifi.getResponseMessage());
            }
        }
        catch(Exception e) {
            Log.e(TAG, "--->DeviceControlImpl==>setWifiMode() : " + e.toString());
        }
        return bRet;
		
	}
	
	/**
	 * Get current wifi information
	 * @return the wifiinfo or null on error
	 */
	public WifiInfo getWifiInfo() {
		if(curState == null || curState.getDeviceid() == null){
            return null;
        }
		
        WifiInfo bRet = null;
        try {
        	// The no-argument WifiControlCommand is the query form of the command.
        	DeviceResponse wifiRes = sendCommand(new WifiControlCommand() , curState, 1008 );
            if(wifiRes != null && wifiRes.getResponseCode() == 200) {
            	// Mode, SSID, encryption and connection state come from the wifi result map, while
            	// KeyIndex is read from the content parameter map.
            	bRet = new WifiInfo();
            	bRet.setAuthMode( wifiRes.getWifiResMap().get( "Mode" ) );
            	bRet.setSsid( wifiRes.getWifiResMap().get( "SSID" ) );
            	bRet.setEncryptionMode( wifiRes.getWifiResMap().get( "EncryptionMode" ) );
            	// A missing or unexpected Connected value parses as false.
            	bRet.setConnected( Boolean.parseBoolean( wifiRes.getWifiResMap().get( "Connected" ) ) );
            	// KeyIndex has its own try, so a malformed index is logged and skipped while the
            	// fields already set are still returned.
            	try{
	            	if(wifiRes.getContentParameterMap().get("KeyIndex") != null){
	            		Log.e(TAG, "--> DeviceControlImpl==>getWifiInfo()  "+wifiRes.getContentParameterMap().get( "KeyIndex" ));
	            		bRet.setKeyIndex(Integer.parseInt(wifiRes.getContentParameterMap().get( "KeyIndex" )));
	            	}
            	}catch(Exception e){
            		Log.e(TAG, "--->DeviceControlImpl==>getWifiInfo() : " + e.toString());
            		e.printStackTrace();
            	}
            }
            else {
            	// A reply that is not 200 leaves bRet null; only a non-null reply gets logged.
            	if ( wifiRes != null )
            		Log.e(TAG, "Error response: code=" + wifiRes.getResponseCode() + " message="+wifiRes.getResponseMessage());
            }
        }
        catch(Exception e) {
            Log.e(TAG, "--->DeviceControlImpl==>getWifiInfo() 111 : " + e.toString());
            e.printStackTrace();
            // Any other failure, including one while filling fields, discards the partial object,
            // so this path returns null instead of a half-filled WifiInfo.
            bRet = null;
        }
        return bRet;
	}
	
	
	public boolean checkUpgrade_my(String downUrl) {
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		
        boolean bRet = false;
        try {
        	// downUrl is passed as given. A 200 reply only confirms the device accepted the
        	// request; the resulting upgrade state can be read with checkUpgradeState_my.
        	DeviceResponse checkUpgrade = sendCommand(new UpgradeCommand(downUrl), curState, 1009);
        	if(checkUpgrade != null && checkUpgrade.getResponseCode() == 200) {
                bRet = true;
            }
            else {
                Log.i(TAG, "Error response: code=" + checkUpgrade.getResponseCode() + " message="+checkUpgrade.getResponseMessage());
            }
           
        }
        catch(Exception e) {
            Log.e(TAG, "---> DeviceControlImpl==>checkUpgrade_my() : " + e.toString());
        }
        return bRet;
	}

	
	/**
	 * Query the firmware upgrade state
	 * @return state code 1..9, 0 on a failed request, -1 on error or an unknown state
	 */
	public int checkUpgradeState_my(SoundBoxState device) {
		// Unlike the other methods, this one addresses the device passed in, not the one selected
		// by getInstance.
		if(device == null || device.getDeviceid() == null){
            return -1;
        }
		
        int bRet = -1;
        try {
        	DeviceResponse checkState = sendCommand(new CheckUpgradeStateCommand(), device, 1010);
        	if(checkState != null && checkState.getResponseCode() == 200) {
                String str = checkState.getContent();
                // Keeps the text after the first colon. Example: content "state: checking md5"
                // becomes " checking md5", which is trimmed to "checking md5" and gives 3. Without
                // a colon, indexOf returns -1, so the whole content is kept; a null content throws
                // and yields -1.
                str = str.substring(str.indexOf(":")+1,str.length());
                Log.i(TAG, "--->AboutMeActivity 固件升级返回状态：" + str);
                str = str.trim();
                // Matching is exact and case-sensitive. Several device states share one code
                // (downloading and uncompressing are both 2), and any unlisted text leaves -1 even
                // on a 200 reply.
                if("none".equals(str)){
                	bRet = 1;
                }else if("downloading".equals(str) || "uncompressing".equals(str) ){
                	bRet = 2;
                }else if("checking md5".equals(str)){
                	bRet = 3;
                }else if("flushing flash".equals(str)){
                	bRet = 4;
                }else if("download fail".equals(str) || "uncompress fail".equals(str)){
                	bRet = 5;
                }else if("no firmware file".equals(str)){
                	bRet = 6;
                }else if("no md5 file".equals(str) || "md5 not match".equals(str)){
                	bRet = 7;
                }else if("mtd write fail".equals(str)){
                	bRet = 8;
                }else if("success".equals(str)){
                	bRet = 9;
                }
            }
            else {
            	// 0 means the reply was null or not 200. This is distinct from -1, which means no
            	// device, an exception or an unrecognized state.
            	bRet = 0;
            }
           
        }
        catch(Exception e) {
            Log.e(TAG, "--->DeviceControlImpl==>checkUpgradeState_my() : " + e.toString());
            e.printStackTrace();
            bRet = -1;
        }
        return bRet;
	}
	
	
	/**
	 * Jump to the next song
	 * @return true if successful
	 */
	public boolean nextItem() {
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		
        boolean bRet = false;
        try {
        	DeviceResponse nextRes = sendCommand(new NextItemCommand(), curState, 1011 );
            if(nextRes != null && nextRes.getResponseCode() == 200) {
                bRet = true;
            }
        }
        catch(Exception e) {
            Log.e(TAG, "--->DeviceControlImpl==>nextItem() : " + e.toString());
        }
        return bRet;
	}

	/**
	 * Jump to the previous item
	 * @return true if successful
	 */
	public boolean prevItem() {
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		
        boolean bRet = false;
        try {
        	DeviceResponse prevRes = sendCommand(new PrevItemCommand(), curState, 1012 );
            if(prevRes != null && prevRes.getResponseCode() == 200) {
                bRet = true;
            }
        }
        catch(Exception e) {
            Log.e(TAG, "--->DeviceControlImpl==>prevItem() : " + e.toString());
        }
        return bRet;
	}
	
	/**
	 * Start playback of a music in a stream url
	 * @param streamURL the stream to play
	 * @return true if successful
	 */
	public boolean play(String streamURL){
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		boolean bRet = false;
		try{
			// The stream URL is sent with 0.0 as the command's second argument.
			DeviceResponse playRes = sendCommand(new PlayCommand(streamURL, 0.0), curState, 1013);
			// A null reply throws here and ends in the catch, so the result is false, just as for
			// a code other than 200.
			Log.e(TAG, playRes.getResponseCode()+" "+playRes.getResponseMessage());
			if(playRes.getResponseCode() == 200){
				bRet = true;
			}
		}
		catch(Exception e){
			Log.e(TAG, "---> DeviceControlImpl==>play() : " + e.toString());
		bRet = false;
		}
		return bRet;
	}
	
	
	/**
	 * Play a song list of a provider's column.
	 */
	public boolean playSpecial(String providerCode,String providerName,String columnId,String columnName,String songList,int index ,int playTime,String count){
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }

	       boolean bRet = false;
	        try {
	        	// This eight-argument form of PingDaoPlayCommand carries a song list with its
	        	// provider and column details. index, playTime and count are passed through
	        	// without checks.
	        	DeviceResponse playSingerRes = sendCommand(new PingDaoPlayCommand(providerCode,providerName,columnId,columnName, songList, index, playTime,count) , curState, 1014);
	            if(playSingerRes != null && playSingerRes.getResponseCode() == 200) {
	                bRet = true;
	            }
	        }
	        catch(Exception e) {
	            Log.e(TAG, "--->DeviceControlImpl==>playSingle() : " + e.toString());
	        }
	        return bRet;
		
	}
	
	/**
	 * Play an item of a subscribed channel.
	 */
	public boolean playDingyueSpecial(String channelId,int itemIndex, int position){
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		System.out.println("playSingleDingyue  start......");

	       boolean bRet = false;
	        try {
	        	// The three-argument PingDaoPlayCommand form identifies what to play by channel
	        	// id, item index and position instead of by a provider column.
	        	DeviceResponse playDingyueSingerRes = sendCommand(new PingDaoPlayCommand(channelId,itemIndex, position) , curState, 1015);
	            if(playDingyueSingerRes != null && playDingyueSingerRes.getResponseCode() == 200) {
	                bRet = true;
	            }
	        }
	        catch(Exception e) {
	            Log.e(TAG, "--->DeviceControlImpl==>playSingle() : " + e.toString());
	        }
	        return bRet;
		
	}
	
	
	/**
	 * 关机
	 * @return true if successful
	 */
	public boolean powerOff(){
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		System.out.println("playSingleDingyue  start......");

	       boolean bRet = false;
	        try {
	        	// powerOff, powerOn, powerSleep and rebootDevice all send CloseVoiceBoxCommand;
	        	// they differ only in this flag string and the integer passed to sendCommand.
	        	String flag = "off";
	        	DeviceResponse powerOffRes = sendCommand(new CloseVoiceBoxCommand(flag) , curState, 1016);
	            if(powerOffRes != null && powerOffRes.getResponseCode() == 200) {
	                bRet = true;
	            }
	        }
	        catch(Exception e) {
	            Log.e(TAG, "--->DeviceControlImpl==>playSingle() : " + e.toString());
	        }
	        return bRet;
		
	}
	
	/**
	 * 开机
	 * @return true if successful
	 */
	public boolean powerOn(){
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		System.out.println("playSingleDingyue  start......");

	       boolean bRet = false;
	        try {
	        	String flag = "on";
	        	DeviceResponse powerOnRes = sendCommand(new CloseVoiceBoxCommand(flag) , curState, 1017);
	            if(powerOnRes != null && powerOnRes.getResponseCode() == 200) {
	                bRet = true;
	            }
	        }
	        catch(Exception e) {
	            Log.e(TAG, "--->DeviceControlImpl==>playSingle() : " + e.toString());
	        }
	        return bRet;
		
	}
	
	/**
	 * 休眠
	 * @return true if successful
	 */
	public boolean powerSleep(){
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		System.out.println("playSingleDingyue  start......");

	       boolean bRet = false;
	        try {
	        	String flag = "sleep";
	        	DeviceResponse powerSleepRes = sendCommand(new CloseVoiceBoxCommand(flag) , curState, 1018);
	            if(powerSleepRes != null && powerSleepRes.getResponseCode() == 200) {
	                bRet = true;
	            }
	        }
	        catch(Exception e) {
	            Log.e(TAG, "--->DeviceControlImpl==>playSingle() : " + e.toString());
	        }
	        return bRet;
		
	}
	
	
	
	
	/**
	 * 重启
	 * @return true if successful
	 */
	public boolean rebootDevice(){
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		System.out.println("playSingleDingyue  start......");

	       boolean bRet = false;
	        try {
	        	// Same command as powerOff, with the reboot flag.
	        	String flag = "reboot";
	        	DeviceResponse rebootDevice = sendCommand(new CloseVoiceBoxCommand(flag) , curState, 1031);
	            if(rebootDevice != null && rebootDevice.getResponseCode() == 200) {
	                bRet = true;
	            }
	        }
	        catch(Exception e) {
	            Log.e(TAG, "--->DeviceControlImpl==>playSingle() : " + e.toString());
	        }
	        return bRet;
		
	}
	
	public boolean cancelUpgrade(){
		
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		System.out.println("playSingleDingyue  start......");

	       boolean bRet = false;
	        try {
	        	String flag = "cancel";
	        	// Success needs more than code 200 here: the reply content must also report
	        	// Success.
	        	DeviceResponse rebootRes = sendCommand(new CancelUpgradeCommand(flag) , curState, 1030);
	            if(rebootRes != null && rebootRes.getResponseCode() == 200) {
	            	String ret = rebootRes.getContent();
	            	// An empty or null content returns false directly from inside the try.
	            	if(ret == null || "".equals(ret)){
	            		return false;
	            	}
	                // Takes the second colon-separated field. Example: "cancel: Success" gives
	                // "Success" and true. Content without a colon makes [1] throw, and the catch
	                // logs it and returns false. The comparison is case-sensitive, so "success"
	                // fails.
	                ret = ret.split(":")[1].trim();
	                if(!"".equals(ret) && "Success".equals(ret)){
	                	bRet = true;
	                }
	            }
	        }
	        catch(Exception e) {
	            Log.e(TAG, "--->DeviceControlImpl==>cancelUpgrade() : " + e.toString());
	        }
	        return bRet;
	}
	
	
	/**
	 * 单曲循环模式
	 */
	public boolean repeatSingle(){
		if(curState == null || curState.getDeviceid() == null){
            return false;
        } 
		 boolean bRet = false;
		 try {
			 // repeatSingle, repeatList, randomPlayList and normalPlayList each send a
			 // parameterless playlist-mode command and succeed on code 200 alone; getPlaybackInfo
			 // reads the current mode back from the playmode entry.
			 DeviceResponse reSingleRes = sendCommand(new RepeatSingleCommand() , curState, 1019);
			 if(reSingleRes != null && reSingleRes.getResponseCode() == 200) {
				 bRet = true;
			 }
		 }
		 catch(Exception e) {
			 Log.e(TAG, "--->DeviceControlImpl==>repeatSingle() : " + e.toString());
		 }
		 return bRet;
		
	}
	
	/**
	 * 重复列表循环模式
	 */
	public boolean repeatList(){
		if(curState == null || curState.getDeviceid() == null){
            return false;
        } 
		 boolean bRet = false;
		 try {
			 DeviceResponse reListRes = sendCommand(new RepeatPlaylistCommand() , curState, 1020);
			 if(reListRes != null && reListRes.getResponseCode() == 200) {
				 bRet = true;
			 }
		 }
		 catch(Exception e) {
			 Log.e(TAG, "--->DeviceControlImpl==>repeatList() : " + e.toString());
		 }
		 return bRet;		
	}
	
	/**
	 * 随机列表循环模式
	 */
	public boolean randomPlayList(){
		 if(curState == null || curState.getDeviceid() == null){
	            return false;
	     } 
		 boolean bRet = false;
		 try {
			 DeviceResponse randomListRes = sendCommand(new RandomPlaylistCommand() , curState, 1021);
			 if(randomListRes != null && randomListRes.getResponseCode() == 200) {
				 bRet = true;
			 }
		 }
		 catch(Exception e) {
			 Log.e(TAG, "--->DeviceControlImpl==>randomPlayList() : " + e.toString());
		 }
		 return bRet;
	}
	
	
	/**
	 * 正常播放列表
	 */
	public boolean normalPlayList(){
		if(curState == null || curState.getDeviceid() == null){
            return false;
        } 
		boolean bRet = false;
		try {
			DeviceResponse normalListRes = sendCommand(new NormalPlaylistCommand() , curState, 1022);
			if(normalListRes != null && normalListRes.getResponseCode() == 200) {
				bRet = true;
			 }
		 }
		 catch(Exception e) {
			 Log.e(TAG, "--->DeviceControlImpl==>normalPlayList() : " + e.toString());
		 }
		 return bRet;		
	}
	
	
	
	
	/**
	 * 扫描wifi
	 * @return the scanned wifi list or null on error
	 */
	public List<WifiInfo> ScanWifiLists(){
		if(curState == null || curState.getDeviceid() == null){
            return null;
        } 
		List<WifiInfo> bRet = null;
		try{
			DeviceResponse scanWifi = sendCommand(new ScanWifiCommand() , curState, 1023);
			if(scanWifi != null && scanWifi.getResponseCode() == 200) {
				// The list comes from the response's getScanWifi. null marks a failed request or
				// no selected device.
				bRet = scanWifi.getScanWifi();
			 }
		}catch(Exception e) {
			 Log.e(TAG, "--->DeviceControlImpl==>ScanWifiLists() : " + e.toString());
		 }
		return bRet;
		
	}
	
	
	/**
	 * Setting device name
	 * @param newDeviceName the device name
	 * @return true if successful
	 */
	public boolean setDeviceName( String newDeviceName ) 
	{
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		
		boolean bRet = false;
		try {
			// A null reply throws at getResponseCode and is handled by the catch, so the method
			// returns false.
			DeviceResponse nameRes = sendCommand(new SetDeviceNameCommand( newDeviceName ), curState, 1024);
			if( nameRes.getResponseCode()== 200 )
			{
				bRet = true;
			}
			else
			{
				Log.i(TAG, "Error response: code=" + nameRes.getResponseCode() + " message="+nameRes.getResponseMessage());
			}
		}
		catch( Exception e ) {
			Log.e(TAG, "--->DeviceControlImpl==>setDeviceName() : " + e.toString());
		}
		
		return bRet;
	}
	
	/**
	 * seek the song to a specified position
	 * @param percentage position in song (percentage)
	 * @return true if successful
	 */
	public boolean seekPercentage( double percentage )
	{
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		
		boolean bRet = false;
		try {
			// true tells ScrubCommand to read the value as a percentage of the song, while
			// seekSeconds passes false for an absolute time in seconds. No range check happens
			// here, so for example 150.0 is sent as is.
			DeviceResponse peRes = sendCommand(new ScrubCommand( true, percentage ), curState, 1025);
			if( peRes.getResponseCode()== 200 )
			{
				bRet = true;
			}
			else
			{
				Log.i(TAG, "Error response: code=" + peRes.getResponseCode() + " message="+peRes.getResponseMessage());
			}
		}
		catch( Exception e ) {
			Log.e(TAG, "--->DeviceControlImpl==>seekPercentage() : " + e.toString());
		}
		
		return bRet;
	}
	
	
	/**
	 * seek the song to a specified position
	 * @param timeInSeconds position in seconds
	 * @return true if successful
	 */
	public boolean seekSeconds( double timeInSeconds )
	{
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		
		boolean bRet = false;
		try {
			// Same ScrubCommand as seekPercentage, with false so the value counts as seconds.
			DeviceResponse secondRes = sendCommand(new ScrubCommand( false, timeInSeconds ), curState, 1026);
			if( secondRes.getResponseCode()== 200 )
			{
				bRet = true;
			}
			else
			{
				Log.i(TAG, "Error response: code=" + secondRes.getResponseCode() + " message="+secondRes.getResponseMessage());
			}
		}
		catch( Exception e ) {
			Log.e(TAG, "--->DeviceControlImpl==>seekSeconds() : " + e.toString());
		}
		
		return bRet;
	}
	
	
	
	/**
	 * Get complete play back information
	 * @return structure or null on error
	 */
	public PlaybackInfo getPlaybackInfo() {
		// Returns null without sending when no device is selected; callers get null for every kind
		// of failure.
		if(curState == null || curState.getDeviceid() == null){
            return null;
        }
		PlaybackInfo bRet = null;
        try {
        	// The object is created before sending so the parsing below can fill it. On a non-200
        	// reply or any exception it is dropped and null is returned.
        	bRet = new PlaybackInfo();
        	DeviceResponse backRes = sendCommand(new PlaybackInfoCommand() , curState, 1027);
            if(backRes != null && backRes.getResponseCode() == 200) {
            	String res = null;
            	
            	// Each numeric field is parsed only when present, otherwise it keeps the
            	// PlaybackInfo default. A present but malformed number throws and makes the whole
            	// result null, not just that field.
            	res = backRes.getContentParameterMap().get( "duration" );
            	if( res != null )
            		bRet.duration = Double.parseDouble( res );
            	
            	res = backRes.getContentParameterMap().get( "position" );
            	if( res != null )
            		bRet.positionSeconds = Double.parseDouble( res );
            	
            	res = backRes.getContentParameterMap().get( "playingList" );
            	if( res != null )
            		bRet.playingList = Boolean.parseBoolean( res );
            		
            	res = backRes.getContentParameterMap().get( "percentage" );
            	if( res != null )
            		bRet.positionPercentage= Double.parseDouble( res );
            	
            	res = backRes.getContentParameterMap().get( "rate" );
            	if( res != null )
            		bRet.rate = Double.parseDouble( res );
            	
            	res = backRes.getContentParameterMap().get( "readyToPlay" );
            	if( res != null )
            		bRet.readyToPlay = Boolean.parseBoolean( res );
            	
            	res = backRes.getContentParameterMap().get( "playbackBufferEmpty" );
            	if( res != null )
            		bRet.playbackBufferEmpty = Boolean.parseBoolean( res );
            	
            	res = backRes.getContentParameterMap().get( "playbackBufferFull" );
            	if( res != null )
            		bRet.playbackBufferFull = Boolean.parseBoolean( res );
            	
            	res = backRes.getContentParameterMap().get( "playbackLikelyToKeepUp" );
            	if( res != null )
            		bRet.playbackLikelyToKeepUp = Boolean.parseBoolean( res );
            	
            	// currUrl and currPlayList are assigned even when absent, so they become null
            	// rather than keeping any earlier value.
            	res = backRes.getContentParameterMap().get( "currUrl" );
            	bRet.currUrl = res;
            	
            	res = backRes.getContentParameterMap().get( "currPlayList" );
            	bRet.currPlayList = res;
            	
            	// playmode is matched case-insensitively against normal, random, repeat and
            	// repeat-single. Any other text gives unkown, and a missing entry leaves playMode
            	// at its default. Example: "Repeat-Single" becomes repeat_single.
            	res = backRes.getContentParameterMap().get( "playmode" );
            	if(res != null && res != null){
            		if(res.equalsIgnoreCase("normal")){
            			bRet.playMode = PlaybackInfo.PLAYMODE.normal;
            		}else if(res.equalsIgnoreCase("random")){
            			bRet.playMode = PlaybackInfo.PLAYMODE.random_list;
            		}else if(res.equalsIgnoreCase("repeat")){
            			bRet.playMode = PlaybackInfo.PLAYMODE.repeat_list;
            		}else if(res.equalsIgnoreCase("repeat-single")){
            			bRet.playMode = PlaybackInfo.PLAYMODE.repeat_single;
            		}else{
            			bRet.playMode = PlaybackInfo.PLAYMODE.unkown;
            		}
            	}
            	
            	
            	// playeffect follows the same pattern with normal and fadeinnout; other text gives
            	// unkown, and a missing entry leaves the default.
            	res = backRes.getContentParameterMap().get( "playeffect" );
            	if(res != null ){
            	  if(res.equalsIgnoreCase("normal")){
            		  bRet.playEffect  = PlaybackInfo.PLAYEFFECT.normal;
            	  }else  if(res.equalsIgnoreCase("fadeinnout")){
            		  bRet.playEffect  = PlaybackInfo.PLAYEFFECT.fadeinnout;
            	  }else{
            		  bRet.playEffect  = PlaybackInfo.PLAYEFFECT.unkown;
            	  }
            	}
            	
            	res = backRes.getContentParameterMap().get( "volume" );
            	if( res != null )
            		bRet.volume= Double.parseDouble( res );
            	
            	res = backRes.getContentParameterMap().get( "maxVolume" );
            	if( res != null )
            		bRet.maxVolume= Double.parseDouble( res );
            	
            	res = backRes.getContentParameterMap().get( "minVolume" );
            	if( res != null )
            		bRet.minVolume= Double.parseDouble( res );
            	
            	// Unlike playmode, state is always set: a missing entry, NO_MEDIA_PRESENT and any
            	// unrecognized text all map to NO_MEDIA_PRESENT. Example: "paused_playback"
            	// matches case-insensitively and gives PAUSED_PLAYBACK.
            	res = backRes.getContentParameterMap().get( "state" );
            	if( res != null )
            	{
            		if (res.compareToIgnoreCase("NO_MEDIA_PRESENT") != 0 )
            		{
            			if (res.compareToIgnoreCase("TRANSITIONING") == 0)
            				bRet.state = PlaybackInfo.PLAYSTATE.TRANSITIONING;
            			else if (res.compareToIgnoreCase("PAUSED_PLAYBACK") == 0)
            				bRet.state = PlaybackInfo.PLAYSTATE.PAUSED_PLAYBACK;
            			else if (res.compareToIgnoreCase("PLAYING") == 0)
            				bRet.state = PlaybackInfo.PLAYSTATE.PLAYING;
            			else if (res.compareToIgnoreCase("STOPPED") == 0)
            				bRet.state = PlaybackInfo.PLAYSTATE.STOPPED;
            			else if (res.compareToIgnoreCase("EOS") == 0)
            				bRet.state = PlaybackInfo.PLAYSTATE.EOS;
            			else
            				bRet.state = PlaybackInfo.PLAYSTATE.NO_MEDIA_PRESENT;
            		}
            		else
            			bRet.state = PlaybackInfo.PLAYSTATE.NO_MEDIA_PRESENT;
            	}
            	else
            		bRet.state = PlaybackInfo.PLAYSTATE.NO_MEDIA_PRESENT;
            	
            	// The remaining text fields are copied only when present. index is stored as text
            	// in songIndex, not parsed as a number.
            	res = backRes.getContentParameterMap().get( "providerCode" );
            	if( res != null )
            		bRet.providerCode= res ;
            	
            	res = backRes.getContentParameterMap().get( "songName" );
            	if( res != null )
            		bRet.songName= res ;
            	
            	res = backRes.getContentParameterMap().get( "picUrl" );
            	if( res != null )
            		bRet.picUrl= res ;
            	
            	res = backRes.getContentParameterMap().get( "columnId" );
            	if( res != null )
            		bRet.columnId= res ;
            	
            	res = backRes.getContentParameterMap().get( "columnName" );
            	if( res != null )
            		bRet.columnName= res ;
            	
            	res = backRes.getContentParameterMap().get( "index" );
            	if( res != null )
            		bRet.songIndex= res ;
            	
            	res = backRes.getContentParameterMap().get( "providerName" );
            	if( res != null )
            		bRet.providerName= res ;
            	
            	res = backRes.getContentParameterMap().get( "channelId" );
            	if( res != null )
            		bRet.channelId= res ;
            	
            }
            else {
            	if ( backRes != null )
            		Log.e(TAG, "--->DeviceControlImpl==>getPlaybackInfo() : " + "Error response: code=" + backRes.getResponseCode() + " message="+backRes.getResponseMessage());
            	// Discards the object created before the request, so a failed reply yields null.
            	bRet = null;
            }
        }
        catch(Exception e) {
            Log.e(TAG, "--->DeviceControlImpl==>getPlaybackInfo() : " + e.toString());
            bRet = null;
        }
        return bRet;
	}
	
	/**
	 * 频道同步
	 * @return true if successful
	 */
	public boolean setChannelSync() {
		boolean bRet = false;
		
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		
		try {
			// Sends a parameterless ChannelSyncCommand; only the reply code is examined, not its
			// content.
			DeviceResponse chanRes = sendCommand(new ChannelSyncCommand(), curState, 1028);
        if( chanRes.getResponseCode()== 200 )
        {
            bRet = true;
        }
        else
        {
            Log.i(TAG, "Error response: code=" + chanRes.getResponseCode() + " message="+chanRes.getResponseMessage());
        }
    }
    catch( Exception e ) {
        Log.e(TAG, "--->DeviceControlImpl==>setDeviceName() : " + e.toString());
    }
    
    return bRet;
	}
	
	
	/**
	 * 定时音乐同步
	 * @return true if successful
	 */
	public boolean timePlaySync(){
		boolean bRet = false;
		
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		
		try {
			// FavoriteSyncCommand carries no data either, and like setChannelSync this succeeds on
			// code 200 alone.
			DeviceResponse timePlayRes = sendCommand(new FavoriteSyncCommand(), curState, 1032);
        if( timePlayRes.getResponseCode()== 200 )
        {
            bRet = true;
        }
        else
        {
            Log.i(TAG, "Error response: code=" + timePlayRes.getResponseCode() + " message="+timePlayRes.getResponseMessage());
        }
    }
    catch( Exception e ) {
        Log.e(TAG, "--->DeviceControlImpl==>setDeviceName() : " + e.toString());
    }
    
    return bRet;
		
	}
	/**
	 * 定时关机
	 * @param minute delay before power off
	 * @return true if successful
	 */
	public boolean timePoweroff( int minute ){
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		
		boolean bRet = false;
		try {
			// minute is passed through unchanged to TimePowerCommand; zero or negative values are
			// not checked here.
			DeviceResponse powerRes = sendCommand(new TimePowerCommand(minute), curState, 1033);
			if( powerRes.getResponseCode()== 200 )
			{
				bRet = true;
			}
			else
			{
				Log.i(TAG, "Error response: code=" + powerRes.getResponseCode() + " message="+powerRes.getResponseMessage());
			}
		}
		catch( Exception e ) {
			Log.e(TAG, "--->DeviceControlImpl==>seekSeconds() : " + e.toString());
		}
		
		return bRet;
	}
	
	
	/**
	 * 频率设置
	 * @param frequency
	 * @return true if successful
	 */
	public boolean settingFm( float frequency ){
		if(curState == null || curState.getDeviceid() == null){
            return false;
        }
		
		boolean bRet = false;
		try {
			// The frequency is sent as given; no range check happens here.
			DeviceResponse fmRes = sendCommand(new SettingFmCommand(frequency), curState, 1034);
			if( fmRes.getResponseCode()== 200 )
			{
				bRet = true;
			}
			else
			{
				Log.i(TAG, "Error response: code=" + fmRes.getResponseCode() + " message="+fmRes.getResponseMessage());
			}
		}
		catch( Exception e ) {
			Log.e(TAG, "--->DeviceControlImpl==>seekSeconds() : " + e.toString());
		}
		
		return bRet;
		
	}
	
	private static SoundBoxState getCurrentSoundBoxState(String deviceId) {
		SoundBoxState state = null;
		// Returns null when the device list or the requested id is null.
		if (DeviceInfoListener.getDeviceList() == null||deviceId == null) {
			return state;
		}
		// Once the list exists, a fresh SoundBoxState is returned when no entry matches, so the
		// result is null only in the case above.
		state = new SoundBoxState();
		// The loop does not stop at a match, so with duplicate ids the last matching entry wins.
		// equals is called on each entry's id, so every entry needs a non-null id.
		for (int i = 0; i < DeviceInfoListener.getDeviceList().size(); i++) {
			if (DeviceInfoListener.getDeviceList().get(i).getDeviceid().equals(deviceId)) {
				state = DeviceInfoListener.getDeviceList().get(i);
			}
		}
		return state;
	}
}
