/*
 * Wraps a queued item with a number taken from a shared counter, so compareTo orders entries by
 * creation time. Entries that rank the same in a priority queue therefore leave it first in, first
 * out. The counter is static and atomic, so entries made on any thread get distinct, increasing
 * numbers.
 */
package com.nd.cosbox.chat.service.entry;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Queue entry that a PriorityBlockingQueue gives out in the order the entries were made.
 * Two entries are equal when their entries are.
 */
public class FIFOEntry<E> implements Comparable<FIFOEntry<E>> {

    private static final AtomicLong seq = new AtomicLong(0);

    private final long seqNum;
    private final E entry;

    public FIFOEntry(E entry) {
        seqNum = seq.getAndIncrement();
        this.entry = entry;
    }

    public E getEntry() {
        return entry;
    }

    @Override
    public int compareTo(FIFOEntry<E> other) {
        // Compares explicitly instead of subtracting, which could overflow a long: e.g. entry 5
        // against entry 7 gives -1.
        return seqNum < other.seqNum ? -1 : (seqNum == other.seqNum ? 0 : 1);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FIFOEntry && entry.equals(((FIFOEntry<?>) o).entry);
    }

    @Override
    public int hashCode() {
        return entry.hashCode();
    }
}
