/*
 * Binds a list of ExpandModel entries to RecyclerView rows. Each row shows a title line and a
 * detail line, both built from format strings.
 */
package com.galsavio.android.crazyonetwo.shell.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galsavio.android.crazyonetwo.shell.R;
import com.galsavio.android.crazyonetwo.shell.model.ExpandModel;

import java.util.ArrayList;
import java.util.List;

/** Shows each entry of expand.json with all its fields. */
public class ExpandListAdapter extends RecyclerView.Adapter<ExpandListAdapter.ViewHolder> {

    /**
     * Starts as an empty list, so getItemCount is 0 until setData is called. data must never be
     * null, because getItemCount calls size on it.
     */
    private List<ExpandModel> data = new ArrayList<>();

    public void setData(List<ExpandModel> data) {
        // The caller's list is kept as given, not copied.
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fksz_expand_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ExpandModel model = data.get(position);
        // The arguments fill the expand_title placeholders in order: name, type, pin.
        // expand_detail takes six arguments in the order passed below, so the argument order and
        // the string resources must change together.
        holder.name.setText(holder.itemView.getContext().getString(R.string.expand_title,
                model.getName(), model.getType(), model.getPin()));
        holder.detail.setText(holder.itemView.getContext().getString(R.string.expand_detail,
                model.getJie(), model.getChu(), model.getYong(), model.getTong(), model.getJin(), model.getLi()));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView detail;

        ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.expand_name);
            detail = itemView.findViewById(R.id.expand_detail);
        }
    }
}
