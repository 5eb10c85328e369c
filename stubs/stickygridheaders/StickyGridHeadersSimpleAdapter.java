/*
 * Stand-in for StickyGridHeaders' adapter (stickygridheaders.StickyGridHeadersSimpleAdapter, the
 * package the app imports), written from the app's adapters: a list adapter whose consecutive
 * items with the same header id form a group under one header view.
 */
package stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
