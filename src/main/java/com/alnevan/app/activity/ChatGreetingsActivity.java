/*
 * Shows the user's saved greeting phrases as a list and lets them add, edit or delete entries,
 * then hands the updated list back to the activity that opened this one. The list arrives in the
 * "greetingslist" intent extra, and each entry is inflated into a row whose edit icon opens
 * GreetingActionPopup. Adding and editing go through ChatNewGreetingsEditActivity for a result,
 * and each returned entry is put at the front of greetingsList. Every change empties listContainer
 * and rebuilds all rows from greetingsList, so row positions always match list indexes. Leaving
 * through exit() or the back key puts greetingsList into the result under the same extra key.
 */
package com.alnevan.app.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alnevan.app.R;
import com.alnevan.app.db.DbManager;
import com.alnevan.app.entity.db.ChatGreetings;

import java.util.ArrayList;

public class ChatGreetingsActivity extends BaseActivity {

    /**
     * Holds one row per greetingsList entry, in the same order; rows are inserted by index, so it
     * must be empty before refreshGreetingViews runs.
     */
    private LinearLayout listContainer;

    /**
     * Newest entries sit at index 0, because both new and edited greetings are inserted at the
     * front.
     */
    private ArrayList<ChatGreetings> greetingsList;

    private Button addButton;

    private DbManager dbManager;

    private RelativeLayout popParent;

    /**
     * These request codes let onActivityResult tell an add result from an edit result.
     */
    private final int addRequestCode = 500;
    private final int editRequestCode = 501;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_chat_greetings, 1);
        setHeaderBar("常用语");
        // Views are bound before loadGreetings because building rows needs listContainer.
        bindViews();
        bindListeners();
        loadGreetings();
    }

    private void loadGreetings() {
        // The caller must supply this extra, because refreshGreetingViews reads the list's size
        // straight away.
        greetingsList = (ArrayList<ChatGreetings>) getIntent().getSerializableExtra("greetingslist");
        refreshGreetingViews();
    }

    /**
     * Only appends rows and never clears them, so every caller calls removeAllViews first;
     * otherwise rows would be duplicated.
     */
    private void refreshGreetingViews() {
        for (int i = 0; i < greetingsList.size(); i++) {
            addGreetingView(greetingsList.get(i), i);
        }
    }

    /**
     * The entry and index captured here stay valid until the next rebuild, which replaces every
     * row and listener.
     */
    private void addGreetingView(final ChatGreetings greetings, final int index) {
        View view = LayoutInflater.from(this).inflate(R.layout.chat_greetings_activity_list_item, null);
        ImageView editImageview = (ImageView) view.findViewById(R.id.img_edit);
        editImageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list size is passed as the popup's count, which decides whether the delete
                // button appears.
                showEditPopup(greetings, index, greetingsList.size());
            }
        });
        TextView messageTextView = (TextView) view.findViewById(R.id.tv_message);
        messageTextView.setText(greetings.message);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        // Rows are added for indexes 0, 1, 2 and so on in turn, so inserting at index keeps the
        // row order equal to the list order.
        listContainer.addView(view, index);
    }

    private void showEditPopup(ChatGreetings greetings, int index, int showDelete) {
        GreetingActionPopup actionPopup = new GreetingActionPopup(ChatGreetingsActivity.this, greetings, index, showDelete);
        actionPopup.showAtLocation(popParent, Gravity.BOTTOM, 0, 0);
    }

    private void bindViews() {
        dbManager = mApp.getDbManager();
        listContainer = (LinearLayout) findViewById(R.id.ll_list);
        addButton = (Button) findViewById(R.id.bnt_add);
        popParent = (RelativeLayout) findViewById(R.id.pop_parent);
    }

    private void bindListeners() {
        addButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bnt_add:
                // 添加常用语
                if (greetingsList.size() >= 5) {
                    // Five entries is the cap; the editor is never opened once the list holds five
                    // or more.
                    showMaxLimitToast();
                } else {
                    Intent intent = new Intent(this, ChatNewGreetingsEditActivity.class);
                    intent.putExtra("newgreetings", "new");
                    intent.putExtra("maxId", getMaxId());
                    startActivityForResult(intent, addRequestCode);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Derives the next id from the first (newest) entry's updatatime plus one, e.g. "7" gives 8;
     * an empty list, a null first entry or non-numeric text gives 0.
     */
    private int getMaxId() {
        int newId=0;
        if (greetingsList.size()>0&&greetingsList.get(0)!=null){
            try {
                newId=Integer.parseInt(greetingsList.get(0).updatatime) + 1;
            } catch (NumberFormatException e){
                e.printStackTrace();
            }
        }
        return newId;
    }

    private void showMaxLimitToast() {
        // Uses a custom toast layout, centred on screen, instead of the default toast look.
        View contentView = LayoutInflater.from(this).inflate(R.layout.chat_greetings_toast, null);
        TextView tv_toast = (TextView) contentView.findViewById(R.id.tv_toast);
        Toast toast = new Toast(this);
        toast.setView(contentView);
        tv_toast.setText("最多5条，不能再添加了哦");
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results are ignored; a RESULT_OK result is expected to carry data.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case addRequestCode:
                    listContainer.removeAllViews();
                    ChatGreetings newGreetings = (ChatGreetings) data.getSerializableExtra("newgreetings");
                    // The new greeting goes to the top, matching the newest-first order that
                    // getMaxId relies on.
                    greetingsList.add(0, newGreetings);
                    refreshGreetingViews();
                    break;
                case editRequestCode:
                    ChatGreetings editGreetings = (ChatGreetings) data.getSerializableExtra("editgreetings");
                    // The editor returns the edited row's position; -1 means none, which leaves
                    // the list unchanged but still rebuilds the rows.
                    int index = data.getIntExtra("position", -1);
                    if (index != -1) {
                        // Moves the edited entry to the top: editing position 2 in [a, b, c] into
                        // c' gives [c', a, b].
                        greetingsList.remove(index);
                        greetingsList.add(0, editGreetings);
                    }
                    listContainer.removeAllViews();
                    refreshGreetingViews();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void exit() {
        // Returns the possibly changed list to the caller under the key it was read from.
        Intent intent = new Intent().putExtra("greetingslist", greetingsList);
        setResult(RESULT_OK, intent);
        super.exit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets the same result as exit() before the default handling closes the
        // activity.
        if (keyCode == event.KEYCODE_BACK) {
            Intent intent = new Intent().putExtra("greetingslist", greetingsList);
            setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    // 转义 SQL 字符串字面量中的单引号
    private static String escapeSql(String value) {
        // Doubles each single quote so the value can sit inside a '...' SQL literal, e.g. O'Neil
        // becomes O''Neil; null is returned as null.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Bottom popup offering cancel, edit and delete for one entry; position and count are fixed
     * when the popup is created.
     */
    private class GreetingActionPopup extends PopupWindow {

        private ChatGreetings greetings;
        private int position;
        private int count;

        GreetingActionPopup(Context context, ChatGreetings greetings, int position, int count) {
            this.greetings = greetings;
            this.position = position;
            this.count = count;
            View contentView = createContentView();
            setContentView(contentView);
            setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            setFocusable(true);
            setAnimationStyle(R.style.AnimBottom);
            // A translucent dark background is drawn behind the popup content.
            setBackgroundDrawable(new ColorDrawable(0xb0000000));

        }

        private View createContentView() {
            LayoutInflater inflater = (LayoutInflater) ChatGreetingsActivity.this.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentView = inflater.inflate(R.layout.chat_greetings_activity_popwin, null);
            Button cancelButton = (Button) contentView.findViewById(R.id.bnt_dimiss);
            Button editButton = (Button) contentView.findViewById(R.id.bnt_edit);
            Button deleteButton = (Button) contentView.findViewById(R.id.bnt_delete);
            // Hides delete when the list has three or fewer entries, so this popup cannot shrink
            // the list below three.
            if (count <= 3) {
                deleteButton.setVisibility(View.GONE);
            }
            bindButtonClick(cancelButton);
            bindButtonClick(editButton);
            bindButtonClick(deleteButton);
            return contentView;
        }

        private void bindButtonClick(Button button) {
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.bnt_edit:
                            // 编辑常用语
                            Intent intent = new Intent(ChatGreetingsActivity.this, ChatNewGreetingsEditActivity.class);
                            // The position travels to the editor so the edit result can replace
                            // the original entry.
                            intent.putExtra("editgreetings", greetings);
                            intent.putExtra("position", position);
                            intent.putExtra("maxId", getMaxId());
                            startActivityForResult(intent, editRequestCode);
                            dismiss();
                            break;
                        case R.id.bnt_delete:
                            // 删除常用语
                            greetingsList.remove(position);
                            listContainer.removeAllViews();
                            refreshGreetingViews();
                            dismiss();
                            String type = greetings.defalt;
                            String tablename = ChatGreetings.class.getSimpleName();
                            String sql = "";
                            String whereclause = "";
                            // Entries whose defalt is "0" are only flagged with deletedefalt='1',
                            // matched by username and uuid; all others are deleted by username,
                            // updatatime and message.
                            if ("0".equals(type)) {
                                sql = "update " + tablename + " set deletedefalt='1' where username='" + escapeSql(greetings.username) + "' and uuid='" + escapeSql(greetings.uuid) + "'";
                                dbManager.execSQL(sql);
                            } else {
                                whereclause = "username=" + "'" + escapeSql(greetings.username) + "'" + " and updatatime=" + "'" + escapeSql(greetings.updatatime) + "'" + " and message=" + "'" + escapeSql(greetings.message) + "'";
                                dbManager.delete(tablename, whereclause);
                            }
                            break;
                        case R.id.bnt_dimiss:
                            dismiss();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
    }
}
