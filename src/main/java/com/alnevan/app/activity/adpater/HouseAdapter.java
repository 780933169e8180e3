/*
 * Lists office and shop listings for rent or sale, one row each, from a list the page hands in.
 * The list is stored, not copied, so clear also empties the caller's list. An entrance house from
 * a search result, together with entranceIndex, marks one row with a header. Both must be set, and
 * the index must fall inside the list. The type string decides the default price unit.
 */
package com.alnevan.app.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.entity.HouseInfo;
import com.alnevan.app.entity.SearchResult2;
import com.alnevan.app.utils.ImageLoader;
import com.alnevan.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 写字楼、商铺的出租出售房源：每套一行（标题、区域商圈、面积、价格）。
 * 自营入口的房源由页面插在列表的 entranceIndex 行，这一行标出“自营房源”。
 */
public class HouseAdapter extends BaseAdapter {
    private final Context context;
    private List<HouseInfo> list;
    /** 房源类型，如 zf_xzl、esf_sp */
    private final String type;
    /**
     * The first house of the entrance result, or null when there is none.
     */
    private HouseInfo entrance;
    /**
     * -1 means no row is marked.
     */
    private int entranceIndex = -1;

    public HouseAdapter(Context context, List<HouseInfo> list, String type) {
        this.context = context;
        this.list = list == null ? new ArrayList<HouseInfo>() : list;
        this.type = type;
    }

    public List<HouseInfo> getList() {
        return list;
    }

    public void setList(List<HouseInfo> list) {
        this.list = list == null ? new ArrayList<HouseInfo>() : list;
        notifyDataSetChanged();
    }

    /**
     * Clears entrance but keeps entranceIndex, so a later setEntranceResult marks the same row
     * again.
     */
    public void clear() {
        list.clear();
        entrance = null;
        notifyDataSetChanged();
    }

    /** 自营入口：结果中的第一套房源 */
    public void setEntranceResult(SearchResult2<HouseInfo> result) {
        // A null result, a null list or an empty list all clear the entrance.
        entrance = result == null || result.getList() == null || result.getList().isEmpty() ? null : result.getList().get(0);
        notifyDataSetChanged();
    }

    public void setEntranceIndex(int index) {
        entranceIndex = index;
        notifyDataSetChanged();
    }

    private boolean hasEntrance() {
        // Guards against an index left over from a longer list. For example, index 5 with only 3
        // rows marks nothing.
        return entrance != null && entranceIndex >= 0 && entranceIndex < list.size();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public HouseInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.house_list_item, parent, false);
        HouseInfo house = getItem(position);
        TextView header = (TextView) view.findViewById(R.id.tv_house_header);
        boolean isEntrance = hasEntrance() && position == entranceIndex;
        // The text is set on every row and only its visibility changes, so a recycled row loses
        // the header unless it is the entrance row.
        header.setText("自营房源");
        header.setVisibility(isEntrance ? View.VISIBLE : View.GONE);
        ((TextView) view.findViewById(R.id.tv_house_title)).setText(house.title);
        ((TextView) view.findViewById(R.id.tv_house_area)).setText(join(house.district, house.comarea, house.buildarea == null ? null : house.buildarea + "平米"));
        // Types starting with "zf" are priced per month and all others in 万. For example, type
        // "zf_xzl" with price "5000" and no pricetype shows "5000元/月", and "esf_sp" with price
        // "120" shows "120万". An empty price shows "价格待定".
        String unit = type != null && type.startsWith("zf") ? "元/月" : "万";
        ((TextView) view.findViewById(R.id.tv_house_price)).setText(StringUtils.isEmpty(house.price) ? "价格待定" : house.price + (house.pricetype != null ? house.pricetype : unit));
        ((TextView) view.findViewById(R.id.tv_house_tags)).setText(house.tags == null ? "" : house.tags);
        ImageLoader.display(house.titleimage, (ImageView) view.findViewById(R.id.iv_house_image), R.drawable.housedefault);
        return view;
    }

    /**
     * Joins the non-empty parts with one space. For example, ("朝阳", "", "120平米") gives "朝阳 120平米";
     * a null buildarea is skipped, and all-empty parts give "".
     */
    private static String join(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String p : parts) {
            if (StringUtils.isNotEmpty(p)) {
                sb.append(sb.length() > 0 ? " " : "").append(p);
            }
        }
        return sb.toString();
    }
}
