/*
 * Lists contacts and conversations, one row each with a display name and a photo loaded through
 * ImageLoader. Rows reuse the given convertView but look their child views up again on every bind.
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
import com.alnevan.app.entity.ContactItem;
import com.alnevan.app.utils.ImageLoader;
import com.alnevan.app.utils.StringUtils;

import java.util.ArrayList;

/**
 * 本地会话（联系人）列表：头像和名字，群聊显示群图标
 */
public class ContactAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<ContactItem> items;
    /** 是否多选 */
    private final boolean multiSelect;

    public ContactAdapter(Context context, ArrayList<ContactItem> items, boolean multiSelect) {
        this.context = context;
        this.items = items;
        this.multiSelect = multiSelect;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ContactItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // There is no holder tag, so a recycled row costs two findViewById calls per bind.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.contact_list_item, parent, false);
        ContactItem item = items.get(position);
        TextView name = (TextView) view.findViewById(R.id.tv_contact_name);
        ImageView photo = (ImageView) view.findViewById(R.id.iv_contact_photo);
        // Falls back to preUsername when realname is empty.
        name.setText(StringUtils.isEmpty(item.realname) ? item.preUsername : item.realname);
        // Type "0" passes the group logo drawable to ImageLoader.display; any other type,
        // including null, passes the agent default drawable.
        ImageLoader.display(item.photo, photo, "0".equals(item.getType()) ? R.drawable.group_logo_blue : R.drawable.agent_default);
        return view;
    }
}
