/*
 * Fragment that holds only a loading view, which SearchChildFragment adds hidden and later
 * removes. Hiding it calls stopLoading and showing it makes the view visible. The null check
 * covers hide changes that happen before onCreateView has run.
 */
package com.alnevan.app.activity.fragments;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnevan.app.R;
import com.alnevan.app.view.PageLoadingView40;

public class SearchDialogFragment extends Fragment {
    private PageLoadingView40 loadingView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View res = inflater.inflate(R.layout.dialog_fragment, container, false);
        loadingView = (PageLoadingView40) res.findViewById(R.id.loading_view);
        return res;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (loadingView != null) {
            if (hidden) {
                loadingView.stopLoading();
            } else {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
        super.onHiddenChanged(hidden);
    }
}
