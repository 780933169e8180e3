package com.alnevan.usertrack.base;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the usertrack analytics SDK: a plain androidx Fragment.
 */
public class FUTAnalyticsFragment extends Fragment {
}
