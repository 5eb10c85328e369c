/*
 * Stand-in for PinnedHeaderListView's adapter (za.co.immedia.pinnedheaderlistview
 * .SectionedBaseAdapter), written from the app's subclasses: lays sections out as list rows, each
 * section a header row followed by its items, and maps list positions back to section and item.
 */
package za.co.immedia.pinnedheaderlistview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionedBaseAdapter extends BaseAdapter {

    public abstract Object getItem(int section, int position);

    public abstract long getItemId(int section, int position);

    public abstract int getSectionCount();

    public abstract int getCountForSection(int section);

    public abstract View getItemView(int section, int position, View convertView, ViewGroup parent);

    public abstract View getSectionHeaderView(int section, View convertView, ViewGroup parent);

    public int getItemViewType(int section, int position) {
        return 0;
    }

    public int getItemViewTypeCount() {
        return 1;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            count += getCountForSection(section) + 1;
        }
        return count;
    }

    /** {section, item in the section or -1 for the section's header row} */
    private int[] locate(int position) {
        int start = 0;
        for (int section = 0; section < getSectionCount(); section++) {
            int count = getCountForSection(section) + 1;
            if (position < start + count) {
                return new int[]{section, position - start - 1};
            }
            start += count;
        }
        return new int[]{-1, -1};
    }

    public final boolean isSectionHeader(int position) {
        return locate(position)[1] < 0;
    }

    public final int getSectionForPosition(int position) {
        return locate(position)[0];
    }

    @Override
    public Object getItem(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? null : getItem(at[0], at[1]);
    }

    @Override
    public long getItemId(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? -1 : getItemId(at[0], at[1]);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] at = locate(position);
        return at[1] < 0 ? getSectionHeaderView(at[0], convertView, parent)
                : getItemView(at[0], at[1], convertView, parent);
    }

    /** Header rows take the type after the item types. */
    @Override
    public int getItemViewType(int position) {
        int[] at = locate(position);
        return at[1] < 0 ? getItemViewTypeCount() : getItemViewType(at[0], at[1]);
    }

    @Override
    public int getViewTypeCount() {
        return getItemViewTypeCount() + 1;
    }
}
