package com.bravivia.home.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bravivia.home.activity.ReportDynamicFragment;

/**
 * The 动态 list of a report (argument dataId), shown by ReportDynamicFragment inside this fragment;
 * doBackground loads it again.
 */
public class DynamicFragment extends SuperFragment {

	private FrameLayout container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		container = new FrameLayout(getActivity());
		container.setId(View.generateViewId());
		doBackground();
		return container;
	}

	@Override
	public void doBackground() {
		if (container == null) {
			return;
		}
		Bundle args = new Bundle();
		args.putString("dateid", getArguments() == null ? null : getArguments().getString("dataId"));
		Fragment list = new ReportDynamicFragment();
		list.setArguments(args);
		getChildFragmentManager().beginTransaction().replace(container.getId(), list).commitAllowingStateLoss();
	}
}
