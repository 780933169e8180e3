/*
 * Supplies chat file directories under a "chat" folder in the app's external files directory. When
 * external storage is unavailable, it falls back to internal storage. Each getter recomputes the
 * path and creates the folder when it is missing, so callers can write into the result directly.
 */
package com.alnevan.app.chatManager.tools;

import com.alnevan.app.CKghApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 聊天文件的目录：图片原图（source）、压缩图（target）、视频等文件（file）。
 * 目录在应用的外部文件目录（不可用时为内部目录）下的 chat 中。
 */
public class ChatStorage {
    private static ChatStorage instance;

    public static synchronized ChatStorage getInstance() {
        if (instance == null) {
            instance = new ChatStorage();
        }
        return instance;
    }

    private static String dir(String name) {
        File root = CKghApp.getInstance().getExternalFilesDir(null);
        if (root == null) {
            root = CKghApp.getInstance().getFilesDir();
        }
        File dir = new File(new File(root, "chat"), name);
        // Creates missing parent folders too; a directory that already exists is left as it is.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** 发送前的原图目录 */
    public String getSourcePath() {
        return dir("source");
    }

    /** 原图压缩后的目录，文件名与原图相同 */
    public String getTargetPath() {
        return dir("target");
    }

    /** 聊天收发的视频等文件的目录 */
    public String getFileDirectory() {
        return dir("file");
    }

    /** 录制视频的目录：与聊天文件同一目录，录好的视频以文件名发送 */
    public String getRecordDir() {
        return getFileDirectory();
    }

    /** 新视频文件名 */
    public String createFileName() {
        // Uses a millisecond timestamp formatted in the US locale, so the digits stay ASCII
        // whatever the device language, giving VID_yyyyMMdd_HHmmss_SSS.mp4 for the current time.
        return "VID_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".mp4";
    }

    public void deleteRecord(String path) {
        if (path != null) {
            new File(path).delete();
        }
    }

    /** 语音文件目录 */
    public String getVoiceDir() {
        return dir("voice");
    }
}
