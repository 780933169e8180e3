/*
 * Drives the house list, where each HouseInfo row chooses one of three holders. getItemViewType
 * picks the ad strip when ads is non-empty, the no-network page when isShowNoNet is non-empty, and
 * a house row otherwise. onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder passes the row's HouseInfo to the holder's bind. setData swaps the list and
 * asks for every row to be redrawn.
 */
package com.alnevan.app.activity.adpater.esf;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnevan.app.R;
import com.alnevan.app.entity.HouseInfo;
import com.alnevan.app.utils.StringUtils;

import java.util.List;

/**
 * RecyclerViewAdapter
 */
public class ESFListRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder<HouseInfo>> {

    private List<HouseInfo> houses;
    private Context context;
    public RetryListener listener;
    /**
     * The view-type codes are matched in getItemViewType and onCreateViewHolder.
     */
    private int adViewType = 1;//广告类型
    private int houseViewType = 2;
    private int noNetViewType = 3;//网络异常类型

    /**
     * The listener is used only when no-network holders are created, where it becomes their retry
     * callback.
     */
    public ESFListRecyclerViewAdapter(Context appContext, List<HouseInfo> houses, String type, RetryListener listener) {
        this.context = appContext;
        this.houses = houses;
        this.listener = listener;
    }

    public ESFListRecyclerViewAdapter(Context appContext, List<HouseInfo> houses, String type){
        this.context = appContext;
        this.houses = houses;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder<HouseInfo> holder, int position) {
        // The last-item tag is always passed as "", and the view type is looked up again for the
        // position.
        holder.bind(houses.get(position), position, "", getItemViewType(position));
    }

    /**
     * 创建网络异常的holder
     */
    public BaseViewHolder createNoNetViewHolder(Context context) {
        View itemRootView = null;
        itemRootView = LayoutInflater.from(context).inflate(R.layout.layout_no_net, null);
        NoNetViewHolder noNetViewHolder = null;
        // Without a listener the holder's refresh button only switches to the loading state.
        if (null != listener) {
            noNetViewHolder = new NoNetViewHolder(itemRootView, context, listener);
        } else {
            noNetViewHolder = new NoNetViewHolder(itemRootView, context);
        }
        return noNetViewHolder;
    }

    @Override
    public int getItemCount() {
        if (houses != null) {

            return houses.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {

        // ads is checked first, so a row with both ads and isShowNoNet set is shown as an ad row.
        // This needs a non-null list, which holds because positions come from getItemCount.
        if (StringUtils.isNotEmpty(houses.get(position).ads)){
            return adViewType;
        }else if (StringUtils.isNotEmpty(houses.get(position).isShowNoNet)){//当列表中有网络异常时，显示网络异常页面
            return noNetViewType;
        } else {
            return houseViewType;
        }

    }

    /**
     * 创建房列表holder
     */

    public BaseViewHolder createHouseViewHolder(Context context, String listItemType) {
        View itemRootView = null;
        itemRootView = LayoutInflater.from(context).inflate(R.layout.esf_house_list_item, null);
        // The listItemType argument is handed to the holder's constructor, which doesn't read it.
        return new ESFHouseViewHolder(itemRootView, context, listItemType);
    }

    @NonNull
    @Override
    public BaseViewHolder<HouseInfo> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Any view type other than the ad and house codes gets a no-network holder. The casts are
        // unchecked: with erased generics they only check at runtime that the object is a
        // BaseViewHolder.
        if (viewType == adViewType){
            return (BaseViewHolder<HouseInfo>) createAdViewHolder(context);
        }else if (viewType == houseViewType){
            return (BaseViewHolder<HouseInfo>) createHouseViewHolder(context,"type");
        }else {
            return (BaseViewHolder<HouseInfo>) createNoNetViewHolder(context);
        }
    }

    /**
     * 创建广告VIewHolder
     */
    public BaseViewHolder createAdViewHolder(Context context) {
        View itemRootView = null;
        itemRootView = LayoutInflater.from(context).inflate(R.layout.layout_esf_ad, null);
        ESFADViewHolder adViewHolder = null;
        adViewHolder = new ESFADViewHolder(itemRootView, context);
        return adViewHolder;
    }

    public interface RetryListener {
        void onRetry();
    }

    /**
     * 设置要显示的数据
     */
    public void setData(List<HouseInfo> houses) {
        // The new list is kept by reference. notifyDataSetChanged rebinds all rows without
        // per-item change animations.
        this.houses = houses;
        notifyDataSetChanged();
    }
}
