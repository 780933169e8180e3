/*
 * Builds the daily recommendation list from one multi-list result. setResult flattens new houses,
 * second-hand, rentals, gallery and case entries, in that fixed order, into rows of category,
 * title and address. getView shows the category and title. The adapter is also the click listener,
 * and onItemClick opens the row's address in the in-app browser.
 */
package com.alnevan.app.activity.adpater;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.activity.CKghBrowserActivity;
import com.alnevan.app.entity.BrokerCase;
import com.alnevan.app.entity.HouseInfo;
import com.alnevan.app.entity.HouseInfo2;
import com.alnevan.app.entity.MultiListResult;
import com.alnevan.app.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日推荐：新房、二手房、租房、家居图库、家居案例依次排列，点一项打开它的网页
 */
public class PushPageAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    private final Context context;
    /** 每行为 {类别, 标题, 地址} */
    private final List<String[]> rows = new ArrayList<String[]>();

    public PushPageAdapter(Context context) {
        this.context = context;
    }

    public void setResult(MultiListResult<HouseInfo2, HouseInfo, HouseInfo, BrokerCase, BrokerCase> result) {
        // Cleared first so a new result replaces the rows instead of adding to them. For example,
        // 2 new houses and 1 rental give rows 0–1 for the houses and row 2 for the rental.
        rows.clear();
        for (HouseInfo2 xf : result.getFirstList()) {
            rows.add(new String[]{"新房", xf.projname, xf.wapurl});
        }
        for (HouseInfo esf : result.getSecondList()) {
            // Second-hand and rental rows take wapfly as their address; new houses take wapurl,
            // and gallery and case entries take url.
            rows.add(new String[]{"二手房", esf.title, esf.wapfly});
        }
        for (HouseInfo zf : result.getThirdList()) {
            rows.add(new String[]{"租房", zf.title, zf.wapfly});
        }
        for (BrokerCase tuku : result.getForthList()) {
            rows.add(new String[]{"家居图库", tuku.title, tuku.url});
        }
        for (BrokerCase anli : result.getFifthList()) {
            rows.add(new String[]{"家居案例", anli.title, anli.url});
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_push_page, parent, false);
        ((TextView) row.findViewById(R.id.tv_push_type)).setText(rows.get(position)[0]);
        ((TextView) row.findViewById(R.id.tv_push_title)).setText(rows.get(position)[1]);
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reading the item through the parent lets the list map the position itself. Anything that
        // is not a row array, such as null, is ignored.
        Object item = parent.getItemAtPosition(position);
        // A row with an empty address opens nothing.
        if (item instanceof String[] && StringUtils.isNotEmpty(((String[]) item)[2])) {
            context.startActivity(new Intent(context, CKghBrowserActivity.class).putExtra("url", ((String[]) item)[2])
                    .putExtra("useWapTitle", true));
        }
    }
}
