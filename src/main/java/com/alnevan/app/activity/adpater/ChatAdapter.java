/*
 * Keeps its own list of Chat entries. setChats replaces their contents and addHistoryChats puts
 * older messages at the front, skipping any whose messageid is already listed. getView reuses
 * ChatMsgItem rows that carry a ChatItemHolder. isComMsg decides the side, the name and whether
 * the avatar shows.
 */
package com.alnevan.app.activity.adpater;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.chatManager.tools.Chat;
import com.alnevan.app.chatManager.ui.ChatItemHolder;
import com.alnevan.app.chatManager.ui.ChatMsgItem;
import com.alnevan.app.utils.ImageLoader;
import com.alnevan.app.utils.StringUtils;

import java.util.ArrayList;

/**
 * 聊天消息列表：收到的消息靠左（显示对方名字和头像），自己发的靠右
 */
public class ChatAdapter extends BaseAdapter {
    private final Context context;
    /**
     * Final; setChats copies the entries into it, so later changes to the caller's list are not
     * seen.
     */
    private final ArrayList<Chat> chats = new ArrayList<Chat>();
    private String agentName;
    private String agentHead;

    public ChatAdapter(Context context) {
        this.context = context;
    }

    /** 对方的名字和头像 */
    public void setAgentInfo(String name, String head) {
        // The name is a fallback for received messages with an empty agentname; the head is used
        // for every received message.
        agentName = name;
        agentHead = head;
        notifyDataSetChanged();
    }

    public void setChats(ArrayList<Chat> list) {
        chats.clear();
        // A null list just clears the chats.
        if (list != null) {
            chats.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 把更早的消息加到前面，已有的（messageid 相同）不重复加
     *
     * @return 加入的条数，即原来第一条的新位置
     */
    public int addHistoryChats(ArrayList<Chat> list) {
        ArrayList<Chat> older = new ArrayList<Chat>();
        // list must not be null. Entries are checked only against chats already shown, so a
        // repeated id inside list itself is added twice. Example: chats hold ids 5 and 6 and list
        // holds 3, 4 and 5; ids 3 and 4 go in front, 2 is returned, and id 5 moves to position 2.
        for (Chat c : list) {
            if (!contains(c.messageid)) {
                older.add(c);
            }
        }
        chats.addAll(0, older);
        notifyDataSetChanged();
        return older.size();
    }

    private boolean contains(String messageid) {
        // A message with a null or empty id never counts as a duplicate, so it is always added.
        if (StringUtils.isEmpty(messageid)) {
            return false;
        }
        // Linear scan, so one addHistoryChats call costs about the new count times the existing
        // count.
        for (Chat c : chats) {
            if (messageid.equals(c.messageid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return chats.size();
    }

    @Override
    public Chat getItem(int position) {
        return chats.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMsgItem item;
        ChatItemHolder holder;
        // Any convertView that is not a ChatMsgItem, including null, leads to a new row.
        if (convertView instanceof ChatMsgItem) {
            item = (ChatMsgItem) convertView;
            holder = (ChatItemHolder) item.holder;
        } else {
            item = new ChatMsgItem(context);
            // Inflated straight into the ChatMsgItem, which becomes the row's root.
            LayoutInflater.from(context).inflate(R.layout.chat_msg_item, item, true);
            holder = new ChatItemHolder();
            holder.nameView = (TextView) item.findViewById(R.id.tv_chat_name);
            holder.timeView = (TextView) item.findViewById(R.id.tv_chat_time);
            holder.messageView = (TextView) item.findViewById(R.id.tv_chat_message);
            holder.headView = (ImageView) item.findViewById(R.id.iv_chat_head);
            item.holder = holder;
        }
        Chat chat = chats.get(position);
        // 0 means this user sent the message; any other value counts as received.
        boolean mine = chat.isComMsg == 0;
        holder.timeView.setText(chat.datetime);
        // For received messages, the message's own agentname wins, and agentName is used only when
        // that is empty.
        holder.nameView.setText(mine ? "我" : (StringUtils.isEmpty(chat.agentname) ? agentName : chat.agentname));
        holder.messageView.setText(text(chat));
        ((LinearLayout) holder.messageView.getParent()).setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
        holder.headView.setVisibility(mine ? View.GONE : View.VISIBLE);
        // The avatar loads only for received messages; for the user's own messages the view is
        // hidden, so a recycled row does not show a stale avatar.
        if (!mine) {
            ImageLoader.display(agentHead, holder.headView, R.drawable.agent_default);
        }
        return item;
    }

    /** 文字消息显示内容，其他消息显示类型 */
    private static String text(Chat chat) {
        // Both messagetype and command are checked, and the first match wins in the order image,
        // video, voice, location. For example, command "video" shows [视频] whatever messagetype
        // holds unless it is imgMessage.
        if ("imgMessage".equals(chat.messagetype) || "img".equals(chat.command)) {
            return "[图片]";
        } else if ("videoMessage".equals(chat.messagetype) || "video".equals(chat.command)) {
            return "[视频]";
        } else if ("voiceMessage".equals(chat.messagetype) || "voice".equals(chat.command)) {
            return "[语音]";
        } else if ("location".equals(chat.command)) {
            return "[位置]";
        }
        return chat.message;
    }
}
