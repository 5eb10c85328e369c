/*
 * Stand-in for PagedDragDropGrid's adapter (ca.laplanete.mobile.pageddragdropgrid
 * .PagedDragDropGridAdapter), written for the grid's needs: the pages, the cells of each page and
 * the swap that a drag and drop asks for.
 */
package ca.laplanete.mobile.pageddragdropgrid;

import android.view.View;

public interface PagedDragDropGridAdapter {
    int pageCount();

    int itemCountInPage(int page);

    /** The view of one cell; the grid calls it again after notifyDataSetChanged. */
    View view(int page, int index);

    int columnCount();

    /** Called when the cell at indexA was dropped on the cell at indexB of the same page. */
    void swapItems(int page, int indexA, int indexB);
}
