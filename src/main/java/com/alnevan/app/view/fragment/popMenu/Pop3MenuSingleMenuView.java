/*
 * Builds a three-column cascading picker: the first list shows the top-level items, the second
 * shows the children of the chosen top item, and the third shows the children of the chosen second
 * item. The three-slot selectedPositions list holds the chosen index for each column, with -1 for
 * none, and each click handler rewrites it in place, so a list passed to the constructor changes
 * for the caller. When a click reaches an item with no children, the handler joins the chosen
 * names and codes with commas and passes them to the listener. Picking a top item that has
 * children only calls onFirstLevelSelected.
 */
package com.alnevan.app.view.fragment.popMenu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alnevan.app.R;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.view.fragment.popMenu.adapter.PopMenuAdapter;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuSelectListener;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuView;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import java.util.ArrayList;

public class Pop3MenuSingleMenuView extends LinearLayout implements PopMenuView {
    private static final String TAG = Pop3MenuView.class.getSimpleName();
    /**
     * The top-level entries; the constructor keeps the given list itself rather than a copy.
     */
    private ArrayList<PopMenuItem> items;
    /**
     * Backing list of secondAdapter; it is cleared and refilled in place, so the adapter shows the
     * new rows after notifyDataSetChanged.
     */
    private ArrayList<PopMenuItem> secondItems = new ArrayList<>();
    /**
     * Backing list of thirdAdapter, refilled in place in the same way as secondItems.
     */
    private ArrayList<PopMenuItem> thirdItems = new ArrayList<>();
    /**
     * Single-element lists: slot 0 holds the chosen path joined with commas, such as "A,B" after a
     * click on a second-level item with no children.
     */
    private ArrayList<String> selectedNames;
    private ArrayList<String> selectedCodes;
    /**
     * Index per column as [first, second, third], where -1 means nothing is chosen in that column.
     */
    private ArrayList<Integer> selectedPositions;
    private ArrayList<Integer> savedPositions = new ArrayList<>();
    private String category;
    /**
     * A value of 1, 2 or 3 picks which arrow image is shown; any other value leaves the arrows as
     * the layout inflated them.
     */
    private int arrowType;
    private PopMenuSelectListener listener;
    private ListView firstListView;
    private ListView secondListView;
    private ListView thirdListView;
    private PopMenuAdapter firstAdapter;
    private PopMenuAdapter secondAdapter;
    private PopMenuAdapter thirdAdapter;
    private String firstName;
    private String firstCode;
    private String secondName;
    private String secondCode;
    private String thirdName;
    private String thirdCode;
    /**
     * Children of each top item, keyed by that item's index, for every top item.
     */
    private SparseArray<ArrayList<PopMenuItem>> secondLevelMap = new SparseArray<>();
    /**
     * Children of each second-level item, keyed by its index, built only for the top group that is
     * selected at construction.
     */
    private SparseArray<ArrayList<PopMenuItem>> thirdLevelMap = new SparseArray<>();
    private ImageView arrowDistrict;
    private ImageView arrowPrice;
    private ImageView arrowOrder;

    /**
     * Fields are assigned before initView because it reads items, selectedPositions, category and
     * arrowType.
     */
    public Pop3MenuSingleMenuView(Context context, ArrayList<PopMenuItem> items, SparseArray<Integer> popDistrictMap,
                                  ArrayList<Integer> popDistrictPosition, String category, int menuArrowType) {
        super(context);
        this.items = items;
        this.selectedPositions = popDistrictPosition;
        this.category = category;
        this.arrowType = menuArrowType;
        initView(context);
    }

    /**
     * Used by layout inflation; arrowType stays 0, so setArrows changes no arrow, and with an
     * empty item list the second column is hidden.
     */
    public Pop3MenuSingleMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.items = new ArrayList<>();
        initView(context);
    }

    private void setArrows(int arrowType) {
        if (arrowType == 1) {
            arrowDistrict.setVisibility(VISIBLE);
            arrowPrice.setVisibility(GONE);
            arrowOrder.setVisibility(GONE);
        } else if (arrowType == 2) {
            arrowDistrict.setVisibility(GONE);
            arrowPrice.setVisibility(VISIBLE);
            arrowOrder.setVisibility(GONE);
        } else if (arrowType == 3) {
            arrowDistrict.setVisibility(GONE);
            arrowPrice.setVisibility(GONE);
            arrowOrder.setVisibility(VISIBLE);
        }
    }

    /**
     * Scrolls each column to the matching index, so positions needs at least three entries. The
     * second and third calls are posted to run later on the UI thread, after the current setup
     * work has finished.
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
                thirdListView.setSelection(positions.get(2));
            }
        });
    }

    @Override
    public void setPopMenuViewOnSelectListener(PopMenuSelectListener popMenuSelectListener) {
        listener = popMenuSelectListener;
    }

    /**
     * Inflates the layout, fills the lookup maps, normalises selectedPositions and then builds the
     * adapters in column order. The first-column handler uses secondAdapter, which is created
     * further down; clicks only arrive after this method returns.
     */
    private void initView(Context context) {
        Activity activity = (Activity) context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_3region, this, true);
        firstListView = (ListView) findViewById(R.id.listView);
        secondListView = (ListView) findViewById(R.id.listView2);
        thirdListView = (ListView) findViewById(R.id.listView3);
        arrowDistrict = findViewById(R.id.iv_district);
        arrowPrice = findViewById(R.id.iv_price);
        arrowOrder = findViewById(R.id.iv_order);
        // Must follow the findViewById calls, because setArrows changes the arrow views.
        setArrows(arrowType);
        for (int i = 0; i < items.size(); i++) {
            secondLevelMap.put(i, items.get(i).getChildren());
        }
        // With no stored selection, the picker defaults to the first top item with nothing chosen
        // below it.
        if (selectedPositions == null || selectedPositions.size() == 0) {
            selectedPositions = new ArrayList<>();
            selectedPositions.add(0);
            selectedPositions.add(-1);
            selectedPositions.add(-1);
        }
        // slots 1-2 keep the sub-positions of the first group, slots 3-4 those of the other groups
        savedPositions.add(0, selectedPositions.get(0));
        if (selectedPositions.get(0) == 0) {
            savedPositions.add(1, selectedPositions.get(1));
            savedPositions.add(2, selectedPositions.get(2));
            savedPositions.add(3, 0);
            savedPositions.add(4, 0);
        } else {
            savedPositions.add(1, 0);
            savedPositions.add(2, 0);
            savedPositions.add(3, selectedPositions.get(1));
            savedPositions.add(4, selectedPositions.get(2));
        }
        // The third-level lookup is built only from the group chosen at start; later first-column
        // clicks do not rebuild it.
        ArrayList<PopMenuItem> temp2 = secondLevelMap.get(selectedPositions.get(0));
        if (temp2 != null) {
            for (int i = 0; i < temp2.size(); i++) {
                thirdLevelMap.put(i, temp2.get(i).getChildren());
            }
        }
        selectedNames = new ArrayList<>();
        selectedCodes = new ArrayList<>();
        // Slot 0 must exist before the handlers call set(0, ...).
        selectedNames.add("");
        selectedCodes.add("");
        firstAdapter = new PopMenuAdapter(context, items, 0, 0);
        // The range check stops a stale index from throwing; outside the range, firstName and
        // firstCode stay null.
        if (selectedPositions.get(0) > -1 && selectedPositions.get(0) < items.size()) {
            firstAdapter.setSelectedPosition(selectedPositions.get(0));
            firstName = items.get(selectedPositions.get(0)).getName();
            firstCode = items.get(selectedPositions.get(0)).getCode();
        }
        firstListView.setAdapter(firstAdapter);
        firstAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // With no children and a listener set, the top item is the final choice: it is
                // reported with just its name, and the handler returns before touching the other
                // columns.
                if (secondLevelMap.get(position) == null) {
                    if (listener != null) {
                        if (selectedPositions != null && selectedPositions.size() > 0) {
                            if (position != selectedPositions.get(0)) {
                                // Changing the top item makes the deeper picks invalid, so they
                                // drop to -1.
                                selectedPositions.set(0, position);
                                selectedPositions.set(1, -1);
                                selectedPositions.set(2, -1);
                            }
                        }
                        firstName = items.get(selectedPositions.get(0)).getName();
                        firstCode = items.get(selectedPositions.get(0)).getCode();
                        selectedNames.set(0, firstName);
                        selectedCodes.set(0, firstCode);
                        listener.onSelectionChanged(selectedPositions, arrowType);
                        listener.onResultSelected(selectedNames, category, arrowType);
                        listener.onMultiResultSelected(selectedNames, category, arrowType, selectedCodes);
                        return;
                    }
                } else {
                    secondItems.clear();
                    // The children are copied into the adapter's own list, so the notify below
                    // redraws the second column.
                    secondItems.addAll(secondLevelMap.get(position));
                }
                secondAdapter.notifyDataSetChanged();
                // Clicking the current top item again skips this block and keeps the deeper
                // selection.
                if (position != selectedPositions.get(0)) {
                    secondListView.setVisibility(View.VISIBLE);
                    thirdListView.setVisibility(View.GONE);
                    selectedPositions.set(0, position);
                    savedPositions.set(0, position);
                    if (selectedPositions.get(0) == 0) {
                        // This runs before slots 1 and 2 are cleared below, so it sees the
                        // previous second-column pick. For example, from [0,2,-1], clicking item 3
                        // sets slot 0 to 3 and finds 2, so the column scrolls to savedPositions
                        // slot 3.
                        if (selectedPositions.get(1) < 1) {
                            secondAdapter.setSelectedPosition(-1);
                        } else {
                            secondListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    secondListView.setSelection(savedPositions.get(1));
                                }
                            });
                        }
                    } else {
                        if (selectedPositions.get(1) < 1) {
                            secondAdapter.setSelectedPosition(-1);
                        } else {
                            secondListView.post(new Runnable() {
                                @Override
                                public void run() {
                                    secondListView.setSelection(savedPositions.get(3));
                                }
                            });
                        }
                    }
                    // The deeper slots are cleared after the scroll decision; the posted runnables
                    // read savedPositions, not these slots.
                    selectedPositions.set(1, -1);
                    selectedPositions.set(2, -1);
                }
                // The name and code are taken from the clicked row, whether or not the selection
                // changed.
                firstName = items.get(position).getName();
                firstCode = items.get(position).getCode();
                if (listener != null) {
                    listener.onFirstLevelSelected(selectedPositions, arrowType, firstName);
                }
            }
        });


        // The keys run from 0 to items.size()-1, so the size test is a bounds check on the stored
        // top index.
        if (selectedPositions.get(0) < secondLevelMap.size() && secondLevelMap.get(selectedPositions.get(0)) != null) {
            secondItems.addAll(secondLevelMap.get(selectedPositions.get(0)));
            secondListView.setVisibility(View.VISIBLE);
        } else {
            selectedPositions.set(1, -1);
            secondListView.setVisibility(View.GONE);
        }
        secondAdapter = new PopMenuAdapter(context, secondItems, 0, 0);
        if (selectedPositions.get(1) > -1) {
            secondAdapter.setSelectedPosition(selectedPositions.get(1));
            // The stored second index must lie within the chosen group's children, or get throws.
            secondName = secondItems.get(selectedPositions.get(1)).getName();
            secondCode = secondItems.get(selectedPositions.get(1)).getCode();
        }
        secondListView.setAdapter(secondAdapter);
        secondAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PopMenuItem item = secondItems.get(position);
                secondName = item.getName();
                secondCode = item.getCode();
                if (selectedPositions != null && selectedPositions.size() > 0) {
                    if (position != selectedPositions.get(1)) {
                        selectedPositions.set(1, position);
                        selectedPositions.set(2, -1);
                        // Group 0 saves into slot 1 and any other group into slot 3, matching the
                        // scroll restore in the first-column handler.
                        savedPositions.set(selectedPositions.get(0) == 0 ? 1 : 3, position);
                    }
                }
                // An item with children opens the third column scrolled to the top; no result is
                // reported until a click reaches an item with no children.
                if (item.hasChildren()) {
                    thirdItems.clear();
                    thirdItems.addAll(item.getChildren());
                    thirdListView.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onSelectionChanged(selectedPositions, arrowType);
                    }
                    thirdAdapter.notifyDataSetChanged();
                    thirdListView.post(new Runnable() {
                        @Override
                        public void run() {
                            thirdListView.setSelection(0);
                        }
                    });
                } else {
                    if (listener != null) {
                        // For example, the names "A" and "B" give "A,B"; the codes are joined the
                        // same way.
                        selectedNames.set(0, firstName + "," + secondName);
                        selectedCodes.set(0, firstCode + "," + secondCode);
                        listener.onSelectionChanged(selectedPositions, arrowType);
                        listener.onResultSelected(selectedNames, category, arrowType);
                        listener.onMultiResultSelected(selectedNames, category, arrowType, selectedCodes);
                    }
                    thirdListView.setVisibility(View.GONE);
                    LogUtils.debug(TAG, item.toString());
                }
            }
        });
        // The third column is pre-filled only when the stored second index has a non-empty child
        // list in thirdLevelMap; otherwise the third pick is cleared.
        if (selectedPositions.get(1) > -1 && selectedPositions.get(1) < thirdLevelMap.size()
                && thirdLevelMap.get(selectedPositions.get(1)) != null && !thirdLevelMap.get(selectedPositions.get(1)).isEmpty()) {
            thirdItems.addAll(thirdLevelMap.get(selectedPositions.get(1)));
        } else {
            selectedPositions.set(2, -1);
        }
        thirdAdapter = new PopMenuAdapter(context, thirdItems, 0, 0);
        // The third column is made visible here only when a third pick is stored.
        if (selectedPositions.get(2) > -1) {
            thirdAdapter.setSelectedPosition(selectedPositions.get(2));
            thirdListView.setVisibility(View.VISIBLE);
        }
        thirdListView.setAdapter(thirdAdapter);
        thirdAdapter.setOnItemClickListener(new PopMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PopMenuItem item = thirdItems.get(position);
                if (selectedPositions != null && selectedPositions.size() > 1) {
                    selectedPositions.set(2, position);
                    // Group 0 saves into slot 2 and any other group into slot 4, mirroring the
                    // second-column handler.
                    savedPositions.set(selectedPositions.get(0) == 0 ? 2 : 4, position);
                }
                thirdName = item.getName();
                thirdCode = item.getCode();
                if (listener != null) {
                    // For example, "A", "B" and "C" become "A,B,C"; the first and second names
                    // come from earlier clicks or from the values set during setup.
                    selectedNames.set(0, firstName + "," + secondName + "," + thirdName);
                    selectedCodes.set(0, firstCode + "," + secondCode + "," + thirdCode);
                    listener.onSelectionChanged(selectedPositions, arrowType);
                    listener.onResultSelected(selectedNames, category, arrowType);
                    listener.onMultiResultSelected(selectedNames, category, arrowType, selectedCodes);
                }
                Log.e(TAG, item.toString());
            }
        });
        // Applies the normalised selection, so entries of -1 are also passed to setSelection.
        setDefaultSelect(selectedPositions);
    }
}
