/*
 * Shows one list of PopMenuItem rows. When type is one of the five listed type strings, it uses a
 * multi-select layout with a confirm button and up to three mode icons; for any other type it uses
 * a plain single list. The chosen rows live in three places that must change together:
 * selectedIndexes, selectedNames at the same positions, and the adapter's own selection set. Row 0
 * is the exclusive "no limit" choice. All setup runs in initView, which the constructors call only
 * after storing the fields it reads.
 */
package com.alnevan.app.view.fragment.popMenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alnevan.app.R;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.view.fragment.popMenu.adapter.PopMenuAdapter;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuSelectListener;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuView;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import java.util.ArrayList;

/**
 * 类描述：单列的PopupWindow菜单
 */
public class Pop1MenuViewMulti extends LinearLayout implements PopMenuView {

    private static final String TAG = Pop1MenuViewMulti.class.getSimpleName();
    private ListView listView;
    private ArrayList<PopMenuItem> items;
    private PopMenuAdapter adapter;
    private PopMenuSelectListener listener;
    /**
     * Chosen row positions, in click order. When none are passed in, initView makes this [0].
     */
    private ArrayList<Integer> selectedIndexes;
    /**
     * Names of the chosen rows, at the same positions as selectedIndexes. Entry i is the name of
     * row selectedIndexes.get(i).
     */
    private ArrayList<String> selectedNames;
    /**
     * Name of the most recently clicked row. It starts as row 0's name only when the first preset
     * index is 0 and items is not empty.
     */
    private String selectedName;
    /**
     * Assigned only in the multi-select layout; it stays null for other types.
     */
    private Button selectedButton;
    private String type;
    /**
     * The values 1, 2 and 3 each show one of the three icons; any other value shows none of them.
     */
    private int displayMode;

    public Pop1MenuViewMulti(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.items = new ArrayList<>();
        initView(context);
    }

    /**
     * Stores items, the preset indexes, type and mode before calling initView, because initView
     * chooses the layout and the initial selection from them.
     */
    public Pop1MenuViewMulti(Context context, ArrayList<PopMenuItem> items,
                             SparseArray<Integer> childrenByIndex,
                             ArrayList<Integer> selectedIndexes, String type, int mode) {
        super(context);
        this.items = items;
        this.selectedIndexes = selectedIndexes;
        this.type = type;
        this.displayMode = mode;
        initView(context);
    }

    /**
     * Scrolls to the first chosen row. initView always leaves at least one entry, so get(0) is
     * safe when called from there.
     */
    public void setDefaultSelect(ArrayList<Integer> ints) {
        listView.setSelection(ints.get(0));
    }

    /**
     * Estimates the full list height from the first row's height alone. For example, 5 rows of
     * 40px with 1px dividers give 5*40 + 1*4 = 204px. measure(0, 0) passes unspecified specs, so
     * the row reports its natural size.
     */
    public void setListViewHeightBasedOnChildren(ListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int count = listAdapter.getCount(); // listAdapter.getCount()返回数据项的数目
        // 以第一项的高度估算所有子项的总高度
        View listItem = listAdapter.getView(0, null, listView);
        listItem.measure(0, 0); // 计算子项View 的宽高
        int totalHeight = listItem.getMeasuredHeight() * count;

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * (count - 1));
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }

    @Override
    public void setPopMenuViewOnSelectListener(PopMenuSelectListener listener) {
        this.listener = listener;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The adapter is created before the layout branch so that the multi-select branch can
        // switch it to multi-select mode.
        adapter = new PopMenuAdapter(context, items, 0, 0);
        if ("户型".equals(type) || "楼龄".equals(type) || "社区".equals(type) || "厅室".equals(type) || "面积".equals(type)) {
            View inflate = inflater.inflate(R.layout.view_1region_line_multi, this, true);
            adapter.setMultiSelect(true);
            ImageView imgDistrict = (ImageView) inflate.findViewById(R.id.iv_district);
            ImageView imgPrice = (ImageView) inflate.findViewById(R.id.iv_price);
            ImageView imgFrom = (ImageView) inflate.findViewById(R.id.iv_comeFrom);
            // Shows exactly one icon, chosen by displayMode, and hides the other two.
            if (displayMode == 1) {
                imgDistrict.setVisibility(View.VISIBLE);
            } else {
                imgDistrict.setVisibility(View.GONE);
            }
            if (displayMode == 2) {
                imgPrice.setVisibility(View.VISIBLE);
            } else {
                imgPrice.setVisibility(View.GONE);
            }
            if (displayMode == 3) {
                imgFrom.setVisibility(View.VISIBLE);
            } else {
                imgFrom.setVisibility(View.GONE);
            }
            selectedButton = (Button) inflate.findViewById(R.id.room_selected_btn);
            // The confirm button sends the current lists as they are: first the indexes, then the
            // names, both tagged with displayMode.
            selectedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Pop1MenuViewMulti.this.listener != null) {
                        Pop1MenuViewMulti.this.listener.onSelectionChanged(selectedIndexes, displayMode);
                        Pop1MenuViewMulti.this.listener.onResultSelected(selectedNames, type, displayMode);
                    }
                }
            });
        } else {
            inflater.inflate(R.layout.view_1region_line3, this, true);
        }
        listView = (ListView) findViewById(R.id.listView);
        // Names are rebuilt from items for each preset index, so each index must lie within items.
        selectedNames = new ArrayList<>();
        if (selectedIndexes == null) {
            selectedIndexes = new ArrayList<>();
            selectedIndexes.add(0, 0);
            selectedNames.add("");
        } else {
            for (int i = 0; i < selectedIndexes.size(); i++) {
                selectedNames.add(items.get(selectedIndexes.get(i)).getName());
            }
        }
        // A leading 0 marks only row 0 in the adapter, even if more indexes follow. For example,
        // [0, 3] marks row 0 alone, while selectedNames still holds both names.
        if (selectedIndexes.get(0) == 0) {
            adapter.addSelection(selectedIndexes.get(0));
            if (!items.isEmpty()) {
                selectedName = items.get(selectedIndexes.get(0)).getName();//默认不限
            }
        } else {
            for (int i = 0; i < selectedIndexes.size(); i++) {
                adapter.addSelection(selectedIndexes.get(i));
            }
        }

        listView.setAdapter(adapter);

        adapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                final PopMenuItem selectedItem = items.get(position);
                selectedName = selectedItem.getName();
                // For other types a click only updates selectedName and logs; no listener call is
                // made.
                if ("户型".equals(type) || "楼龄".equals(type) || "社区".equals(type)
                        || "厅室".equals(type) || "面积".equals(type)) {
                    if (selectedIndexes != null && selectedIndexes.size() > 0) {
                        // Clicking row 0 resets the selection to row 0 alone and notifies the
                        // listener at once. Clicks on other rows wait for the confirm button.
                        if (position == 0) {
                            selectedIndexes.clear();
                            adapter.clearSelection();
                            selectedIndexes.add(0, position);
                            adapter.addSelection(0);
                            selectedNames.clear();
                            selectedNames.add(0, selectedName);
                            if (listener != null) {
                                Pop1MenuViewMulti.this.listener.onSelectionChanged(selectedIndexes, displayMode);
                                Pop1MenuViewMulti.this.listener.onResultSelected(selectedNames, type, displayMode);
                            }
                        } else if (!selectedIndexes.contains(position)) {
                            // Picking another row drops row 0. Its name is removed from the
                            // same position in the names list.
                            if (selectedIndexes.contains(0)) {//有“不限”在里面
                                adapter.removeSelection(selectedIndexes.indexOf(0));
                                selectedNames.remove(selectedIndexes.indexOf(0));
                                selectedIndexes.remove(selectedIndexes.indexOf(0));
                            }
                            // The new row goes to the end of both lists. For example, [0] followed
                            // by a click on row 3 gives [3], with names holding only row 3's name.
                            selectedIndexes.add(selectedIndexes.size(), position);
                            adapter.addSelection(position);
                            selectedNames.add(selectedNames.size(), selectedName);
                        } else {//包含position
                            // Clicking a row that is already chosen deselects it. The name is
                            // removed by value, so only the first matching name is removed.
                            selectedIndexes.remove(selectedIndexes.indexOf(position));//移除
                            selectedNames.remove(selectedNames.indexOf(selectedName));//移除名称
                            adapter.removeSelection(position);//取消选中
                            // Removing the last choice falls back to row 0. For example, [3]
                            // followed by a click on row 3 gives [0], with row 0's name.
                            if (selectedIndexes.size() == 0) {
                                selectedIndexes.add(0, 0);
                                adapter.addSelection(0);
                                selectedNames.clear();
                                selectedNames.add(0, items.get(0).getName());
                            }
                        }
                    }
                }
                LogUtils.debug(TAG, items.get(position).toString());
            }
        });
        // initView always calls this last, after the adapter is attached, so the list scrolls to
        // the preset first row.
        setDefaultSelect(selectedIndexes);
    }
}
