/*
 * Hosts one of several picker views in a fragment that is shared through a static instance.
 * Callers fetch it with getInstance and fill it through setData and the other setters before it is
 * created, because onCreate reads those fields once to choose and build the view by menuType.
 * onCreateView just returns that prebuilt view. Every view gets a ForwardingSelectListener, which
 * relays each callback to the selectListener set at the moment of the event. The static instance
 * is dropped by reset or when this fragment is destroyed.
 */
package com.alnevan.app.view.fragment.popMenu;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.alnevan.app.utils.StringUtils;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuSelectListener;
import com.alnevan.app.view.fragment.popMenu.listener.PopMenuView;
import com.alnevan.app.view.fragment.popMenu.model.PopMenuItem;

import java.util.ArrayList;

public class PopMenuFragment extends Fragment {
    /**
     * Shared fragment held statically, so the last one stays reachable until reset or onDestroy
     * clears it.
     */
    private static PopMenuFragment instance = null;
    private ArrayList<PopMenuItem> items = null;
    private ArrayList<String[]> moreItems;
    private PopMenuView menuView;
    /**
     * Chooses the view class in onCreate; the default of 0 matches no branch.
     */
    private int menuType = 0;
    private SparseArray<Integer> selectionMap;
    private String title;
    private ArrayList<Integer> selection;
    /**
     * Passed to the created view as its list type; Pop3MenuView echoes it back in every callback.
     */
    private int menuType2;
    /**
     * Read only by the type 6 view.
     */
    private boolean allowAll = true;
    private String priceRange;
    /**
     * Derived by setPriceRange; it and priceRange feed the price views of types 11, 12 and 19.
     */
    private boolean isCustomPrice = false;
    private PopMenuSelectListener selectListener;
    private MorePopMenuView.OnTypeSwitchListener typeSwitchListener;
    private MorePopMenuView.OnHelpClickListener helpClickListener;
    private ArrayList<Integer> selectedIds;
    private String extraParam;
    private boolean flag = true;

    /**
     * Drops the shared reference so the next getInstance builds a fresh fragment with default
     * field values.
     */
    public static void reset() {
        instance = null;
    }

    /**
     * Creates the shared fragment lazily. Repeated calls return the same object, so setters called
     * on it overwrite earlier values until reset.
     */
    public static PopMenuFragment getInstance() {
        if (instance == null) {
            instance = new PopMenuFragment();
        }
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Exactly one branch runs. A type not listed leaves menuView null, so onCreateView returns
        // null. Views are built with getActivity(), which Pop3MenuView casts to Activity.
        if (this.menuType == 2) {
            this.menuView = new Pop2MenuView(getActivity(), this.items, this.selectionMap, this.selection, this.title, this.menuType2, Boolean.valueOf(this.flag));
            this.menuView.setPopMenuViewOnSelectListener(new ForwardingSelectListener());
        } else if (this.menuType == 3) {
            this.menuView = new Pop3MenuView(getActivity(), this.items, this.selectionMap, this.selection, this.title, this.menuType2);
            this.menuView.setPopMenuViewOnSelectListener(new ForwardingSelectListener());
        } else if (this.menuType == 15) {
            this.menuView = new Pop3SubwayMultiMenuView(getActivity(), this.items, this.selectionMap, this.selection, this.title, this.menuType2);
            this.menuView.setPopMenuViewOnSelectListener(new ForwardingSelectListener());
        } else if (this.menuType == 1) {
            this.menuView = new Pop1MenuView(getActivity(), this.items, this.selectionMap, this.selection, this.title, this.menuType2, Boolean.valueOf(this.flag));
            this.menuView.setPopMenuViewOnSelectListener(new ForwardingSelectListener());
        } else if (this.menuType == 4) {
            this.menuView = new SpecialPop2MenuView(getActivity(), this.items, this.selectionMap, this.selection, this.title, this.menuType2);
            this.menuView.setPopMenuViewOnSelectListener(new ForwardingSelectListener());
        } else if (this.menuType == 5) {
            this.menuView = new SpecialMultiPop2MenuView(getActivity(), this.items, this.selectionMap, this.selection, this.title, this.menuType2, this.selectedIds);
            this.menuView.setPopMenuViewOnSelectListener(new ForwardingSelectListener());
        } else if (this.menuType == 6) {
            this.menuView = new SpecialMultiPop3MenuView(getActivity(), this.items, this.selectionMap, this.selection, this.title, this.menuType2, this.selectedIds, this.extraParam, this.allowAll);
            this.menuView.setPopMenuViewOnSelectListener(new ForwardingSelectListener());
        } else if (this.menuType == 7) {
            // Types 7 and 14 build the same view class; they differ only in the last flag and the
            // help listener, which type 14 alone wires up.
            this.menuView = new MorePopMenuView(getActivity(), this.items, this.selectionMap, this.selection, this.title, this.menuType2, this.moreItems, false);
            this.menuView.setPopMenuViewOnSelectListener(new ForwardingSelectListener());
            if (this.typeSwitchListener != null) {
                ((MorePopMenuView) this.menuView).setTypeSwitchListener(this.typeSwitchListener);
            }
        } else if (this.menuType == 14) {
            this.menuView = new MorePopMenuView(getActivity(), this.items, this.selectionMap, this.selection, this.title, this.menuType2, this.moreItems, true);
            if (this.helpClickListener != null) {
                ((MorePopMenuView) this.menuView).setHelpClickListener(this.helpClickListener);
            }
            this.menuView.setPopMenuViewOnSelectListener(new ForwardingSelectListener());
            if (this.typeSwitchListener != null) {
                ((MorePopMenuView) this.menuView).setTypeSwitchListener(this.typeSwitchListener);
            }
        } else if (this.menuType == 12) {
            this.menuView = new Pop2MenuViewForPrice(getActivity(), this.items, this.selectionMap, this.selection, this.title, this.menuType2, this.isCustomPrice, this.priceRange);
            this.menuView.setPopMenuViewOnSelectListener(new ForwardingSelectListener());
        } else if (this.menuType == 11) {
            this.menuView = new Pop1MenuViewForPrice(getActivity(), this.items, this.selectionMap, this.selection, this.title, this.menuType2, this.isCustomPrice, this.priceRange);
            this.menuView.setPopMenuViewOnSelectListener(new ForwardingSelectListener());
        } else if (this.menuType == 13) {
            this.menuView = new Pop1MenuViewMulti(getActivity(), this.items, this.selectionMap, this.selection, this.title, this.menuType2);
            this.menuView.setPopMenuViewOnSelectListener(new ForwardingSelectListener());
        } else if (this.menuType == 19) {
            // Same as type 12, except that showComeFromArrowOnly is called before the listener is
            // attached.
            this.menuView = new Pop2MenuViewForPrice(getActivity(), this.items, this.selectionMap, this.selection, this.title, this.menuType2, this.isCustomPrice, this.priceRange);
            ((Pop2MenuViewForPrice) this.menuView).showComeFromArrowOnly();
            this.menuView.setPopMenuViewOnSelectListener(new ForwardingSelectListener());
        } else if (this.menuType == 20) {
            this.menuView = new Pop3MenuSingleMenuView(getActivity(), this.items, this.selectionMap, this.selection, this.title, this.menuType2);
            this.menuView.setPopMenuViewOnSelectListener(new ForwardingSelectListener());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns the view built in onCreate; Android treats a null return as a fragment with no
        // UI.
        return (View) this.menuView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static slot only if it still points to this fragment, so destroying an older
        // one does not drop a newer instance.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Must be called before the fragment is created; later calls do not affect a view that is
     * already built.
     */
    public void setData(ArrayList<PopMenuItem> list, int menuType, SparseArray<Integer> selectionMap, String title, int menuType2) {
        this.items = list;
        this.menuType = menuType;
        this.selectionMap = selectionMap;
        this.title = title;
        this.menuType2 = menuType2;
    }

    public void setSelection(ArrayList<Integer> selection) {
        this.selection = selection;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public void setAllowAll(boolean allowAll) {
        this.allowAll = allowAll;
    }

    /**
     * A value counts as custom when it contains ";" and the text before the first ";" is "自定义".
     * For example, "自定义;100-500" gives true and "100-500" gives false. In the other branch, both
     * fields revert to "" and false.
     */
    public void setPriceRange(String priceRange) {
        if (!StringUtils.isNullOrEmpty(priceRange)) {
            this.priceRange = priceRange;
            this.isCustomPrice = priceRange.indexOf(";") > -1 && "自定义".equals(priceRange.split(";")[0]);
            return;
        }
        this.priceRange = "";
        this.isCustomPrice = false;
    }

    public void setMoreItems(ArrayList<String[]> moreItems2) {
        this.moreItems = moreItems2;
    }

    public void setSelectListener(PopMenuSelectListener listener) {
        this.selectListener = listener;
    }

    public void setTypeSwitchListener(MorePopMenuView.OnTypeSwitchListener typeSwitchListener2) {
        this.typeSwitchListener = typeSwitchListener2;
    }

    /** 已存的“特色”选项位置，给类型 5、6 */
    public void setSelectedIds(ArrayList<Integer> selectedIds) {
        this.selectedIds = selectedIds;
    }

    /** “公寓类型”的帮助图标，给类型 14 */
    public void setHelpClickListener(MorePopMenuView.OnHelpClickListener helpClickListener) {
        this.helpClickListener = helpClickListener;
    }

    /**
     * Checks selectListener for null on every event, so the listener can be set or replaced after
     * the view is built.
     */
    class ForwardingSelectListener implements PopMenuSelectListener {
        ForwardingSelectListener() {
        }

        @Override
        public void onSelectionChanged(ArrayList<Integer> selection, int type) {
            if (PopMenuFragment.this.selectListener != null) {
                PopMenuFragment.this.selectListener.onSelectionChanged(selection, type);
            }
        }

        @Override
        public void onFirstLevelSelected(ArrayList<Integer> selection, int type, String title) {
            if (PopMenuFragment.this.selectListener != null) {
                PopMenuFragment.this.selectListener.onFirstLevelSelected(selection, type, title);
            }
        }

        @Override
        public void onResultSelected(ArrayList result, String title, int listType) {
            if (PopMenuFragment.this.selectListener != null) {
                PopMenuFragment.this.selectListener.onResultSelected(result, title, listType);
            }
        }

        @Override
        public void onMultiResultSelected(ArrayList result, String title, int listType, ArrayList otherSelect) {
            if (PopMenuFragment.this.selectListener != null) {
                PopMenuFragment.this.selectListener.onMultiResultSelected(result, title, listType, otherSelect);
            }
        }
    }
}
