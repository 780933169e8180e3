/*
 * Holds the file path of one photo taken, shown in the preview strip.
 */
package com.alnevan.app.chat.utils.camera.model;

/**
 * 拍好的一张照片
 */
public class PictureItem {
    public String path;
}
