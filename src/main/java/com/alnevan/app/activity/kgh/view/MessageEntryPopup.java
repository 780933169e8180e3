/*
 * Builds a popup of chat entries for an order: the adviser, the group chat and, depending on the
 * user's role, the owner or the buyer. Each entry shows its unread count. Tapping an entry
 * dismisses the popup and opens ChatActivity with the chat name in the to extra.
 * updateMessageCounts rebuilds the whole list, so it can be called again while the popup is
 * showing.
 */
package com.alnevan.app.activity.kgh.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.activity.kgh.model.OrderDetailBean;
import com.alnevan.app.chat.ChatActivity;
import com.alnevan.app.utils.StringUtils;

/**
 * 订单的消息入口：顾问、群聊和交易对方三个会话及其未读数，点一项进入聊天
 */
public class MessageEntryPopup {
    private final Activity activity;
    private final OrderDetailBean order;
    private final PopupWindow popup;
    private final LinearLayout entries;

    public MessageEntryPopup(Activity activity, OrderDetailBean order, int[] counts) {
        this.activity = activity;
        this.order = order;
        View root = LayoutInflater.from(activity).inflate(R.layout.popup_message_entry, null);
        entries = (LinearLayout) root.findViewById(R.id.ll_message_entries);
        // The last argument makes the popup focusable; together with the background and
        // outside-touchable setting, a tap outside closes it.
        popup = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(0xffffffff));
        popup.setOutsideTouchable(true);
        updateMessageCounts(counts);
    }

    public void show() {
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP | Gravity.RIGHT, 0, 0);
    }

    /** 按新的未读数重建各项 */
    public void updateMessageCounts(int[] counts) {
        // counts[0] and counts[1] are always read, and counts[2] only when the role is "1" or "2".
        entries.removeAllViews();
        addEntry("顾问", order.IMusername, counts[0]);
        addEntry("群聊", order.groupChatID, counts[1]);
        // Role "2" (buyer) sees the owner and "1" (owner) sees the buyer; any other value gets no
        // third entry.
        if ("2".equals(order.currentIdentityID)) {
            addEntry("业主", order.ownerUserNameIM, counts[2]);
        } else if ("1".equals(order.currentIdentityID)) {
            addEntry("买方", order.buyerUserNameIM, counts[2]);
        }
    }

    private void addEntry(String label, final String chatName, int count) {
        // Entries without a chat name are skipped, so the popup can show fewer than three items.
        if (StringUtils.isNullOrEmpty(chatName)) {
            return;
        }
        TextView entry = (TextView) LayoutInflater.from(activity).inflate(R.layout.item_message_entry, entries, false);
        // For example, a count of 3 gives 群聊（3条未读）; zero or less shows only the label.
        entry.setText(count > 0 ? label + "（" + count + "条未读）" : label);
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
                activity.startActivity(new Intent(activity, ChatActivity.class).putExtra("to", chatName));
            }
        });
        entries.addView(entry);
    }
}
