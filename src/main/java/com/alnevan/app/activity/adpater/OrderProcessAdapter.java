/*
 * Lists order steps, one row each with a step number, name, info text and a card area. getView
 * decides from the step's type only whether the card is expanded and its minimum height.
 * Everything inside the row, and what a click on the card does, is left to the
 * ProcessItemListener. refreshData swaps the steps and the card height together and then redraws.
 */
package com.alnevan.app.activity.adpater;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.activity.kgh.model.StepItem;

import java.util.ArrayList;

/**
 * 订单进度：每个步骤一行，标题（序号、名称）下是步骤卡片。类型为 "1" 的步骤展开，卡片至少 cardHeight 高，
 * 其余步骤收起。卡片内容由 listener 填写。
 */
public class OrderProcessAdapter extends BaseAdapter {
    private final Activity activity;
    private ArrayList<StepItem> steps;
    /**
     * The minimum height of an expanded card; zero or less sets no minimum.
     */
    private int cardHeight;
    private final ProcessItemListener listener;

    public interface ProcessItemListener {
        /** index 为步骤类型：1 展开，0 收起；position 为步骤在列表中的位置 */
        void onBindStep(int index, TextView title, TextView name, TextView info, LinearLayout cardContainer, int position);

        /** index 为步骤在列表中的位置 */
        void onStepClick(View v, int index, RelativeLayout stepCard);
    }

    public OrderProcessAdapter(Activity activity, ArrayList<StepItem> steps, int cardHeight, ProcessItemListener listener) {
        this.activity = activity;
        this.steps = steps;
        this.cardHeight = cardHeight;
        this.listener = listener;
    }

    public void refreshData(ArrayList<StepItem> steps, int cardHeight) {
        this.steps = steps;
        this.cardHeight = cardHeight;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Null steps count as empty.
        return steps == null ? 0 : steps.size();
    }

    @Override
    public Object getItem(int position) {
        return steps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.item_order_process, parent, false);
        final RelativeLayout stepCard = (RelativeLayout) row.findViewById(R.id.rl_step_card);
        TextView title = (TextView) row.findViewById(R.id.tv_step_num);
        TextView name = (TextView) row.findViewById(R.id.tv_step_name);
        TextView info = (TextView) row.findViewById(R.id.tv_step_info);
        LinearLayout cardContainer = (LinearLayout) row.findViewById(R.id.ll_step_card);
        // Only type "1" expands; any other type, including null, collapses.
        boolean expanded = "1".equals(steps.get(position).getKGhCCStep().getType());
        cardContainer.setVisibility(expanded ? View.VISIBLE : View.GONE);
        // Set back to 0 for collapsed rows because a recycled row may carry an expanded row's
        // height. For example, an expanded row with cardHeight 300 gets 300, and cardHeight 0
        // gives 0.
        cardContainer.setMinimumHeight(expanded && cardHeight > 0 ? cardHeight : 0);
        // Called after visibility and height are set, so the listener sees the final expanded
        // state and can fill or change the card.
        listener.onBindStep(expanded ? 1 : 0, title, name, info, cardContainer, position);
        // A new listener is set on every bind so the captured position matches the row a recycled
        // view currently shows.
        stepCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onStepClick(v, position, stepCard);
            }
        });
        return row;
    }
}
