package com.alnevan.app.entity;

import java.io.Serializable;

/**
 * 新房详情中的视频
 */
public class VideoItem implements Serializable {
}
