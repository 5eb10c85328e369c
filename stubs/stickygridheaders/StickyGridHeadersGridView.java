/*
 * Stand-in for StickyGridHeaders' grid (stickygridheaders.StickyGridHeadersGridView, the package
 * the app imports), written from the app's calls: a GridView that shows a
 * StickyGridHeadersSimpleAdapter's items in groups, each group starting on a new row under its
 * header, which spans the grid; the header of the group at the top stays drawn there while it
 * scrolls. Item clicks report the adapter's position and id.
 */
package stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StickyGridHeadersGridView extends GridView {

    private GroupAdapter mGroupAdapter;
    private View mStickyHeader;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any adapter other than a StickyGridHeadersSimpleAdapter shows here as a plain grid with no
     * groups, while the library also groups a StickyGridHeadersBaseAdapter.
     */
    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mGroupAdapter != null) {
            mGroupAdapter.release();
            mGroupAdapter = null;
        }
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            mGroupAdapter = new GroupAdapter((StickyGridHeadersSimpleAdapter) adapter);
            super.setAdapter(mGroupAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        // Taps on header and filler cells are dropped here, while the library passes header taps
        // to its OnHeaderClickListener.
        super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mGroupAdapter == null) {
                    listener.onItemClick(parent, view, position, id);
                    return;
                }
                Cell cell = mGroupAdapter.cell(position);
                if (cell.kind == Cell.ITEM) {
                    listener.onItemClick(parent, view, cell.position,
                            mGroupAdapter.mAdapter.getItemId(cell.position));
                }
            }
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // as an adapter view reads its adapter's count when it measures, the cells take its rows
        if (mGroupAdapter != null) {
            mGroupAdapter.build();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int columns = getNumColumns();
        if (mGroupAdapter != null && columns > 0 && columns != mGroupAdapter.mColumns) {
            mGroupAdapter.mColumns = columns;
            mGroupAdapter.rebuild();
        }
    }

    /**
     * The top group's header always sticks here, while the library can turn that off with
     * setAreHeadersSticky.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mGroupAdapter == null || getChildCount() == 0 || mGroupAdapter.getCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        Cell firstCell = mGroupAdapter.cell(first);
        if (firstCell.kind == Cell.HEADER && getChildAt(0).getTop() >= getPaddingTop()) {
            return;
        }
        mStickyHeader = mGroupAdapter.mAdapter.getHeaderView(firstCell.position, mStickyHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        ViewGroup.LayoutParams lp = mStickyHeader.getLayoutParams();
        int heightSpec = lp != null && lp.height > 0
                ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        mStickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
        int height = mStickyHeader.getMeasuredHeight();
        mStickyHeader.layout(0, 0, width, height);

        // The next group's header row pushes the drawn header up.
        int offset = 0;
        for (int i = 1; i < getChildCount(); i++) {
            int position = first + i;
            if (position < mGroupAdapter.getCount() && mGroupAdapter.cell(position).kind == Cell.HEADER) {
                int top = getChildAt(i).getTop();
                if (top < getPaddingTop() + height) {
                    offset = top - getPaddingTop() - height;
                }
                break;
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        mStickyHeader.draw(canvas);
        canvas.restore();
    }

    /** A grid cell: a group header, an empty cell filling a row, or one of the adapter's items. */
    private static class Cell {
        static final int HEADER = 0;
        static final int FILLER = 1;
        static final int ITEM = 2;

        final int kind;
        /** The adapter position of the item, or of the group's first item for headers and fillers. */
        final int position;

        Cell(int kind, int position) {
            this.kind = kind;
            this.position = position;
        }
    }

    /** A header cell as wide as the grid, drawn over the empty cells beside it. */
    private class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = StickyGridHeadersGridView.this.getWidth() - getPaddingLeft() - getPaddingRight();
            View child = getChildAt(0);
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            int heightSpec = lp != null && lp.height > 0
                    ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
            setMeasuredDimension(width, child.getMeasuredHeight());
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            getChildAt(0).layout(0, 0, right - left, bottom - top);
        }
    }

    /** An empty cell as tall as the first cell of its row, so the rows below start under it. */
    private static class FillerCell extends View {
        View mRowStart;

        FillerCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec),
                    mRowStart != null ? mRowStart.getMeasuredHeight() : 0);
        }
    }

    private class GroupAdapter extends BaseAdapter {
        final StickyGridHeadersSimpleAdapter mAdapter;
        int mColumns = 1;
        private final List<Cell> mCells = new ArrayList<Cell>();
        private View mRowStart;
        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
            }

            @Override
            public void onInvalidated() {
                mCells.clear();
                notifyDataSetInvalidated();
            }
        };

        GroupAdapter(StickyGridHeadersSimpleAdapter adapter) {
            mAdapter = adapter;
            adapter.registerDataSetObserver(mObserver);
            build();
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        void rebuild() {
            build();
            notifyDataSetChanged();
        }

        private void build() {
            mCells.clear();
            int count = mAdapter.getCount();
            int position = 0;
            while (position < count) {
                long headerId = mAdapter.getHeaderId(position);
                int groupStart = position;
                mCells.add(new Cell(Cell.HEADER, groupStart));
                for (int i = 1; i < mColumns; i++) {
                    mCells.add(new Cell(Cell.FILLER, groupStart));
                }
                int inGroup = 0;
                while (position < count && mAdapter.getHeaderId(position) == headerId) {
                    mCells.add(new Cell(Cell.ITEM, position));
                    position++;
                    inGroup++;
                }
                for (int i = inGroup % mColumns; i > 0 && i < mColumns; i++) {
                    mCells.add(new Cell(Cell.FILLER, groupStart));
                }
            }
        }

        Cell cell(int position) {
            return mCells.get(position);
        }

        @Override
        public int getCount() {
            return mCells.size();
        }

        @Override
        public Object getItem(int position) {
            Cell cell = mCells.get(position);
            return cell.kind == Cell.ITEM ? mAdapter.getItem(cell.position) : null;
        }

        @Override
        public long getItemId(int position) {
            Cell cell = mCells.get(position);
            return cell.kind == Cell.ITEM ? mAdapter.getItemId(cell.position) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            Cell cell = mCells.get(position);
            return cell.kind == Cell.ITEM && mAdapter.isEnabled(cell.position);
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            Cell cell = mCells.get(position);
            if (cell.kind == Cell.ITEM) {
                return mAdapter.getItemViewType(cell.position);
            }
            return mAdapter.getViewTypeCount() + cell.kind;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Cell cell = mCells.get(position);
            View view;
            if (cell.kind == Cell.HEADER) {
                HeaderCell header = convertView instanceof HeaderCell ? (HeaderCell) convertView
                        : new HeaderCell(parent.getContext());
                View old = header.getChildCount() > 0 ? header.getChildAt(0) : null;
                View content = mAdapter.getHeaderView(cell.position, old, header);
                if (content != old) {
                    header.removeAllViews();
                    header.addView(content);
                }
                view = header;
            } else if (cell.kind == Cell.FILLER) {
                FillerCell filler = convertView instanceof FillerCell ? (FillerCell) convertView
                        : new FillerCell(parent.getContext());
                filler.mRowStart = mRowStart;
                view = filler;
            } else {
                view = mAdapter.getView(cell.position, convertView, parent);
            }
            if (position % mColumns == 0) {
                mRowStart = view;
            }
            return view;
        }
    }
}
