/*
 * Holder wrapping the parsed ad rows in one list field.
 */
package com.alnevan.app.entity;

import java.util.List;

/**
 * 列表广告行的 JSON：{"ads":[{"imagePath":..,"url":..}]}
 */
public class AdListInfo {
    public List<AdInfo> ads;
}
