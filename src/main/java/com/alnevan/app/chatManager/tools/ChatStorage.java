package com.alnevan.app.chatManager.tools;

import com.alnevan.app.CKghApp;

import java.io.File;

/**
 * 聊天文件的存放目录
 */
public class ChatStorage {
    private static final ChatStorage instance = new ChatStorage();

    public static ChatStorage getInstance() {
        return instance;
    }

    /** 语音文件目录，不存在时创建 */
    public String getVoiceDir() {
        File dir = new File(CKghApp.getInstance().getFilesDir(), "voice");
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
