/*
 * Runs a three-column cascading picker: the second list shows the children of the tapped
 * first-level item, and the third list shows the children of the tapped second-level item. The
 * chosen path lives in selectedIndices, which is shared with the caller and handed to every
 * callback. Two parallel lists, selectedKeys and selectedCodes, hold a "first,second" prefix in
 * slot 0 and the chosen third-level names or codes after it. Under first-level "地铁" or "区域", with
 * any second item but "附近", third-level taps toggle a multi-selection that is reported only by the
 * confirm button; every other leaf tap is reported at once. initViews, run by both constructors,
 * restores the incoming selection and wires all click handlers, and nothing leaves the view until
 * setPopMenuViewOnSelectListener supplies a listener.
 */
package com.alnevan.app.view.fragment.popMenu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alnevan.app.CKghApp;
import com.alnevan.app.R;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.utils.ToastUtils;
import com.alnevan.app.view.fragment.popMenu.adapter.PopMenuAdapter;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuSelectListener;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuView;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The Context passed to either constructor must be an Activity, because initViews casts it and any
 * other Context throws ClassCastException.
 */
public class Pop3SubwayMultiMenuView extends LinearLayout implements PopMenuView {

    private static final String TAG = Pop3SubwayMultiMenuView.class.getSimpleName();

    private PopMenuSelectListener listener;
    //一级、二级、三级列表数据
    private ArrayList<PopMenuItem> firstItems, secondItems = new ArrayList<>(), thirdItems = new ArrayList<>();
    /**
     * Keyed by first-level position; a null value (an item whose getChildren is null) makes the
     * first-level click handler treat that item as a leaf.
     */
    private SparseArray<ArrayList<PopMenuItem>> firstToSecondItems = new SparseArray<>();
    /**
     * Keyed by second-level position, but built only for the first-level item selected at
     * construction; it is read only while restoring that initial selection, not after later taps.
     */
    private SparseArray<ArrayList<PopMenuItem>> secondToThirdItems = new SparseArray<>();
    private PopMenuAdapter firstAdapter, secondAdapter, thirdAdapter;
    private ListView firstListView, secondListView, thirdListView;

    /**
     * Five slots; for first index 0 the second and third indices go in slots 1 and 2, otherwise in
     * slots 3 and 4, e.g. incoming [2, 1, 3] gives [2, 0, 0, 1, 3].
     */
    private ArrayList<Integer> selectedPositions = new ArrayList<>();
    /**
     * Slot 0 is set in place by several handlers, so every reset refills the list with one entry
     * rather than leaving it empty.
     */
    private ArrayList<String> selectedKeys;
    private ArrayList<String> selectedCodes;
    /**
     * Names and codes from the latest tap on each level; joined with "," for keys and codes and
     * with "-" for the path label passed to onFirstLevelSelected.
     */
    private String selectedFirstName, selectedSecondName, selectedThirdName,selectedFirstCode, selectedSecondCode, selectedThirdCode;

    private Button resetButton, confirmButton;//重置和确认
    /**
     * Holds the reset and confirm buttons; shown only while the third list is in multi-select
     * mode.
     */
    private LinearLayout subwayButtonsLayout;
    private ImageView districtArrow, priceArrow, orderArrow;//各标签的箭头
    private String sourceKey;
    /**
     * selectedIndices is mutated in place and passed to the listener, so the caller sees every
     * change; subwaySelections keeps tapped third-level positions in tap order, matching the order
     * of the names after slot 0 of selectedKeys.
     */
    private ArrayList<Integer> selectedIndices, subwaySelections;
    /**
     * Chooses the visible arrow in setArrows and is passed back unchanged with every listener
     * callback.
     */
    private int arrowMode;

    /**
     * The fields are assigned before initViews because it reads them; a null selectedIndices is
     * replaced there with [0, -1, -1].
     */
    public Pop3SubwayMultiMenuView(Context context, ArrayList<PopMenuItem> firstItems, SparseArray<Integer> positionMap,
                                   ArrayList<Integer> selectedIndices, String sourceKey, int arrowMode) {
        super(context);
        this.firstItems = firstItems;
        this.selectedIndices = selectedIndices;
        this.sourceKey = sourceKey;
        this.arrowMode = arrowMode;
        initViews(context);
    }

    /**
     * Values 1, 2 and 3 each show exactly one of the three arrows and hide the other two; any
     * other value leaves the arrows as the layout set them.
     */
    private void setArrows(int arrowMode) {
        if (arrowMode == 1) {
            districtArrow.setVisibility(View.VISIBLE);
            priceArrow.setVisibility(View.GONE);
            orderArrow.setVisibility(View.GONE);
        } else if (arrowMode == 2) {
            districtArrow.setVisibility(View.GONE);
            priceArrow.setVisibility(View.VISIBLE);
            orderArrow.setVisibility(View.GONE);
        } else if (arrowMode == 3) {
            districtArrow.setVisibility(View.GONE);
            priceArrow.setVisibility(View.GONE);
            orderArrow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts with an empty first list and arrowMode 0, so no arrow visibility changes and the
     * selection defaults to [0, -1, -1].
     */
    public Pop3SubwayMultiMenuView(Context context, AttributeSet set) {
        super(context, set);
        this.firstItems = new ArrayList<>();
        initViews(context);
    }

    /**
     * Returns the smallest selected third-level position, or 0 when none is selected; e.g.
     * selections [7, 3, 5] return 3.
     */
    public int getSubwaySelection() {
        if (null != subwaySelections && subwaySelections.size() > 0) {
            ArrayList<Integer> sortList = new ArrayList<>();
            // Sorting a clone keeps subwaySelections in tap order, which must stay aligned with
            // the names in selectedKeys.
            sortList = (ArrayList<Integer>) subwaySelections.clone();
            Collections.sort(sortList);
            return sortList.get(0);
        }
        return 0;
    }

    /**
     * Needs at least three entries in positions; the first list scrolls at once, while the other
     * two scroll in posted runnables so they apply after the current layout pass.
     */
    public void setDefaultSelect(final ArrayList<Integer> positions) {
        firstListView.setSelection(positions.get(0));
        secondListView.post(new Runnable() {
            @Override
            public void run() {
                secondListView.setSelection(positions.get(1));
            }
        });

        thirdListView.post(new Runnable() {
            @Override
            public void run() {
                // With a multi-selection, the third list scrolls to its lowest selected row
                // instead of the third index, which is -2 in that mode.
                if (null!=subwaySelections&&subwaySelections.size()>0) {
                    thirdListView.setSelection(getSubwaySelection());
                }else {
                    thirdListView.setSelection(positions.get(2));
                }

            }
        });
    }

    @Override
    public void setPopMenuViewOnSelectListener(PopMenuSelectListener listener) {
        this.listener = listener;
    }

    /**
     * The click handlers created here use secondAdapter and thirdAdapter, which are assigned
     * further down; this works because the handlers run only on later taps, after initViews has
     * returned.
     */
    private void initViews(final Context context) {
        Activity activity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with attachToRoot true, so the lookups below find the children inside this
        // view.
        View view = inflater.inflate(R.layout.view_3region, this, true);
        firstListView = (ListView) view.findViewById(R.id.listView);
        secondListView = (ListView) view.findViewById(R.id.listView2);
        thirdListView = (ListView) view.findViewById(R.id.listView3);
        subwayButtonsLayout = (LinearLayout) view.findViewById(R.id.subway_btns_ll);
        // Stays hidden until a multi-select third level is shown or restored.
        subwayButtonsLayout.setVisibility(GONE);
        resetButton = (Button) view.findViewById(R.id.bt_sift_reset);
        confirmButton = (Button) view.findViewById(R.id.bt_sift_confirm);
        districtArrow = (ImageView) view.findViewById(R.id.iv_district);
        priceArrow = (ImageView) view.findViewById(R.id.iv_price);
        orderArrow = (ImageView) view.findViewById(R.id.iv_order);
        // Runs after the arrow views are found; from the attribute constructor arrowMode is 0 and
        // nothing changes.
        setArrows(arrowMode);

        for (int i = 0; i < firstItems.size(); i++) {
            firstToSecondItems.put(i, firstItems.get(i).getChildren());
        }
        // One empty slot is seeded so that later set(0, ...) calls always have a target.
        selectedKeys = new ArrayList<>();
        selectedKeys.add("");
        selectedCodes = new ArrayList<>();
        selectedCodes.add("");
        // Default: first item selected, nothing below it.
        if (null == selectedIndices) {
            selectedIndices = new ArrayList<>();
            selectedIndices.add(0);
            selectedIndices.add(-1);
            selectedIndices.add(-1);
        }

        // Always null on a new instance; this gives the restore code below a list to read.
        if (subwaySelections == null)
            subwaySelections = new ArrayList<>();

        //第三位为-2表示多选,其后为已选的三级位置
        if (selectedIndices.get(2) == -2) {
            subwaySelections = (ArrayList<Integer>) selectedIndices.clone();
            subwaySelections.remove(2);
            subwaySelections.remove(1);
            subwaySelections.remove(0);
        }

        // Keeps both layouts of the five slots described at the field declaration.
        selectedPositions.add(0, selectedIndices.get(0));
        if (selectedIndices.get(0) == 0) {
            selectedPositions.add(1, selectedIndices.get(1));
            selectedPositions.add(2, selectedIndices.get(2));
            selectedPositions.add(3, 0);
            selectedPositions.add(4, 0);
        } else {
            selectedPositions.add(1, 0);
            selectedPositions.add(2, 0);
            selectedPositions.add(3, selectedIndices.get(1));
            selectedPositions.add(4, selectedIndices.get(2));
        }
        // SparseArray.get returns null for a missing key or a null children list, and the loop
        // guards against that.
        ArrayList<PopMenuItem> selectData2s = firstToSecondItems.get(selectedIndices.get(0));
        for (int i = 0; selectData2s != null && i < selectData2s.size(); i++) {
            secondToThirdItems.put(i, selectData2s.get(i).getChildren());
        }

        // 第一级列表
        firstAdapter = new PopMenuAdapter(context, firstItems, 0, 0);
        // Only an in-range first index is highlighted and gives the initial first name and code.
        if (selectedIndices.get(0) > -1 && selectedIndices.get(0) < firstItems.size()) {
            firstAdapter.setSelectedPosition(selectedIndices.get(0));
            selectedFirstName = firstItems.get(selectedIndices.get(0)).getName();
            selectedFirstCode = firstItems.get(selectedIndices.get(0)).getCode();
        }
        firstListView.setAdapter(firstAdapter);
        firstAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // A first-level item with no children reports its own name under the fixed key
                // "学校" and returns. With no listener set, it falls through and is handled like any
                // other item.
                if (firstToSecondItems.get(position) == null) {
                    if (listener != null) {
                        // Only the first three slots are overwritten; the item's own name and code
                        // become the sole result entries.
                        selectedIndices.set(0, position);
                        selectedIndices.set(1, -1);
                        selectedIndices.set(2, -1);
                        selectedPositions.set(0, position);
                        selectedFirstName = firstItems.get(position).getName();
                        selectedFirstCode = firstItems.get(position).getCode();
                        selectedKeys.clear();
                        selectedKeys.add(selectedFirstName);
                        selectedCodes.clear();
                        selectedCodes.add(selectedFirstCode);
                        listener.onResultSelected(selectedKeys, "学校", arrowMode);
                        listener.onMultiResultSelected(selectedKeys, "学校", arrowMode, selectedCodes);
                        return;
                    }
                } else {
                    // The second list's data is refilled in place and then refreshed by the
                    // notifyDataSetChanged call below.
                    secondItems.clear();
                    secondItems.addAll(firstToSecondItems.get(position));
                }
                secondAdapter.notifyDataSetChanged();
                // 一级选中改变,清空第三级及其选择项,防止脏数据
                if (position != selectedIndices.get(0)) {

                    // Everything chosen under the previous first item is discarded: the buttons
                    // and third list are hidden, multi-selections are cleared, keys are reset and
                    // the indices become [position, -1, -1].
                    subwayButtonsLayout.setVisibility(GONE);
                    thirdListView.setVisibility(GONE);
                    thirdListView.post(new Runnable() {
                        @Override
                        public void run() {
                            thirdListView.setSelection(0);
                        }
                    });
                    if (null != subwaySelections)
                        subwaySelections.clear();

                    // Trims from the end down to index 3, so removals never shift entries not yet
                    // visited and the first three slots stay.
                    if (null != selectedIndices && selectedIndices.size() > 3) {
                        for (int i = selectedIndices.size() - 1; i > 2; i--)
                            selectedIndices.remove(i);
                    }
                    selectedKeys.clear();
                    selectedKeys.add("");

                    selectedCodes.clear();
                    selectedCodes.add("");

                    thirdAdapter.clearSelection();
                    thirdAdapter.notifyDataSetChanged();
                    selectedIndices.set(0, position);
                    selectedPositions.set(0, position);
                    selectedIndices.set(1, -1);
                    selectedIndices.set(2, -1);
                    secondAdapter.setSelectedPosition(-1);//二级区域还原为无选中
                    secondListView.post(new Runnable() {
                        @Override
                        public void run() {
                            secondListView.setSelection(0);
                        }
                    });

                }
                // Updated even when the same item is tapped again, so the listener always gets the
                // current first-level label.
                selectedFirstName = firstItems.get(position).getName();
                selectedFirstCode = firstItems.get(position).getCode();
                if (listener != null) {
                    listener.onFirstLevelSelected(selectedIndices, arrowMode, selectedFirstName);
                }
            }
        });

        // 第二级列表
        if (selectedIndices.get(0) < firstToSecondItems.size()) {
            secondItems.addAll(firstToSecondItems.get(selectedIndices.get(0)));
        }
        secondAdapter = new PopMenuAdapter(context, secondItems, 0, 0);
        // A non-negative second index must be within the restored second list, or get throws
        // IndexOutOfBoundsException.
        if (selectedIndices.get(1) > -1) {
            secondAdapter.setSelectedPosition(selectedIndices.get(1));
            selectedSecondName = secondItems.get(selectedIndices.get(1)).getName();
            selectedSecondCode = secondItems.get(selectedIndices.get(1)).getCode();
        }
        secondListView.setAdapter(secondAdapter);
        secondAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                final PopMenuItem item = secondItems.get(position);
                selectedSecondName = item.getName();
                selectedSecondCode = item.getCode();
                // 二级选中改变,清空第三级及其选择项,防止脏数据
                if (null != selectedIndices && selectedIndices.size() > 0 && position != selectedIndices.get(1)) {
                    selectedIndices.set(1, position);
                    selectedIndices.set(2, -1);
                }
                // 判断有没有第三级
                if (item.hasChildren()) {
                    thirdItems.clear();
                    // This changes the shared model item, e.g. the first child under "1号线" is
                    // renamed "1号线全部"; "附近" lists keep their first child's name.
                    if (!"附近".equals(item.getName()))
                        item.getChildren().get(0).setName(item.getName() + "全部");
                    thirdItems.addAll(item.getChildren());
                    thirdListView.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onSelectionChanged(selectedIndices, arrowMode);
                        listener.onFirstLevelSelected(selectedIndices, arrowMode, selectedFirstName + "-" + selectedSecondName);
                    }
                    //多选按钮
                    if ((!StringUtils.isEmpty(selectedFirstName)) && (("地铁".equals(selectedFirstName) || "区域".equals(selectedFirstName)) &&
                            (!"附近".equals(selectedSecondName)))) {
                        thirdAdapter.setMultiSelect(true);
                        subwayButtonsLayout.setVisibility(View.VISIBLE);
                        // The extra positions are trimmed here so the restore below can append
                        // them again without duplicates.
                        if (null != selectedIndices && selectedIndices.size() > 3) {
                            for (int i = selectedIndices.size() - 1; i > 2; i--)
                                selectedIndices.remove(i);
                        }
                        thirdAdapter.notifyDataSetChanged();
                        // If slot 0 holds a different "first,second" prefix, the saved
                        // multi-selection belongs to another second item, so its marks are hidden
                        // and the list scrolls to the top.
                        if(selectedKeys.size()>0&&(!(selectedFirstName+","+selectedSecondName).equals(selectedKeys.get(0)))){
                            thirdAdapter.setSelectionShown(false);
                            thirdListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    thirdListView.setSelection(0);
                                }
                            });
                        }else {
                            thirdAdapter.setSelectionShown(true);
                            if (null != subwaySelections && subwaySelections.size() > 0) {
                                // The same second item was reopened, so the saved picks go back
                                // into the indices, e.g. saved [4, 2] gives [f, s, -2, 4, 2].
                                selectedIndices.set(2, -2);
                                for (int i = 0; i < subwaySelections.size(); i++)
                                    selectedIndices.add(selectedIndices.size(), subwaySelections.get(i));
                                thirdListView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        thirdListView.setSelection(getSubwaySelection());
                                    }
                                });
                            }
                        }

                    } else {
                        // Single-select third level: no buttons, and the list scrolls to the top.
                        thirdAdapter.setMultiSelect(false);
                        subwayButtonsLayout.setVisibility(View.GONE);
                        thirdAdapter.notifyDataSetChanged();
                        thirdListView.post(new Runnable() {
                            @Override
                            public void run() {
                                thirdListView.setSelection(0);
                            }
                        });
                    }

                } else {
                    // A second item without children is a complete choice, so all multi-select
                    // state and extra indices are dropped before reporting.
                    if (null != subwaySelections && subwaySelections.size() > 0)
                        subwaySelections.clear();
                    if (null != selectedKeys) {
                        selectedKeys.clear();
                        selectedKeys.add("");
                        selectedCodes.clear();
                        selectedCodes.add("");
                    }

                    if (null != selectedIndices) {
                        for (int i = selectedIndices.size() - 1; i > 2; i--)
                            selectedIndices.remove(i);
                    }

                    // Keys become "first,second" only when a listener exists; without one they
                    // stay [""].
                    if (listener != null) {
                        selectedKeys.set(0, selectedFirstName + "," + selectedSecondName);
                        selectedCodes.set(0, selectedFirstCode + "," + selectedSecondCode);
                        listener.onSelectionChanged(selectedIndices, arrowMode);
                        listener.onFirstLevelSelected(selectedIndices, arrowMode, selectedFirstName + "-" + selectedSecondName);
                        listener.onResultSelected(selectedKeys, sourceKey, arrowMode);
                        listener.onMultiResultSelected(selectedKeys, sourceKey, arrowMode, selectedCodes);
                    }
                    // 隐藏第三级列表
                    thirdListView.setVisibility(GONE);
                    LogUtils.debug(TAG, item.toString());
                }
            }
        });

        //默认选中和子级
        if (selectedIndices.get(2) == -2 && ("地铁".equals(selectedFirstName) || "区域".equals(selectedFirstName))) {
            selectedKeys.set(0, selectedFirstName + "," + selectedSecondName);
            selectedCodes.set(0, selectedFirstCode + "," + selectedSecondCode);
            for (int i = 0; i < subwaySelections.size(); i++) {
                selectedKeys.add(secondToThirdItems.get(selectedIndices.get(1))
                        .get(subwaySelections.get(i)).getName());
                selectedCodes.add(secondToThirdItems.get(selectedIndices.get(1))
                        .get(subwaySelections.get(i)).getCode());
            }
        }
        else if (!StringUtils.isEmpty(selectedSecondName)&&"附近".equals(selectedSecondName)) {
            selectedKeys.set(0, selectedFirstName + "," + selectedSecondName);
            selectedCodes.set(0, selectedFirstCode + "," + selectedSecondCode);
            // Row 0 counts as a choice only under "附近"; in other lists row 0 is the renamed "…全部"
            // entry, so index 0 there means no specific pick.
            if (selectedIndices.get(2) > 0||("附近".equals(selectedSecondName)&&selectedIndices.get(2) == 0)) {
                selectedKeys.add(secondToThirdItems.get(selectedIndices.get(1))
                        .get(selectedIndices.get(2)).getName());
                selectedCodes.add(secondToThirdItems.get(selectedIndices.get(1))
                        .get(selectedIndices.get(2)).getCode());
            }
        }


        // The second index must be a key with a non-empty child list; otherwise there is no third
        // level and the third index is forced to -1.
        if ((selectedIndices.get(1) > -1) && (selectedIndices.get(1) < secondToThirdItems.size()) && (secondToThirdItems.get(selectedIndices.get(1)) != null && !secondToThirdItems.get(selectedIndices.get(1)).isEmpty())) {
            if (!"附近".equals(selectedSecondName))
                secondToThirdItems.get(selectedIndices.get(1)).get(0).setName(secondItems.get(selectedIndices.get(1)).getName() + "全部");
            thirdItems.addAll(secondToThirdItems.get(selectedIndices.get(1)));
        } else {
            selectedIndices.set(2, -1);
        }
        thirdAdapter = new PopMenuAdapter(context, thirdItems, 0, 0);
        // Restores the marks for each saved position in multi mode, or the single mark otherwise,
        // and shows the third list in both cases.
        if (selectedIndices.get(2) == -2) {
            thirdAdapter.setMultiSelect(true);
            subwayButtonsLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < subwaySelections.size(); i++)
                thirdAdapter.addSelection(subwaySelections.get(i));
            thirdListView.setVisibility(VISIBLE);
        } else if (selectedIndices.get(2) > 0||("附近".equals(selectedSecondName)&&selectedIndices.get(2) == 0)) {
            thirdAdapter.setMultiSelect(false);
            subwayButtonsLayout.setVisibility(View.GONE);
            thirdAdapter.addSelection(selectedIndices.get(2));
            thirdListView.setVisibility(VISIBLE);
        }
        thirdListView.setAdapter(thirdAdapter);
        thirdAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                final PopMenuItem item = thirdItems.get(position);
                selectedThirdName = item.getName();
                selectedThirdCode = item.getCode();
                // The same multi-select rule as in the second-level handler decides whether a tap
                // toggles or completes the choice.
                if (("地铁".equals(selectedFirstName) || "区域".equals(selectedFirstName)) && (!"附近".equals(selectedSecondName))) {
                    // Row 0, the "…全部" entry, replaces any multi-selection with a single complete
                    // choice and reports it at once with the third index set to 0.
                    if (position == 0) {
                        if (null != selectedKeys && selectedKeys.size() > 0) {
                            if (null != subwaySelections) {
                                subwaySelections.clear();
                                selectedKeys.clear();
                                selectedKeys.add("");

                                selectedCodes.clear();
                                selectedCodes.add("");
                            }
                        }

                        if (selectedIndices != null) {
                            if (selectedIndices.size() > 2)
                                selectedIndices.set(2, position);
                            for (int i = selectedIndices.size() - 1; i > 2; i--)
                                selectedIndices.remove(i);
                        }

                        if (listener != null) {
                            selectedKeys.set(0, selectedFirstName + "," + selectedSecondName + "," + selectedThirdName);
                            selectedCodes.set(0, selectedFirstCode + "," + selectedSecondCode + "," + selectedThirdCode);
                            listener.onSelectionChanged(selectedIndices, arrowMode);
                            listener.onFirstLevelSelected(selectedIndices, arrowMode, selectedFirstName + "-" + selectedSecondName + "-" + selectedThirdName);
                            listener.onResultSelected(selectedKeys, sourceKey, arrowMode);
                            listener.onMultiResultSelected(selectedKeys, sourceKey, arrowMode, selectedCodes);
                        }
                    } else {
                        // A stale multi-selection from another second item is dropped before the
                        // first toggle under the current one.
                        if (selectedKeys.size() > 0 && !(selectedFirstName + "," + selectedSecondName).equals(selectedKeys.get(0))) {
                            thirdAdapter.setSelectionShown(true);
                            subwaySelections.clear();
                            thirdAdapter.clearSelection();
                            selectedKeys.clear();
                            selectedCodes.clear();
                            if (null != selectedIndices && selectedIndices.size() > 3) {
                                for (int i = selectedIndices.size() - 1; i > 2; i--)
                                    selectedIndices.remove(i);
                            }

                            selectedKeys.add(selectedFirstName + "," + selectedSecondName);
                            selectedCodes.add(selectedFirstCode + "," + selectedSecondCode);
                        }
                        if (null != subwaySelections && null != selectedKeys) {
                            selectedKeys.set(0, selectedFirstName + "," + selectedSecondName);
                            selectedCodes.set(0, selectedFirstCode + "," + selectedSecondCode);
                            // Toggles by value: indexOf is needed because remove(int) on these
                            // lists removes by index, not by value.
                            if (subwaySelections.contains(position)) {  //包含position 取消选中状态
                                subwaySelections.remove(subwaySelections.indexOf(position));
                                selectedKeys.remove(selectedKeys.indexOf(selectedThirdName));
                                selectedCodes.remove(selectedCodes.indexOf(selectedThirdCode));
                                if (null != selectedIndices && selectedIndices.size() > 3) {
                                    for (int i = 3; i < selectedIndices.size(); i++) {
                                        if (position == selectedIndices.get(i)) {
                                            selectedIndices.remove(i);
                                            break;
                                        }
                                    }
                                }
                                thirdAdapter.removeSelection(position);
                                // Once no picks remain, the third index drops back from -2 to -1.
                                if (subwaySelections.size() < 1)
                                    selectedIndices.set(2, -1);
                            } else {
                                // "区域" has no cap, while other first-level items (here "地铁")
                                // accept at most five picks.
                                if("区域".equals(selectedFirstName)) {
                                    subwaySelections.add(subwaySelections.size(), position);
                                    selectedIndices.set(2, -2);
                                    selectedIndices.add(selectedIndices.size(), position);
                                    thirdAdapter.addSelection(position);
                                    selectedKeys.add(selectedKeys.size(), selectedThirdName);
                                    selectedCodes.add(selectedCodes.size(), selectedThirdCode);
                                }
                                else if(null != subwaySelections && subwaySelections.size() > 4) {
                                    ToastUtils.showToast(CKghApp.getInstance().getApplicationContext(), "仅支持最多5站地铁站筛选");
                                }else{
                                    subwaySelections.add(subwaySelections.size(), position);
                                    selectedIndices.set(2, -2);
                                    selectedIndices.add(selectedIndices.size(), position);
                                    thirdAdapter.addSelection(position);
                                    selectedKeys.add(selectedKeys.size(), selectedThirdName);
                                    selectedCodes.add(selectedCodes.size(), selectedThirdCode);
                                }
                            }
                        }
                    }
                } else {

                    // Single-select: the tap completes the choice and all four callbacks report
                    // the full three-part path.
                    if (null != selectedIndices && selectedIndices.size() > 1) {


                        selectedIndices.set(2, position);
                    }
                    selectedKeys.clear();
                    selectedKeys.add("");
                    selectedCodes.clear();
                    selectedCodes.add("");
                    if (listener != null) {
                        selectedKeys.set(0, selectedFirstName + "," + selectedSecondName + "," + selectedThirdName);
                        selectedCodes.set(0, selectedFirstCode + "," + selectedSecondCode + "," + selectedThirdCode);
                        listener.onSelectionChanged(selectedIndices, arrowMode);
                        listener.onFirstLevelSelected(selectedIndices, arrowMode, selectedFirstName + "-" + selectedSecondName + "-" + selectedThirdName);
                        listener.onResultSelected(selectedKeys, sourceKey, arrowMode);
                        listener.onMultiResultSelected(selectedKeys, sourceKey, arrowMode, selectedCodes);
                    }
                }

                Log.e(TAG, item.toString());
            }
        });

        // 确认按钮
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Multi-select picks are reported only here, and only when a listener is set.
                if (listener != null) {

                    if ((!"附近".equals(selectedSecondName)) && (("区域".equals(selectedFirstName) || "地铁".equals(selectedFirstName)) && null != subwaySelections
                            && subwaySelections.size() > 0)) {
                        // Picks made under a different second item are dropped, so only the
                        // current "first,second" prefix is reported.
                        if ((!(selectedFirstName + "," + selectedSecondName).equals(selectedKeys.get(0)))) {
                            if (selectedIndices.size() > 3) {
                                for (int i = selectedIndices.size() - 1; i > 2; i--)
                                    selectedIndices.remove(i);
                            }
                            selectedKeys.clear();
                            selectedCodes.clear();
                            selectedKeys.add(selectedFirstName + "," + selectedSecondName);
                            selectedCodes.add(selectedFirstCode + "," + selectedSecondCode);
                            listener.onFirstLevelSelected(selectedIndices, arrowMode, selectedFirstName + "-" + selectedSecondName);
                        }
                    } else {
                        // Removes from selectedIndices every element whose value equals a selected
                        // position; the keys end with a trailing comma and the label with a
                        // trailing dash.
                        selectedIndices.removeAll(subwaySelections);
                        selectedKeys.clear();
                        selectedCodes.clear();
                        selectedKeys.add(selectedFirstName + "," + selectedSecondName +",");
                        selectedCodes.add(selectedFirstCode + "," + selectedSecondCode +",");
                        listener.onFirstLevelSelected(selectedIndices, arrowMode, selectedFirstName + "-" + selectedSecondName + "-");
                    }
                    listener.onSelectionChanged(selectedIndices, arrowMode);
                    listener.onResultSelected(selectedKeys, sourceKey, arrowMode);
                    listener.onMultiResultSelected(selectedKeys, sourceKey, arrowMode, selectedCodes);
                }
            }
        });
        // Clears picks, keys and extra indices but reports nothing; the cleared state reaches the
        // listener only through confirm or a later tap.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != subwaySelections && subwaySelections.size() > 0 && null != selectedKeys) {
                    subwaySelections.clear();
                    selectedKeys.clear();
                    selectedCodes.clear();
                    if (null != selectedIndices && selectedIndices.size() > 3) {
                        for (int i = selectedIndices.size() - 1; i > 2; i--)
                            selectedIndices.remove(i);
                        // Runs only when extra positions existed, returning the third index from
                        // -2 to -1.
                        selectedIndices.set(2, -1);
                    }
                    selectedKeys.add(selectedFirstName + "," + selectedSecondName);
                    selectedCodes.add(selectedFirstCode + "," + selectedSecondCode);
                }
                thirdAdapter.clearSelection();
                thirdAdapter.notifyDataSetChanged();
            }
        });

        // Runs last, after all three adapters are set, so the lists scroll to the restored
        // positions.
        setDefaultSelect(selectedIndices);

    }
}
