/*
 * Stand-in for ConvenientBanner's click listener
 * (com.bigkoo.convenientbanner.listener.OnItemClickListener), written from the app's calls: told
 * the index of the entry whose page was tapped.
 */
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
