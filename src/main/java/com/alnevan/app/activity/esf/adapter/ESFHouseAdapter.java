/*
 * Lists houses the user has delegated, one row each with project name, rooms, halls, area, price
 * in 万 and a status text from HouseStatus. Deleting is left to the owner: the row's delete button
 * logs an analytics event under the page title set by setTitle, then hands the house to the
 * registered OnDeleteListener. setItems replaces the list and redraws.
 */
package com.alnevan.app.activity.esf.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.activity.esf.HouseStatus;
import com.alnevan.app.entity.DelegateHouse;
import com.alnevan.app.utils.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

/**
 * 我委托的房源：小区、户型、价格和状态，可删除
 */
public class ESFHouseAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The list is kept by reference, not copied, so edits the caller makes to it show after
     * notifyDataSetChanged.
     */
    private List<Object> items;
    private String title;
    private OnDeleteListener deleteListener;

    public interface OnDeleteListener {
        void onDeleteClick(Object item);
    }

    public ESFHouseAdapter(Context context, ArrayList<Object> items) {
        this.context = context;
        this.items = items;
    }

    /** 统计用的页面名 */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setDeleteListener(OnDeleteListener listener) {
        deleteListener = listener;
    }

    public void setItems(List<Object> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_esf_my_house, parent, false);
        // Every item must be a DelegateHouse, because the cast is unchecked.
        final DelegateHouse house = (DelegateHouse) items.get(position);
        ((TextView) row.findViewById(R.id.tv_house_title)).setText(
                house.ProjName + " " + house.room + "室" + house.hall + "厅 " + house.BuildingArea + "㎡");
        ((TextView) row.findViewById(R.id.tv_house_price)).setText(house.price + "万");
        ((TextView) row.findViewById(R.id.tv_house_status)).setText(HouseStatus.getStatus(house.Status).text);
        // The listener is set on each bind, so a recycled row deletes the house it now shows and
        // not the one it was built for.
        row.findViewById(R.id.btn_house_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.trackEvent(title, "点击", "删除");
                // Without a listener the tap is still logged, but nothing is deleted.
                if (deleteListener != null) {
                    deleteListener.onDeleteClick(house);
                }
            }
        });
        return row;
    }
}
