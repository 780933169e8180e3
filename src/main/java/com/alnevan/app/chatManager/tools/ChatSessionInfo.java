/*
 * Wraps one MediaPlayer for voice playback and offers three levels of stopping. stop keeps the
 * prepared player, stopVoice also resets it so a new source must be set, and releaseVoice frees it
 * and clears the reference.
 */
package com.alnevan.app.chatManager.tools;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * 聊天语音播放器：同一时间只放一段语音
 */
public class ChatSessionInfo {
    private final Context context;
    private MediaPlayer player;

    public ChatSessionInfo(Context context) {
        this.context = context;
    }

    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }

    /** 停止播放，保留播放器 */
    public void stop() {
        if (player != null && player.isPlaying()) {
            player.stop();
        }
    }

    /** 停止并重置，下次播放重新设置语音 */
    public void stopVoice() {
        if (player != null) {
            stop();
            player.reset();
        }
    }

    public void releaseVoice() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
