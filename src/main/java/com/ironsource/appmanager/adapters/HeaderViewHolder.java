/*
 * Holder for the header row at adapter position 0; it wraps the header view given to
 * SummaryAdapter and binds no data.
 */
package com.ironsource.appmanager.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HeaderViewHolder extends RecyclerView.ViewHolder {

    final SummaryAdapter adapter;

    public HeaderViewHolder(SummaryAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
    }
}
