/*
 * Shows the names of a list of units or groups and opens the contacts of the one tapped. setdada
 * must fill mItems before onActivityCreated, since that is the only place the adapter is built
 * from mItems.
 */
package com.bravivia.home.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bravivia.home.activity.ActivityContactInner;
import com.bravivia.home.db.Group;
import com.bravivia.home.db.Unit;

import java.util.ArrayList;
import java.util.List;

/**
 * List of units or groups; a tap opens the users of that unit or group (ActivityContactInner).
 */
public class ContactTransitFragment<T> extends ListFragment {

    private final List<T> mItems = new ArrayList<T>();

    /**
     * Replaces the items; null leaves the list empty.
     */
    public void setdada(ArrayList<T> items) {
        mItems.clear();
        if (items != null) {
            mItems.addAll(items);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        List<String> names = new ArrayList<String>();
        for (T item : mItems) {
            // Items must be Unit or Group, because anything that is not a Unit is cast to Group.
            names.add(item instanceof Unit ? ((Unit) item).name : ((Group) item).name);
        }
        setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, names));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // No header rows are added, so position indexes mItems directly.
        T item = mItems.get(position);
        boolean unit = item instanceof Unit;
        startActivity(new Intent(getActivity(), ActivityContactInner.class)
                .putExtra("type", unit ? "unit" : "group")
                .putExtra("name", unit ? ((Unit) item).name : ((Group) item).name)
                .putExtra("code", unit ? ((Unit) item).code : ((Group) item).code));
    }
}
