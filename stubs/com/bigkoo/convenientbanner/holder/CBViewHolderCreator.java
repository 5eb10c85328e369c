/*
 * Stand-in for ConvenientBanner's holder factory
 * (com.bigkoo.convenientbanner.holder.CBViewHolderCreator), written from the app's calls: makes
 * one Holder per page.
 */
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<H> {
    H createHolder();
}
