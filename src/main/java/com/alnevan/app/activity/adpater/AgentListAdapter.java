/*
 * BaseAdapter over a list of agent records. It inflates item_agent rows and fills in each agent's
 * name and company. updateData swaps in a new list and refreshes.
 */
package com.alnevan.app.activity.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.e.AgentListResult;

import java.util.List;

/**
 * 推荐经纪人：姓名和公司
 */
public class AgentListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Not final so that updateData can replace it; the list is held by reference, so edits the
     * caller makes show up on the next refresh.
     */
    private List<AgentListResult.AgentInfo> agents;

    public AgentListAdapter(Context context, List<AgentListResult.AgentInfo> agents) {
        this.context = context;
        this.agents = agents;
    }

    public void updateData(List<AgentListResult.AgentInfo> agents) {
        this.agents = agents;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Throws NullPointerException if the list is null.
        return agents.size();
    }

    @Override
    public Object getItem(int position) {
        return agents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids follow order rather than identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, but the views are looked up again on each call because there
        // is no holder.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_agent, parent, false);
        ((TextView) row.findViewById(R.id.tv_agent_name)).setText(agents.get(position).agentName);
        ((TextView) row.findViewById(R.id.tv_agent_company)).setText(agents.get(position).agentCompany);
        return row;
    }
}
