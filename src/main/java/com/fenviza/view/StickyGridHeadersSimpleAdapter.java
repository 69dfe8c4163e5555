/*
 * A ListAdapter that maps each item position to a header id and supplies the header view for a
 * position.
 */
package com.fenviza.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
    public View getHeaderView(int position, View convertView, ViewGroup parent);
    public long getHeaderId(int position);
}
