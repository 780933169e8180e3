/*
 * Keeps one MediaPlayer for the process through a single static instance, so starting a clip first
 * releases the previous one and stops its animation. play prepares the file synchronously, starts
 * it, and records the path and animation. Completion or reset clears all three, which isPlaying
 * depends on.
 */
package com.alnevan.app.activity.kgh.manager;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;

/**
 * 语音播放：同一时间只播放一个文件，播放时语音动画转动
 */
public class VoicePlayManager {
    private static final VoicePlayManager instance = new VoicePlayManager();
    private MediaPlayer player;
    private String playingPath;
    private AnimationDrawable playingAnim;

    public static VoicePlayManager getInstance() {
        return instance;
    }

    public boolean isPlaying(String path) {
        return player != null && path != null && path.equals(playingPath) && player.isPlaying();
    }

    /** 停止并释放当前播放 */
    public void reset() {
        if (playingAnim != null) {
            playingAnim.stop();
            // selectDrawable(0) puts the animation back on its first frame so the icon looks idle.
            playingAnim.selectDrawable(0);
            playingAnim = null;
        }
        if (player != null) {
            player.release();
            player = null;
        }
        playingPath = null;
    }

    /** 播放 path，seconds 为语音时长 */
    public void play(Context context, AnimationDrawable anim, String path, int seconds) throws Exception {
        // Runs first so any earlier clip stops before the new one is set up.
        reset();
        player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                reset();
            }
        });
        player.start();
        playingPath = path;
        playingAnim = anim;
        if (anim != null) {
            anim.start();
        }
    }
}
