/*
 * Keeps one shared instance that loads a channel's timed program list, finds the item whose time
 * window holds the current clock time, and points playback at either that item's remote address or
 * a cached MP3 file. setAcAndChnnelId stores the channel, records whether Wi-Fi is active, calls
 * sendZhiBo and registers a download-complete receiver. sendZhiBo fetches the list, rebuilds
 * songItemList and starts a polling thread that runs run(). The poll loop and the connectivity
 * receiver both call getcurrentSongIndex, which sets curPlayingSongName, seekTime, firstMp3 and
 * secondMp3 and then calls MyPlayer. While on Wi-Fi, startDownload queues one DownloadManager
 * download at a time into the public Downloads folder, tracked by curdwnId and bDownloadFinish, so
 * that playback can go on from the cached file after Wi-Fi is lost.
 */
package com.dravovel.hfyt.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.dravovel.hfyt.constant.Constants;
import com.dravovel.hfyt.http.HttpClentLinkNet;
import com.dravovel.hfyt.myplayer.MyPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LuboUtil implements Runnable {

    /**
     * Created on the first getInstance call; the Context given on that first call is the one kept,
     * and later arguments are ignored.
     */
    private static LuboUtil uniqueInstance;
    /**
     * Appended to the song-list URL in sendZhiBo; it stays empty until setAcAndChnnelId is called.
     */
    private String channelId = "";
    /**
     * Start and end of the item last matched by getcurrentSongIndex. While the current time lies
     * strictly inside this window, non-forced calls skip the search. Both begin at construction
     * time, so the first window is empty and the first call always searches.
     */
    Date curstartDate = new Date();
    Date curendDate = new Date();
    /**
     * Cleared and refilled in server order inside sendZhiBo's callback while the instance lock is
     * held. The run-grouping helpers treat adjacent items with equal broadcastAddress as one
     * continuous stream.
     */
    ArrayList<songItem> songItemList = new ArrayList<songItem>();


    /**
     * Milliseconds from the start of the current address run to now. Example: the run starts at
     * 10:00:00 and the match happens at 10:05:30, giving 330000.
     */
    public static long seekTime;
    private String curPlayingSongName = "";

    /**
     * -1 means no download is tracked. startDownload sets it from enqueue, and DownloadComplete or
     * run() clears it or removes the download.
     */
    private long curdwnId = -1l;
    /**
     * Last known Wi-Fi state. The connectivity receiver compares against it to tell a loss of
     * Wi-Fi from other broadcasts.
     */
    Boolean bWifiConnected;
    /**
     * True when no queued download is pending. startDownload queues only while it is true, so at
     * most one cache file downloads at a time.
     */
    Boolean bDownloadFinish = true;
    private ConnectivityManager conn;
    Context activity;
    /**
     * Set by PlayWithTips when it posts the mobile-data prompt and cleared by either button or by
     * cancelling, so that repeated play attempts do not stack dialogs.
     */
    Boolean bAlertDialogShow = false;

    private getCurrentSong getcurSong;
    private getUseMobileDataOrNot usemobiledataornot;

    private NetworkStatesListener netreceiver;

    /**
     * Cache target covering the whole run of adjacent items that share the current address.
     */
    private playUrl firstMp3;
    /**
     * Cache target for the run that follows the current one; null when the current run reaches the
     * end of the list.
     */
    private playUrl secondMp3;

    DownloadComplete onComplete;

    private Thread pollThread;

    /**
     * Pairs a cache file name in the Downloads folder with the remote address that the file is
     * downloaded from.
     */
    public class playUrl {
        String mp3Name;
        String broadcastAddress;
    }

    /**
     * Registers the connectivity receiver, makes sure the Downloads folder exists and deletes
     * earlier cache files, so each new instance starts without cached runs.
     */
    private LuboUtil(Context activity) {

        bWifiConnected = false;
        this.activity = activity;
        conn = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        netreceiver = new NetworkStatesListener();
        IntentFilter networkfilter = new IntentFilter(
                ConnectivityManager.CONNECTIVITY_ACTION);
        activity.registerReceiver(netreceiver, networkfilter);

        path.mkdirs();
        deleteMp3Cache();
    }

    /**
     * Tracks Wi-Fi state from connectivity broadcasts and reacts when Wi-Fi is lost.
     */
    private class NetworkStatesListener extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            synchronized (this) {
                NetworkInfo networkInfo = conn.getActiveNetworkInfo();
                // Gaining Wi-Fi only sets the flag; no reselection happens here.
                if (networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    bWifiConnected = true;
                } else {
                    // Reacts only when Wi-Fi was known to be on, no download is pending and
                    // luboType is "1". Clearing the flag first means that later non-Wi-Fi
                    // broadcasts do not repeat the toast. The forced reselect lets
                    // getcurrentSongIndex switch to the cached file or the mobile stream.
                    if (bWifiConnected && bDownloadFinish && Constants.luboType.equals("1")) {
                        bWifiConnected = false;
                        Toast.makeText(context, "已为你缓存了一段音乐，继续播放无需流量哦！", Toast.LENGTH_SHORT).show();
                        getcurrentSongIndex(true);
                    }
                }

            }
        }
    }

    /**
     * Clears the pending-download state only for the download this instance queued; completions
     * with other ids are ignored.
     */
    private class DownloadComplete extends BroadcastReceiver {
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra yields 0.
            Long dwnId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            if (dwnId.longValue() == curdwnId) {
                bDownloadFinish = true;
                curdwnId = -1l;
            }
        }
    }

    /**
     * Lazy creation without locking; callers are expected to use it from one thread.
     */
    public static LuboUtil getInstance(Context activity) {
        if (uniqueInstance == null) {
            uniqueInstance = new LuboUtil(activity);
        }
        return uniqueInstance;
    }

    /**
     * Each call stores the channel, takes a fresh Wi-Fi reading, starts a list fetch and registers
     * another download-complete receiver.
     */
    public void setAcAndChnnelId(String channelId) {
        this.channelId = channelId;

        NetworkInfo networkInfo = conn.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            bWifiConnected = true;
        } else {
            bWifiConnected = false;
        }

        // The fetch is asynchronous. The list and the forced reselect arrive later in the HTTP
        // callback, after the receiver below is registered.
        sendZhiBo();

        // 注册广播接收器
        onComplete = new DownloadComplete();
        IntentFilter filter = new IntentFilter(
                DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        activity.registerReceiver(onComplete, filter);
    }

    public String getcurPlayingSongName() {
        return curPlayingSongName;
    }

    public class songItem {
        String name;
        String startTime;
        String endTime;
        String programDate;
        String broadcastAddress;

        public String getname() {
            return name;
        }

        public void setname(String name) {
            this.name = name;
        }

        public String getstartTime() {
            return startTime;
        }

        public void setstartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getendTime() {
            return endTime;
        }

        public void setendTime(String endTime) {
            this.endTime = endTime;
        }

        public String getprogramDate() {
            return programDate;
        }

        public void setprogramDate(String programDate) {
            this.programDate = programDate;
        }

        public String getbroadcastAddress() {
            return broadcastAddress;
        }

        public void setbroadcastAddress(String broadcastAddress) {
            this.broadcastAddress = broadcastAddress;
        }
    }

    /**
     * Runs UI work posted from the poll thread and from getcurrentSongIndex. 1436 shows the
     * mobile-data prompt on the foreground activity, 1437 shows a toast, and 1439 refetches the
     * program list.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1436:
                    Activity curActivity = getActivity();
                    // getActivity returns null when no unpaused activity is found, and in that
                    // case no prompt is shown.
                    if (curActivity != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(curActivity);
                        builder.setTitle("流量提醒")
                                .setMessage("当前使用流量播放，是否继续？")
                                .setCancelable(true)
                                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface d, int id) {
                                        // Confirming stores disableNetwork as true, so later
                                        // PlayWithTips calls no longer prompt.
                                        // setgetUseMobileDataOrNot must have been called before
                                        // the prompt appears.
                                        SharePreferenceDataUtil.setSharedBooleanData(activity, "disableNetwork", true);
                                        bAlertDialogShow = false;
                                        usemobiledataornot.setusemobiledataornot(true);
                                        d.dismiss();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface d, int id) {
                                        bAlertDialogShow = false;
                                        usemobiledataornot.setusemobiledataornot(false);
                                        d.dismiss();
                                    }
                                });
                        AlertDialog dialog = builder.create();
                        // Cancelling with back or an outside touch only clears the flag; no answer
                        // is sent to the listener.
                        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                bAlertDialogShow = false;
                            }
                        });
                        dialog.show();
                    }
                    break;
                case 1437:
                    Toast.makeText(activity, "缓存已经播放完毕，请联网继续收听", Toast.LENGTH_SHORT).show();
                    break;
                case 1439:
                    sendZhiBo();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fetches the list for channelId. On success with rt "1" it rebuilds songItemList, forces a
     * reselect and reports the matched item. Any other response, a failed request or a JSON error
     * leaves the list as it was, or cut short at the item that failed to parse.
     */
    public void sendZhiBo() {
        String url = HttpClentLinkNet.getInstants().getSongList() + channelId;
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
                new AjaxCallBack<Object>() {

                    @Override
                    public void onFailure(Throwable t, int errorNo, String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                    }

                    @Override
                    public void onSuccess(Object t) {

                        String result = "";
                        JSONObject cp;
                        if (t != null) {
                            result = t.toString();
                        }
                        if (StringUtils.isNotEmpty(result)) {
                            try {
                                cp = new JSONObject(result);
                                if (cp.has("rt") && cp.getString("rt").equals("1")) {
                                    // Holds the same monitor as the synchronized
                                    // getcurrentSongIndex and the poll loop's block, so the poll
                                    // thread never reads the list while it is half rebuilt.
                                    synchronized (LuboUtil.this) {
                                    songItemList.clear();
                                    JSONArray columnArray = cp.getJSONArray("con");
                                    for (int i = 0; i < columnArray.length(); i++) {
                                        JSONObject typeItemArray = columnArray.getJSONObject(i);
                                        songItem songitem = new songItem();
                                        songitem.setname(typeItemArray.getString("name"));
                                        songitem.setstartTime(typeItemArray.getString("startTime"));
                                        songitem.setendTime(typeItemArray.getString("endTime"));
                                        songitem.setprogramDate(typeItemArray.getString("programDate"));
                                        songitem.setbroadcastAddress(typeItemArray.getString("broadcastAddress"));
                                        songItemList.add(songitem);
                                    }

                                    // Forced (true), so playback restarts from the new list even
                                    // if the old window still holds the current time.
                                    int index = getcurrentSongIndex(true);
                                    if (index != -1 && getcurSong != null) {
                                        getcurSong.getcurrentsong(songItemList.get(index));
                                    }
                                    }

                                }
                            } catch (JSONException e) {
                            }
                        }
                    }
                });

        // Started as soon as the request is sent, not when the reply arrives. Only one poll thread
        // runs at a time; a thread that has ended, after luboType left "1", is replaced.
        if (pollThread == null || !pollThread.isAlive()) {
            pollThread = new Thread(LuboUtil.this);
            pollThread.start();
        }

    }

    /**
     * The same Downloads folder that startDownload targets with setDestinationInExternalPublicDir,
     * so the existence checks find the downloaded files.
     */
    public static File path = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);

    public getCurrentSong getgetcurSong() {
        return this.getcurSong;
    }

    public void setgetcurSong(getCurrentSong setcurSong) {
        this.getcurSong = setcurSong;
    }

    /**
     * Cancels any download still tracked, waits in 8-second steps until the sound box reports
     * "PLAYING", then every 2 seconds while luboType is "1" does a non-forced reselect and queues
     * missing cache files. Any tracked download is removed when the loop ends.
     */
    @Override
    public void run() {

        if (curdwnId != -1l) {
            DownloadManager mgr = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            mgr.remove(curdwnId);
        }

        while (!Constants.curSoundBox.getState().equals("PLAYING")) {
            try {
                Thread.sleep(8000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        while (Constants.luboType.equals("1")) {
            if (Constants.curSoundBox.getState().equals("PLAYING")) {
                synchronized (LuboUtil.this) {
                int index = getcurrentSongIndex(false);
                if (index != -1 && getcurSong != null) {
                    getcurSong.getcurrentsong(songItemList.get(index));
                }
                }
            }

            // The current run is checked before the next one. Because startDownload queues only
            // when nothing is pending, the second file is queued on a later pass, after the first
            // one completes.
            if (firstMp3 != null && new File(path + "//" + firstMp3.mp3Name).exists() == false) {
                startDownload(firstMp3);
            }

            if (secondMp3 != null && new File(path + "//" + secondMp3.mp3Name).exists() == false) {
                startDownload(secondMp3);
            }

            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (curdwnId != -1l) {
            DownloadManager mgr = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
            mgr.remove(curdwnId);
        }
    }


    /**
     * Queues a download only when the active network is Wi-Fi and nothing is pending. The request
     * is limited to Wi-Fi, non-metered and non-roaming networks, runs with a hidden notification,
     * and saves the file under mp3Name in Downloads.
     */
    private void startDownload(playUrl curPlayUrl) {
        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        if (netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            if (bDownloadFinish) {
                Uri nowuri = Uri.parse(curPlayUrl.broadcastAddress);
                DownloadManager.Request req = new DownloadManager.Request(
                        nowuri);
                req.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI)
                        .setAllowedOverRoaming(false).setAllowedOverMetered(false)
                        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_HIDDEN)
                        .setDestinationInExternalPublicDir(
                                Environment.DIRECTORY_DOWNLOADS, curPlayUrl.mp3Name);

                DownloadManager mgr = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                curdwnId = mgr.enqueue(req);
                bDownloadFinish = false;
            }
        }
    }

    /**
     * Returns the index of the item whose window holds the current time, or -1. A non-forced call
     * inside the cached window returns -1 at once. On a match it updates the window, the name and
     * the cache targets. If the player is already on that address and the call is not forced, it
     * returns without replaying; otherwise it computes seekTime, chooses a URL and calls mPlay.
     */
    public synchronized int getcurrentSongIndex(Boolean bChange) {
        Date curDate = new Date();
        if (bChange || !(curDate.after(curstartDate) && curDate.before(curendDate))) {

            // programDate and startTime or endTime are joined with no separator, which is why the
            // pattern has no space between the day and the hour.
            SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss");
            for (int i = 0; i < songItemList.size(); i++) {
                try {
                    Date startDte = sdt.parse(songItemList.get(i).getprogramDate() + songItemList.get(i).getstartTime());
                    Date endDate = sdt.parse(songItemList.get(i).getprogramDate() + songItemList.get(i).getendTime());
                    if (curDate.after(startDte) && curDate.before(endDate)) {
                        curstartDate = startDte;
                        curendDate = endDate;
                        curPlayingSongName = songItemList.get(i).getname();
                        firstMp3 = getMp3playUrlByIndex(i);
                        secondMp3 = getMp3playUrlByIndex(getNextbroadcastAddressIndex(i));

                        String curbroadcastAddress = songItemList.get(i).getbroadcastAddress();

                        // Non-forced polling leaves a stream that is already playing alone; only
                        // the window and the cache targets are refreshed.
                        if (!bChange && curbroadcastAddress.equals(Constants.curSoundBox.getCurrUrl())) {
                            return i;
                        }

                        // find the first item of the run sharing this broadcast address
                        int m = i;
                        while (m >= 0) {
                            if (!curbroadcastAddress.equals(songItemList.get(m).getbroadcastAddress())) {
                                break;
                            }
                            m--;
                        }

                        Date songstartDte = sdt.parse(songItemList.get(m + 1).getprogramDate() + songItemList.get(m + 1).getstartTime());
                        seekTime = curDate.getTime() - songstartDte.getTime();

                        NetworkInfo netInfo = conn.getActiveNetworkInfo();
                        String curSongUrl = "";
                        // On Wi-Fi the remote address is used. Otherwise the cached first file is
                        // used if it exists and either no download is pending or the next file
                        // exists too. Otherwise any connection streams remotely. With no
                        // connection, a 1437 toast is posted and curSongUrl stays empty.
                        if (netInfo != null && netInfo.isConnected()
                                && netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            curSongUrl = firstMp3.broadcastAddress;
                        } else if (firstMp3 != null && new File(path + "//" + firstMp3.mp3Name).exists()
                                && (bDownloadFinish || (secondMp3 != null && new File(path + "//" + secondMp3.mp3Name).exists()))) {
                            curSongUrl = path + "//" + firstMp3.mp3Name;
                        } else {
                            if (netInfo != null && netInfo.isConnected()) {
                                curSongUrl = firstMp3.broadcastAddress;
                            } else {
                                Message msg = new Message();
                                msg.what = 1437;
                                handler.sendMessage(msg);
                            }
                        }

                        // The URL is stored before mPlay is called.
                        Constants.curSongUrl = curSongUrl;
                        MyPlayer.getInstance(activity).mPlay();
                        return i;
                    }
                } catch (ParseException e) {
                } catch (ArrayIndexOutOfBoundsException e) {

                }
            }

            // Reached when no item matched. If the current time is past the last item's end and
            // luboType is "1", a refetch is scheduled for 2.5 s later. hasMessages keeps the
            // 2-second poll from queueing duplicate refetches.
            try {
                int lastIndex = songItemList.size() - 1;
                Date lastendDate = sdt.parse(songItemList.get(lastIndex).getprogramDate() + songItemList.get(lastIndex).getendTime());
                if (curDate.after(lastendDate) && !handler.hasMessages(1439) && Constants.luboType.equals("1")) {
                    handler.sendEmptyMessageDelayed(1439, 2500);
                }
            } catch (ParseException e) {
            } catch (ArrayIndexOutOfBoundsException e) {

            }


        }
        return -1;
    }


    /**
     * Names the cache file after the start of the run's first item and the end of its last item.
     * Example: items 10:00:00–10:30:00 and 10:30:00–11:00:00 with one address give
     * "10:00:00;11:00:00.mp3", the form that deleteMp3Cache matches. Returns null when i is at or
     * past the list size.
     */
    public playUrl getMp3playUrlByIndex(int i) {
        playUrl firstUrl = new playUrl();
        if (i >= songItemList.size()) {
            firstUrl = null;
        } else {
            String curbroadcastAddress = songItemList.get(i).getbroadcastAddress();
            int m = i;
            while (m >= 0) {
                if (!curbroadcastAddress.equals(songItemList.get(m).getbroadcastAddress())) {
                    break;
                }
                m--;
            }

            int k = i + 1;
            while (k < songItemList.size()) {
                if (!curbroadcastAddress.equals(songItemList.get(k).getbroadcastAddress())) {
                    break;
                }
                k++;
            }
            firstUrl.mp3Name = songItemList.get(m + 1).getstartTime() + ";" + songItemList.get(k - 1).getendTime() + ".mp3";
            firstUrl.broadcastAddress = curbroadcastAddress;
        }

        return firstUrl;
    }

    /**
     * Returns the index of the first item after i's address run, or the list size when the run
     * reaches the end; getMp3playUrlByIndex turns that size into null.
     */
    public int getNextbroadcastAddressIndex(int i) {
        String curbroadcastAddress = songItemList.get(i).getbroadcastAddress();
        int k = i + 1;
        while (k < songItemList.size()) {
            if (!curbroadcastAddress.equals(songItemList.get(k).getbroadcastAddress())) {
                break;
            }
            k++;
        }
        return k;
    }


    /**
     * Deletes only files in the Downloads folder whose names have the two-times-and-semicolon form
     * built by getMp3playUrlByIndex; other files are kept.
     */
    public static void deleteMp3Cache() {
        String[] filelist = path.list();
        if (filelist != null) {
            for (int i = 0; i < filelist.length; i++) {
                if (filelist[i].matches("[0-2][0-9]:[0-5][0-9]:[0-5][0-9];[0-2][0-9]:[0-5][0-9]:[0-5][0-9].mp3")) {
                    File file = new File(path + "//" + filelist[i]);
                    file.delete();
                }
            }
        }
    }

    /**
     * Receives the user's answer to the mobile-data prompt: true to continue, false to cancel.
     */
    public interface getUseMobileDataOrNot {
        void setusemobiledataornot(Boolean b);
    }

    public Boolean PlayWithTips(String playUrl) {
        Boolean b = true;

        Boolean disableNetwork = SharePreferenceDataUtil.getSharedBooleanData(activity, "disableNetwork");
        NetworkInfo netInfo = conn.getActiveNetworkInfo();
        if (!disableNetwork && !bAlertDialogShow && netInfo != null && netInfo.getType() == ConnectivityManager.TYPE_MOBILE && playUrl.startsWith("http://")) {
            Message msg = new Message();
            msg.what = 1436;
            handler.sendMessage(msg);

            bAlertDialogShow = true;
            b = false;
        }

        return b;
    }

    public getUseMobileDataOrNot getUseMobileDataOrNot() {
        return this.usemobiledataornot;
    }

    public void setgetUseMobileDataOrNot(getUseMobileDataOrNot usemobiledataornot) {
        this.usemobiledataornot = usemobiledataornot;
    }

    // returns the first non-paused activity of the current process, found by reflection
    public static Activity getActivity() {
        Class activityThreadClass;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            // Reads hidden ActivityThread fields by reflection. A missing class, method or field
            // is caught and leads to null.
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);
                    return activity;
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Receives the matched item, called from sendZhiBo's callback and from the poll loop while the
     * instance lock is held.
     */
    public interface getCurrentSong {
        void getcurrentsong(songItem sItem);
    }
}
