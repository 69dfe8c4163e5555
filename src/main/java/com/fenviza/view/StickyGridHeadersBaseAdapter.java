/*
 * A ListAdapter for sectioned grids that also reports the header count, the number of items under
 * each header, and each header's view.
 */
package com.fenviza.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersBaseAdapter extends ListAdapter {
    public View getHeaderView(int section, View convertView, ViewGroup parent);
    public int getCountForHeader(int header);
    public int getNumHeaders();
}
