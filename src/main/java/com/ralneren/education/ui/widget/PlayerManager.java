package com.ralneren.education.ui.widget;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;

import ttt.ijk.media.exo.widget.media.IjkVideoView;

/**
 * 点播播放器：包装 IjkVideoView，把缓冲、开始播放、播放结束和出错告诉界面
 */
public class PlayerManager {
    private final IjkVideoView videoView;
    private PlayerStateListener playerStateListener;

    public PlayerManager(Activity activity, IjkVideoView videoView) {
        this.videoView = videoView;
        // 音量键调节媒体音量
        activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        // 准备好后若已要求播放（start 在前），此时才真正开始
        videoView.setOnPreparedListener(mp -> {
            if (videoView.isPlaying() && playerStateListener != null) {
                playerStateListener.onPlay();
            }
        });
        videoView.setOnInfoListener((mp, what, extra) -> {
            if (playerStateListener != null) {
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    playerStateListener.onLoading();
                } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && videoView.isPlaying()) {
                    playerStateListener.onPlay();
                }
            }
            return false;
        });
        videoView.setOnCompletionListener(mp -> {
            if (playerStateListener != null) {
                playerStateListener.onComplete();
            }
        });
        videoView.setOnErrorListener((mp, what, extra) -> {
            if (playerStateListener != null) {
                playerStateListener.onError();
            }
            return true;
        });
    }

    public void setPlayerStateListener(PlayerStateListener playerStateListener) {
        this.playerStateListener = playerStateListener;
    }

    /**
     * 打开视频并开始缓冲，调用 start 后播放
     */
    public void play(String url) {
        if (playerStateListener != null) {
            playerStateListener.onLoading();
        }
        videoView.setVideoPath(url);
    }

    /**
     * fillParent 铺满父布局，其他按视频比例
     */
    public void setScaleType(String scaleType) {
        videoView.setAspectRatio("fillParent".equals(scaleType) ? IjkVideoView.AR_MATCH_PARENT : IjkVideoView.AR_ASPECT_FIT_PARENT);
    }

    public void start() {
        videoView.start();
        if (videoView.isPlaying() && playerStateListener != null) {
            playerStateListener.onPlay();
        }
    }

    public interface PlayerStateListener {
        void onComplete();

        void onError();

        void onLoading();

        void onPlay();

        void onGetSeiMessage(String seiMsg);
    }
}
