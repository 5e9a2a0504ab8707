/*
 * Shows the event detail layout under a "Detail" toolbar. onCreateView casts the host to
 * PromotorMainActivity, so this fragment depends on that activity.
 */
package com.wellalio.promotor.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.wellalio.R;
import com.wellalio.fragment.BaseFragment;
import com.wellalio.promotor.activity.PromotorMainActivity;

public class PromotorDetailFragment extends BaseFragment {

    private View view;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((PromotorMainActivity) getActivity()).setToolbar("Detail", true, true, true);
        // The view is inflated only once and then returned again whenever the fragment's view is
        // recreated.
        if (view == null) {
            view = inflater.inflate(R.layout.single_event_detail_fragment, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
