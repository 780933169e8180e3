/*
 * Builds a three-column cascading picker. The left list shows the top items, the middle list shows
 * the children of the picked top item, and the right list shows the children of the picked middle
 * item, but only when that item has children. The shared selection list holds one index per
 * column, with -1 meaning no pick. Each column's click handler updates that list in place before
 * the listener is told. A pick that ends on a leaf reports the chosen names, joined by commas,
 * through onResultSelected; a pick that opens a deeper column is reported only through the
 * selection callbacks.
 */
package com.alnevan.app.view.fragment.popMenu;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alnevan.app.R;
import com.alnevan.app.utils.LogUtils;
import com.alnevan.app.view.fragment.popMenu.adapter.PopMenuAdapter;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuSelectListener;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuView;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import java.util.ArrayList;
import java.util.Collection;

public class Pop3MenuView extends LinearLayout implements PopMenuView {
    private PopMenuAdapter firstAdapter;
    private PopMenuAdapter secondAdapter;
    private PopMenuAdapter thirdAdapter;
    private String firstName;
    private String secondName;
    private String thirdName;
    /**
     * Top-level entries; their children fill the middle column and their grandchildren fill the
     * right one.
     */
    private ArrayList<PopMenuItem> items;
    /**
     * One index per column, [first, second, third], with -1 for no pick. The list passed in is
     * stored and changed with set(), and the same object is handed to the listener, so the caller
     * sees every later change.
     */
    private ArrayList<Integer> selection;
    private String title;
    /**
     * Passed back untouched in every listener call so the receiver can tell which menu fired.
     */
    private int listType;
    /**
     * Backing lists of the middle and right adapters. They are cleared and refilled in place and
     * the adapter is then notified; the lists themselves are never replaced.
     */
    private ArrayList<PopMenuItem> secondItems = new ArrayList<>();
    private ArrayList<PopMenuItem> thirdItems = new ArrayList<>();
    /**
     * Keyed by top-level index and built once in initView for every top item, with a null value
     * for an item that has no children.
     */
    private SparseArray<ArrayList<PopMenuItem>> secondLevelMap = new SparseArray();
    /**
     * Keyed by middle index, but only for the initially selected top item. It is filled once; the
     * click handlers read children straight from the clicked item instead.
     */
    private SparseArray<ArrayList<PopMenuItem>> thirdLevelMap = new SparseArray();
    private ListView firstListView;
    private ListView secondListView;
    private ListView thirdListView;
    private ArrayList<Integer> selectedPositions = new ArrayList();
    private static final String TAG = Pop3MenuView.class.getSimpleName();
    private PopMenuSelectListener listener;
    /**
     * Single-element list whose element 0 holds the comma-joined names of the picked path, e.g.
     * "A,B,C".
     */
    private ArrayList<String> resultNames;

    @Override
    public void setPopMenuViewOnSelectListener(PopMenuSelectListener listener) {
        this.listener = listener;
    }

    /**
     * If selection is given, it needs at least three entries, because initView and
     * setDefaultSelect read indexes 0 to 2. Passing null selects the first top item with no deeper
     * pick.
     */
    public Pop3MenuView(Context context, ArrayList<PopMenuItem> items, SparseArray<Integer> selectionMap, ArrayList<Integer> selection, String title, int listType2) {
        super(context);
        this.items = items;
        this.selection = selection;
        this.title = title;
        this.listType = listType2;
        initView(context);
    }

    /**
     * Layout-inflation constructor. It starts with no items, so the default selection [0, -1, -1]
     * is used and every column starts empty.
     */
    public Pop3MenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.items = new ArrayList<>();
        initView(context);
    }

    /**
     * Scrolls each column to the given index. The first list scrolls at once, while the middle and
     * right scrolls are posted so they run later on the UI thread, after the current setup
     * finishes. Needs at least three entries; a -1 entry is passed straight to setSelection.
     */
    public void setDefaultSelect(final ArrayList<Integer> selection) {
        this.firstListView.setSelection(selection.get(0).intValue());
        this.secondListView.post(new Runnable() {
            public void run() {
                Pop3MenuView.this.secondListView.setSelection(selection.get(1).intValue());
            }
        });
        this.thirdListView.post(new Runnable() {
            public void run() {
                Pop3MenuView.this.thirdListView.setSelection(selection.get(2).intValue());
            }
        });
    }

    private void initView(Context context) {
        // The context must be an Activity or this cast throws. The three-list layout is then
        // inflated straight into this LinearLayout, using the string value of
        // Context.LAYOUT_INFLATER_SERVICE.
        Activity activity = (Activity) context;
        ((LayoutInflater) context.getSystemService("layout_inflater")).inflate(R.layout.view_3region, this, true);
        this.firstListView = (ListView) findViewById(R.id.listView);
        this.secondListView = (ListView) findViewById(R.id.listView2);
        this.thirdListView = (ListView) findViewById(R.id.listView3);
        Integer defaultSelect = 0;
        int i2 = 0;
        // Maps each top index to its children, storing null for items without any. Keys run
        // 0..n-1, so the map's size equals items.size(), and the size check further down relies on
        // that.
        while (i2 < this.items.size()) {
            this.secondLevelMap.put(i2, this.items.get(i2).getChildren());
            i2++;
        }
        // Without a caller selection, default to the first top item and no deeper picks.
        if (this.selection == null) {
            this.selection = new ArrayList();
            this.selection.add(defaultSelect);
            this.selection.add(Integer.valueOf(-1));
            this.selection.add(Integer.valueOf(-1));
        }
        // Remembered positions: [0] first level, [1]/[2] when the first level is 0, [3]/[4] otherwise
        this.selectedPositions.add(0, this.selection.get(0));
        if (this.selection.get(0).intValue() == 0) {
            this.selectedPositions.add(1, this.selection.get(1));
            this.selectedPositions.add(2, this.selection.get(2));
            this.selectedPositions.add(3, defaultSelect);
            this.selectedPositions.add(4, defaultSelect);
        } else {
            this.selectedPositions.add(1, defaultSelect);
            this.selectedPositions.add(2, defaultSelect);
            this.selectedPositions.add(3, this.selection.get(1));
            this.selectedPositions.add(4, this.selection.get(2));
        }
        // Grandchild lists are prepared only for the initially selected top item. If that item has
        // no children, the map stays empty and the right column starts empty.
        ArrayList<PopMenuItem> currentSecondItem = this.secondLevelMap.get(this.selection.get(0).intValue());
        for (int j = 0; currentSecondItem != null && j < currentSecondItem.size(); j++) {
            this.thirdLevelMap.put(j, currentSecondItem.get(j).getChildren());
        }
        this.resultNames = new ArrayList<>();
        this.resultNames.add("");
        this.firstAdapter = new PopMenuAdapter(context, this.items, 0, 0);
        // Guard so that a -1 or out-of-range start index leaves the left column unhighlighted and
        // firstName unset.
        if (this.selection.get(0).intValue() > -1 && this.selection.get(0).intValue() < this.items.size()) {
            this.firstAdapter.setSelectedPosition(this.selection.get(0).intValue());
            this.firstName = this.items.get(this.selection.get(0).intValue()).getName();
        }
        this.firstListView.setAdapter(this.firstAdapter);
        // Left-column click. A leaf item finishes the pick at once. A parent item refills the
        // middle column and, if it differs from the current pick, clears the deeper picks.
        this.firstAdapter.setOnItemClickListener((PopMenuAdapter.OnItemClickListener) new PopMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                boolean isSame;
                // Null means the clicked item has no children or no map entry. With a listener,
                // the pick ends here and is reported with the fixed title "学校" rather than
                // this.title. Without a listener, control falls through and the click is handled
                // like a parent item, with the middle list unchanged.
                if (Pop3MenuView.this.secondLevelMap.get(position) == null) {
                    if (Pop3MenuView.this.listener != null) {
                        Pop3MenuView.this.selection.set(0, Integer.valueOf(position));
                        Pop3MenuView.this.selection.set(1, -1);
                        Pop3MenuView.this.selection.set(2, -1);
                        Pop3MenuView.this.selectedPositions.set(0, Integer.valueOf(position));
                        Pop3MenuView.this.firstName = Pop3MenuView.this.items.get(position).getName();
                        Pop3MenuView.this.resultNames.set(0, Pop3MenuView.this.firstName);
                        Pop3MenuView.this.listener.onResultSelected(Pop3MenuView.this.resultNames, "学校", Pop3MenuView.this.listType);
                        return;
                    }
                } else {
                    Pop3MenuView.this.secondItems.clear();
                    Pop3MenuView.this.secondItems.addAll((Collection) Pop3MenuView.this.secondLevelMap.get(position));
                }
                // The middle adapter already exists when any click arrives, since initView creates
                // it before returning.
                Pop3MenuView.this.secondAdapter.notifyDataSetChanged();
                if (position != ((Integer) Pop3MenuView.this.selection.get(0)).intValue()) {
                    isSame = false;
                } else {
                    isSame = true;
                }
                // Only a change of top pick resets the deeper columns; clicking the current top
                // item again keeps the middle and right picks.
                if (!isSame) {
                    Pop3MenuView.this.thirdListView.setVisibility(View.GONE);
                    Pop3MenuView.this.selection.set(0, Integer.valueOf(position));
                    Pop3MenuView.this.selectedPositions.set(0, Integer.valueOf(position));
                    // This reads the previous second-level pick before it is reset. The highlight
                    // is always cleared; for a value above 0 the remembered scroll is also restored
                    // from slot 1 (first level 0) or slot 3 (any other).
                    if (((Integer) Pop3MenuView.this.selection.get(0)).intValue() == 0) {
                        if (((Integer) Pop3MenuView.this.selection.get(1)).intValue() < 1) {
                            Pop3MenuView.this.secondAdapter.setSelectedPosition(-1);
                        } else {
                            Pop3MenuView.this.secondListView.post(new Runnable() {
                                public void run() {
                                    Pop3MenuView.this.secondListView.setSelection(((Integer) Pop3MenuView.this.selectedPositions.get(1)).intValue());
                                }
                            });
                        }
                    } else if (((Integer) Pop3MenuView.this.selection.get(1)).intValue() < 1) {
                        Pop3MenuView.this.secondAdapter.setSelectedPosition(-1);
                    } else {
                        Pop3MenuView.this.secondListView.post(new Runnable() {
                            public void run() {
                                Pop3MenuView.this.secondListView.setSelection(((Integer) Pop3MenuView.this.selectedPositions.get(3)).intValue());
                            }
                        });
                    }
                    Pop3MenuView.this.secondAdapter.setSelectedPosition(-1);
                    Pop3MenuView.this.selection.set(1, -1);
                    Pop3MenuView.this.selection.set(2, -1);
                }
                Pop3MenuView.this.firstName = Pop3MenuView.this.items.get(position).getName();
                if (Pop3MenuView.this.listener != null) {
                    // The listener gets the updated selection plus the clicked item's name, e.g.
                    // [2, -1, -1] after switching to top index 2.
                    Pop3MenuView.this.listener.onFirstLevelSelected(Pop3MenuView.this.selection, Pop3MenuView.this.listType, Pop3MenuView.this.firstName);
                }
            }
        });
        // Because keys run 0..n-1, this size check also works as a bounds check on the start
        // index.
        if (this.selection.get(0).intValue() < this.secondLevelMap.size()) {
            this.secondItems.addAll(this.secondLevelMap.get(this.selection.get(0).intValue()));
        }
        this.secondAdapter = new PopMenuAdapter(context, this.secondItems, 0, 0);
        // A start middle index must lie within secondItems, since its name is read directly from
        // that list.
        if (this.selection.get(1).intValue() > -1) {
            this.secondAdapter.setSelectedPosition(this.selection.get(1).intValue());
            this.secondName = this.secondItems.get(this.selection.get(1).intValue()).getName();
        }
        this.secondListView.setAdapter(this.secondAdapter);
        // Middle-column click. It records the pick, then either opens the right column for an item
        // with children or finishes the pick for a leaf.
        this.secondAdapter.setOnItemClickListener((PopMenuAdapter.OnItemClickListener) new PopMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PopMenuItem popMenuItem = Pop3MenuView.this.secondItems.get(position);
                Pop3MenuView.this.secondName = popMenuItem.getName();
                // Only a new middle pick resets the third index. The position is stored in slot 1
                // when the top pick is 0 and in slot 3 otherwise, matching the slot layout set up
                // in initView.
                if (!(Pop3MenuView.this.selection == null || Pop3MenuView.this.selection.size() <= 0 || position == ((Integer) Pop3MenuView.this.selection.get(1)).intValue())) {
                    Pop3MenuView.this.selection.set(1, Integer.valueOf(position));
                    Pop3MenuView.this.selection.set(2, -1);
                    Pop3MenuView.this.selectedPositions.set(Pop3MenuView.this.selection.get(0).intValue() == 0 ? 1 : 3, Integer.valueOf(position));
                }
                if (popMenuItem.hasChildren()) {
                    Pop3MenuView.this.thirdItems.clear();
                    // Renames the first grandchild to the parent's name followed by "全部". This
                    // changes the item object itself, so the new name persists every time the
                    // column is reopened.
                    popMenuItem.getChildren().get(0).setName(popMenuItem.getName() + "全部");
                    Pop3MenuView.this.thirdItems.addAll(popMenuItem.getChildren());
                    Pop3MenuView.this.thirdListView.setVisibility(View.VISIBLE);
                    if (Pop3MenuView.this.listener != null) {
                        // Only the selection is reported here; no result is sent until a
                        // right-column item is picked.
                        Pop3MenuView.this.listener.onSelectionChanged(Pop3MenuView.this.selection, Pop3MenuView.this.listType);
                    }
                    Pop3MenuView.this.thirdAdapter.notifyDataSetChanged();
                    // Posted so the scroll to the top runs after the refreshed data is applied.
                    Pop3MenuView.this.thirdListView.post(new Runnable() {
                        public void run() {
                            Pop3MenuView.this.thirdListView.setSelection(0);
                        }
                    });
                    return;
                }
                if (Pop3MenuView.this.listener != null) {
                    // Leaf pick: firstName "A" and secondName "B" give resultNames ["A,B"].
                    // onSelectionChanged is always sent before onResultSelected.
                    Pop3MenuView.this.resultNames.set(0, Pop3MenuView.this.firstName + "," + Pop3MenuView.this.secondName);
                    Pop3MenuView.this.listener.onSelectionChanged(Pop3MenuView.this.selection, Pop3MenuView.this.listType);
                    Pop3MenuView.this.listener.onResultSelected(Pop3MenuView.this.resultNames, Pop3MenuView.this.title, Pop3MenuView.this.listType);
                }
                // The right column is hidden whether or not a listener is set.
                Pop3MenuView.this.thirdListView.setVisibility(View.GONE);
                LogUtils.debug(Pop3MenuView.TAG, popMenuItem.toString());
            }
        });
        // Restores the right column only when the start middle index has a non-empty grandchild
        // list. In that case the first grandchild is renamed; otherwise the third index is forced
        // to -1 so no stale highlight is shown.
        if (this.selection.get(1).intValue() > -1 && this.selection.get(1).intValue() < this.thirdLevelMap.size() && this.thirdLevelMap.get(this.selection.get(1).intValue()) != null && !this.thirdLevelMap.get(this.selection.get(1).intValue()).isEmpty()) {
            this.thirdLevelMap.get(this.selection.get(1).intValue()).get(0).setName(this.secondItems.get(this.selection.get(1).intValue()).getName() + "全部");
            this.thirdItems.addAll(this.thirdLevelMap.get(this.selection.get(1).intValue()));
        } else {
            this.selection.set(2, -1);
        }
        this.thirdAdapter = new PopMenuAdapter(context, this.thirdItems, 0, 0);
        // The right column stays hidden unless a third-level pick survived the check above.
        if (this.selection.get(2).intValue() > -1) {
            this.thirdAdapter.setSelectedPosition(this.selection.get(2).intValue());
            this.thirdListView.setVisibility(View.VISIBLE);
        }
        this.thirdListView.setAdapter(this.thirdAdapter);
        // Right-column click. It always ends the pick and reports all three names when a listener
        // is set.
        this.thirdAdapter.setOnItemClickListener((PopMenuAdapter.OnItemClickListener) new PopMenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PopMenuItem popMenuItem = Pop3MenuView.this.thirdItems.get(position);
                // The position is stored in slot 2 when the top pick is 0 and in slot 4 otherwise,
                // mirroring the middle column's use of slots 1 and 3.
                if (!(Pop3MenuView.this.selection == null || Pop3MenuView.this.selection.size() <= 1)) {
                    Pop3MenuView.this.selection.set(2, Integer.valueOf(position));
                    Pop3MenuView.this.selectedPositions.set(Pop3MenuView.this.selection.get(0).intValue() == 0 ? 2 : 4, Integer.valueOf(position));
                }
                Pop3MenuView.this.thirdName = popMenuItem.getName();
                if (Pop3MenuView.this.listener != null) {
                    // Gives e.g. "A,B,C". firstName and secondName come from earlier clicks or
                    // from the start selection.
                    Pop3MenuView.this.resultNames.set(0, Pop3MenuView.this.firstName + "," + Pop3MenuView.this.secondName + "," + Pop3MenuView.this.thirdName);
                    Pop3MenuView.this.listener.onSelectionChanged(Pop3MenuView.this.selection, Pop3MenuView.this.listType);
                    Pop3MenuView.this.listener.onResultSelected(Pop3MenuView.this.resultNames, Pop3MenuView.this.title, Pop3MenuView.this.listType);
                }
                Log.e(Pop3MenuView.TAG, popMenuItem.toString());
            }
        });
        // Runs last so that all three adapters are attached before the scrolls are requested.
        setDefaultSelect(this.selection);
    }
}
