/*
 * Adapter over a list that mixes RecordResult and PictureItem entries. Each row decodes its
 * thumbnail from file, shows a duration for videos and marks the selected entry. Thumbnail and
 * delete clicks go to the listener. setItems and setSelected refresh the list.
 */
package com.alnevan.app.chat.utils.camera.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnevan.app.R;
import com.alnevan.app.chat.utils.camera.model.PictureItem;
import com.alnevan.app.chat.utils.camera.model.RecordResult;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 拍好的照片或视频的缩略图条：点缩略图预览，点角上的叉删除；选中的一项加边框
 */
public class PreviewAdapter extends BaseAdapter {
    public interface ItemActionListener {
        void onDelete(Object item);

        void onSelect(Object item);
    }

    private final Context context;
    /**
     * Raw list; any entry that is not a RecordResult is cast to PictureItem in getView.
     */
    private List items;
    private Object selected;
    private ItemActionListener listener;

    public PreviewAdapter(Context context, List items) {
        this.context = context;
        // A null list becomes an empty one, so getCount never sees null.
        this.items = items != null ? items : new ArrayList();
    }

    public void setItemActionListener(ItemActionListener listener) {
        this.listener = listener;
    }

    public void setSelected(Object selected) {
        this.selected = selected;
        notifyDataSetChanged();
    }

    public void setItems(List items) {
        this.items = items != null ? items : new ArrayList();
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
        // Reuses the recycled row when the list offers one.
        View view = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.camera_preview_item, parent, false);
        final Object item = items.get(position);
        ImageView thumb = (ImageView) view.findViewById(R.id.iv_preview_thumb);
        TextView time = (TextView) view.findViewById(R.id.tv_preview_time);
        String path = item instanceof RecordResult ? ((RecordResult) item).thumbPath : ((PictureItem) item).path;
        // A null path clears the image instead of decoding.
        thumb.setImageBitmap(path == null ? null : BitmapFactory.decodeFile(path));
        // Videos show one decimal, so 12.34 becomes "12.3秒"; photos show empty text.
        time.setText(item instanceof RecordResult ? new DecimalFormat("0.0").format(((RecordResult) item).duration) + "秒" : "");
        // Selection is by identity (==), so only the same object is marked, not an equal copy.
        view.setSelected(item == selected);
        // Listeners are set again on every bind, so a recycled row reports the item it now shows.
        thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSelect(item);
                }
            }
        });
        view.findViewById(R.id.iv_preview_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDelete(item);
                }
            }
        });
        return view;
    }
}
