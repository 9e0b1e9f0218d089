package com.bravivia.home.report;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Shows one list of a report (argument dataId) in a fragment made by newList, inside this
 * fragment; doBackground loads it again.
 */
public abstract class ReportListHostFragment extends SuperFragment {

	private FrameLayout container;

	private int containerId;

	/** A new list fragment; it reads the report's id from the argument "dateid". */
	protected abstract Fragment newList();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		container = new FrameLayout(getActivity());
		// The id survives view recreation and process restore so that the child fragment manager
		// can put its restored list back into a container with the same id.
		if (containerId == 0) {
			containerId = savedInstanceState == null ? 0 : savedInstanceState.getInt("containerId");
			if (containerId == 0) {
				containerId = View.generateViewId();
			}
		}
		container.setId(containerId);
		doBackground();
		return container;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("containerId", containerId);
	}

	@Override
	public void doBackground() {
		// doBackground may be called before onCreateView. With no container yet there is nothing
		// to replace, and onCreateView loads the list itself.
		if (container == null) {
			return;
		}
		Bundle args = new Bundle();
		// This fragment's argument is "dataId", but the list reads "dateid". Keep both keys as
		// they are.
		args.putString("dateid", getArguments() == null ? null : getArguments().getString("dataId"));
		Fragment list = newList();
		list.setArguments(args);
		getChildFragmentManager().beginTransaction().replace(container.getId(), list).commitAllowingStateLoss();
	}
}
