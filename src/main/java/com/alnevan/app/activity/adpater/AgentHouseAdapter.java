/*
 * Passes the fixed type "zf" to HouseAdapter whatever value the caller gives for from.
 */
package com.alnevan.app.activity.adpater;

import android.content.Context;

import com.alnevan.app.entity.HouseInfo;

import java.util.List;

/**
 * 经纪人的租房房源列表：与 HouseAdapter 的租房行相同（from 为来源页）
 */
public class AgentHouseAdapter extends HouseAdapter {

    public AgentHouseAdapter(Context context, List<HouseInfo> list, String from) {
        super(context, list, "zf");
    }
}
