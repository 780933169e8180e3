package com.alnevan.app.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.entity.HouseInfo;
import com.alnevan.app.utils.StringUtils;

import java.util.List;

/**
 * 经纪人的租房房源列表（from 为来源页，行的样式相同）
 */
public class AgentHouseAdapter extends BaseAdapter {
    private final Context context;
    private List<HouseInfo> list;

    public AgentHouseAdapter(Context context, List<HouseInfo> list, String from) {
        this.context = context;
        this.list = list;
    }

    public void setList(List<HouseInfo> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<HouseInfo> getList() {
        return list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_agent_house, parent, false);
        }
        HouseInfo house = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_house_title)).setText(house.title);
        String rooms = StringUtils.isEmpty(house.room) ? "" : house.room + "室" + (house.hall == null ? "" : house.hall + "厅");
        String area = StringUtils.isEmpty(house.buildarea) ? "" : house.buildarea + "㎡";
        ((TextView) convertView.findViewById(R.id.tv_house_info)).setText(StringUtils.joinParts(new String[]{house.projname, rooms, area}));
        ((TextView) convertView.findViewById(R.id.tv_house_price)).setText(StringUtils.isEmpty(house.price)
                ? context.getString(R.string.esflist_noprice) : house.price + (house.pricetype == null ? "" : house.pricetype));
        return convertView;
    }
}
