package com.solvitor.player.hlsplayer;

import au.notzed.jjmpeg.mediaplayer.AndroidMediaPlayer;

import com.solvitor.player.constant.PlayRuntimeVariable;
import com.solvitor.player.constant.PlayerConstant;

public class HLSPlayer {

    private AndroidMediaPlayer hlsPlayer;
    private String curPlayUrl = PlayRuntimeVariable.curPlayUrl;

    public HLSPlayer() {
        if (hlsPlayer == null)
            hlsPlayer = AndroidMediaPlayer.CreatePlayer();
    }

    /**
     * 开始播放
     */
    public void play() {
        curPlayUrl = PlayRuntimeVariable.curPlayUrl;
        if (hlsPlayer != null) {
            // 1: 正在播放
            if (hlsPlayer.getState() == 1) {
                hlsPlayer.Pause();
            }
        }

        if (isHls(curPlayUrl)) {
            if (hlsPlayer == null)
                hlsPlayer = AndroidMediaPlayer.CreatePlayer();
            hlsPlayer.Play(curPlayUrl);
        }

    }

    /**
     * 暂停播放
     */
    public void pasue() {
        if (hlsPlayer != null) {
            if (isHls(curPlayUrl))
                hlsPlayer.Pause();
        }
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (hlsPlayer != null) {
            if (isHls(curPlayUrl)) {
                hlsPlayer.Stop();
                hlsPlayer = null;
            }
        }
    }

    /**
     * 判断当前url是否是HLS的连接
     */
    public boolean isHls(String url) {
        boolean flag = false;
        String extension = url.substring(url.lastIndexOf(".") + 1);
        if ("m3u8".equalsIgnoreCase(extension)) {
            flag = true;
        }
        return flag;
    }

    public String getPlayState() {
        String stateStr = "";
        if (hlsPlayer != null) {
            switch (hlsPlayer.getState()) {
                case 1:
                    stateStr = PlayerConstant.PLAYING;
                    break;
                case 0:
                    stateStr = PlayerConstant.UNKOWN;
                    break;
                case 2:
                    stateStr = PlayerConstant.PAUSED;
                    break;
                case 3:
                    stateStr = PlayerConstant.STOPPED;
                    break;
            }
        }
        return stateStr;
    }

}
