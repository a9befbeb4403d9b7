/*
 * Shows the list from ExpandModel.getExpandList() in a vertical RecyclerView: onCreateView
 * inflates the layout, and initView gives the RecyclerView a LinearLayoutManager and an
 * ExpandListAdapter, then hands the list to the adapter.
 */
package com.galsavio.android.crazyonetwo.shell.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galsavio.android.crazyonetwo.shell.R;
import com.galsavio.android.crazyonetwo.shell.adapter.ExpandListAdapter;
import com.galsavio.android.crazyonetwo.shell.model.ExpandModel;

import java.util.List;

public class ExpandFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup
            container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fksz_expand_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        List<ExpandModel> expandList = ExpandModel.getExpandList();
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        ExpandListAdapter adapter = new ExpandListAdapter();
        recyclerView.setAdapter(adapter);
        // The data is passed in only after the adapter is attached to the RecyclerView.
        adapter.setData(expandList);
    }

}
