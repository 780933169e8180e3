package com.alnevan.app.entity;

import java.io.Serializable;

/**
 * 相册选中的一张照片
 */
public class PhotoInfo implements Serializable {
}
