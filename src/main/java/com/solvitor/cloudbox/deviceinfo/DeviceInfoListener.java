/*
 * Listens on UDP port 15353 for speaker broadcasts, parses each datagram into a SoundBoxInfo
 * and/or a SoundBoxState, stores these in two static lists keyed by device id, and passes them to
 * the registered MDeviceListener. The constructor takes a Wi-Fi multicast lock, binds the socket,
 * and starts a receive thread plus a second thread that every 5 seconds drops states not refreshed
 * within 10 seconds. Both threads loop while run is true; closeAll clears it, closes the socket
 * and releases the lock. Static getters let other code look up stored entries by device id.
 */
package com.solvitor.cloudbox.deviceinfo;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.solvitor.cloudbox.constant.DeviceData;
import com.solvitor.cloudbox.model.SoundBoxInfo;
import com.solvitor.cloudbox.model.SoundBoxState;
import com.solvitor.cloudbox.util.StrUtils;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取音箱的设备信息类
 * 
 */
public class DeviceInfoListener {

    private static final String TAG = "DeviceInfoListener";
    private static final int TRANSCTLPORT = 15353;

    /**
     * Set lazily by getInstance with no locking; the Context from the first call is kept for all
     * later calls.
     */
    private static DeviceInfoListener instance;

    private Context context;
    private DatagramSocket ds;

    private HashMap<String, Object> map;
    private MDeviceListener listener;

    private WifiManager.MulticastLock multicastLock; // 多播锁

    /**
     * volatile so that both worker threads see the false written by closeAll and leave their
     * loops.
     */
    private volatile boolean run = true;
    // 所有监听到的音箱
    public static ArrayList<SoundBoxInfo> soundboxList = new ArrayList<SoundBoxInfo>();


    // 所有之间有数据状态更新的音箱
    public static ArrayList<SoundBoxState> soundstateList = new ArrayList<SoundBoxState>();

    public DeviceInfoListener(Context context) {
        this.context = context;
        this.allowMulticast();
        // Must run before startDeviceInfoThread, which starts no receiver and only logs when ds is
        // null.
        this.createDatagemSocket();
        this.startDeviceInfoThread();
        // 比较音箱列表线程
        new CompareCoudBoxThread().start();
    }

    public static DeviceInfoListener getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceInfoListener(context);
        }
        return instance;
    }

    private void startDeviceInfoThread() {
        map = new HashMap<String, Object>();
        if (ds != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (run) {
                        try {
                            // receive truncates datagrams longer than 1024 bytes to this size.
                            byte[] data = new byte[1024];
                            DatagramPacket dp = new DatagramPacket(data, data.length);
                            // Blocks for at most 5 seconds because of setSoTimeout; the timeout
                            // exception is caught below, so the loop rechecks run.
                            ds.receive(dp);
                            // The bytes are decoded with the platform default charset.
                            String res = new String(dp.getData(), 0, dp.getLength());
                            // 解析出音箱信息
                            map = StrParseUtil.parseStr(res);

                            // 获取设备信息
                            sendDeviceInfo(listener, map);
                        } catch (Exception e) {
                            // Any failure, including timeouts, parse errors and a socket closed by
                            // closeAll, is printed and the loop goes on until run is false.
                            e.printStackTrace();
                        }
                    }

                }
            }).start();
        } else {
            Log.i(TAG, "创建DatagemSocket失败...");
        }

    }

    private void createDatagemSocket() {
        if (ds == null) {
            try {
                // Created unbound so that SO_REUSEADDR can be set, which must happen before bind.
                ds = new DatagramSocket(null);
                ds.setReuseAddress(true);
                // Binds the wildcard address, so packets sent to any local address on port 15353
                // arrive here.
                ds.bind(new InetSocketAddress(TRANSCTLPORT));
                ds.setSoTimeout(5000);
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }

    }

    // 获取音箱信息
    private void sendDeviceInfo(MDeviceListener device, HashMap<String, Object> map) {
        // Either entry may be absent from the map, and each is handled on its own.
        SoundBoxInfo soundboxBroadcast = (SoundBoxInfo) map.get(DeviceData.soundInfoKey);
        if (soundboxBroadcast != null) {
        	 if (StrUtils.isNotEmpty(soundboxBroadcast.getDeviceid())) {
        		 // Entries are stored only while a listener is set, so broadcasts received before
        		 // setListener never reach the lists.
        		 if (listener != null) {
        			 addSoundInfoInList(soundboxBroadcast);
        			 listener.retDeviceInfo(soundboxBroadcast);
        		 }
        	 }
        }

        SoundBoxState soundStateBroadcast = (SoundBoxState) map.get(DeviceData.soundStateKey);
        if (soundStateBroadcast != null) {
        	if (StrUtils.isNotEmpty(soundStateBroadcast.getDeviceid())) {
        		if (listener != null) {
        			addSoundStateInList(soundStateBroadcast);
                    listener.retDeviceState(soundStateBroadcast);
                }
            }
        }
    }

    public MDeviceListener getListener() {
        return listener;
    }

    public void setListener(MDeviceListener listener) {
        this.listener = listener;
    }

    public void closeAll() {
        if (ds != null) {
            ds.close();
            ds = null;
            // Clearing run also stops CompareCoudBoxThread within its next 5-second sleep.
            run = false;
        }
        // The isHeld check means a second closeAll does not release the lock again.
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
    }

    /**
     * 设置监听回调函数
     */
    public interface MDeviceListener {

        public void retDeviceInfo(SoundBoxInfo playInfo);

        public void retDeviceState(SoundBoxState device);

    }

	private class CompareCoudBoxThread extends Thread {

		@Override
		public void run() {
			while (run) {
				// 遍历 soundstate 列表
				long curTimes = System.currentTimeMillis(); // 当前时间
				// Locks the same list object as addSoundStateInList, so pruning and inserting do
				// not interleave.
				synchronized (soundstateList) {
					for (int i = 0; i < soundstateList.size(); i++) {
						// An entry is stale when its last update is more than 10 s old; for
						// example, with lastTimes 1000 and curTimes 12000, 11000 > 10000 removes
						// it.
						if ((curTimes - soundstateList.get(i).getLastTimes()) > 10000) {
							// After remove(i) the next entry shifts into index i and i then
							// advances, so that entry is checked on the following pass, up to 5 s
							// later.
							soundstateList.remove(i);
						}
					}
				}

				try {
					sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

    /**
     * 申请多播锁
     */
    private void allowMulticast() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // The lock is reference-counted by default, so this single acquire pairs with the single
        // release in closeAll.
        multicastLock = wifi.createMulticastLock("multicast.test");
        multicastLock.acquire();
    }

    /**
     * 添加音箱对象至列表中
     *
     * @param s
     */
    public synchronized static void addSoundInfoInList(SoundBoxInfo s) {
        // 获取更新存储的序号
        int indexIn = -1;

        if (soundboxList.size() > 0) {
            // A static synchronized method locks the class object rather than soundboxList; when
            // ids repeat, the last match wins.
            for (int i = 0; i < soundboxList.size(); i++) {
                if (soundboxList.get(i).getDeviceid().equals(s.getDeviceid())) {
                    indexIn = i;
                }
            }
        }
        if (indexIn != -1) {
            soundboxList.remove(indexIn);
            // Replacing the entry in place keeps list order and stops duplicates per device id,
            // while a new id is appended.
            soundboxList.add(indexIn, s);
        } else {
            soundboxList.add(s);
        }
    }

    /**
     * 往状态信息列表中添加对象
     * @param s
     */
    private void addSoundStateInList(SoundBoxState s) {
        synchronized (soundstateList) {
        // 获取更新存储的序号
        int indexIn = -1;

        if (soundstateList.size() > 0) {
            for (int i = 0; i < soundstateList.size(); i++) {
                if (soundstateList.get(i).getDeviceid().equals(s.getDeviceid())) {
                    indexIn = i;
                }
            }
        }
        // 记录当前时间
        long lastTimes = System.currentTimeMillis();
        // This stored-time timestamp is what the pruning thread measures staleness from.
        s.setLastTimes(lastTimes);

        if (indexIn != -1) {
            soundstateList.remove(indexIn);
            soundstateList.add(indexIn, s);
        } else {
            soundstateList.add(s);
        }
        }
    }

    /**
     * 获取当前选中音箱状态
     *
     * @param key 设备唯一标识
     * @param d   是否取列表第一个音箱
     * @return
     */
	public static SoundBoxState getCurrentDevice(String key, boolean d) {
		SoundBoxState targetSound = null;
		if (key != null) {
			// The last entry whose id matches is returned, or null if none matches.
			for (int i = 0; i < soundstateList.size(); i++) {
				if (key.equals(soundstateList.get(i).getDeviceid())) {
					targetSound = soundstateList.get(i);
				}
			}
		} else if (d) {
			// 默认选定第一个
			if (soundstateList != null && soundstateList.size() > 0) {
				targetSound = soundstateList.get(0);
			}
		}
		return targetSound;
	}

    /**
     * 获得设备声音state队列
     *
     * @return
     */
    public static ArrayList<SoundBoxState> getDeviceList() {
        // Returns the live shared list; the pruning thread and addSoundStateInList synchronize on
        // this same object.
        return soundstateList;
    }

    /**
     * 获得当前播放设备信息
     * @param key
     * @return
     */
    public static SoundBoxInfo getCurrentPlayInfo(String key) {
        SoundBoxInfo info = null;
        // A null key or no match returns null, and the last matching entry wins.
        if (key != null) {
            for (int i = 0; i < soundboxList.size(); i++) {
                if (key.equals(soundboxList.get(i).getDeviceid())) {
                    info = soundboxList.get(i);
                }
            }
        }
        return info;
    }

    /**
     * 获得设备播放列表
     *
     * @return
     */
    public static ArrayList<SoundBoxInfo> getPlayInfoList() {
        // Returns the live static list, which addSoundInfoInList changes in place.
        return soundboxList;
    }

}
