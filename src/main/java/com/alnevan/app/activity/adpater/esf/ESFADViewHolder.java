/*
 * Holds one list row that shows a strip of ads: the constructor gives its RecyclerView a
 * horizontal LinearLayoutManager, and bind parses the row's ads JSON with Gson into an AdListInfo
 * and hands its list to a new ESFADAdapter.
 */
package com.alnevan.app.activity.adpater.esf;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevan.app.R;
import com.alnevan.app.entity.AdListInfo;
import com.alnevan.app.entity.HouseInfo;
import com.alnevan.app.utils.StringUtils;
import com.google.gson.Gson;

/**
 * viewholder
 */
public class ESFADViewHolder  extends BaseViewHolder<Object>{


    Context context;
    RecyclerView recyclerView;
    public ESFADViewHolder(@NonNull View itemView, Context context) {
        super(itemView);
        this.context = context;
        recyclerView = itemView.findViewById(R.id.rcy_ad_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(null);
    }

    @Override
    public void bind(Object item, int position, String lastItemtag, int viewType) {
        // The item must be a HouseInfo; any other object throws ClassCastException here.
        HouseInfo info = (HouseInfo) item;
        AdListInfo adListInfo;

        // When ads is empty no adapter is set, so a recycled holder keeps the adapter and ads from
        // its previous bind.
        if (StringUtils.isNotEmpty(info.ads)){
           adListInfo = new Gson().fromJson(info.ads,AdListInfo.class);
           recyclerView.setAdapter(new ESFADAdapter(context,adListInfo.ads));
        }

    }
}
