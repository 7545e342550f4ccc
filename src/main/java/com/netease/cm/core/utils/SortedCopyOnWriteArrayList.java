package com.netease.cm.core.utils;

import java.util.ListIterator;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Copy-on-write list kept in descending order by addReversedOrder. Its listIterator walks a
 * snapshot and its remove() takes the element out of the list itself.
 */
public class SortedCopyOnWriteArrayList<E extends Comparable<E>> extends CopyOnWriteArrayList<E> {

    /** Inserts after every element that is not lower, so equal elements keep their adding order. */
    public synchronized void addReversedOrder(E element) {
        // For example, adding 3 to [5, 3, 1] scans past 5 and 3 and stops at 1, giving [5, 3, 3,
        // 1].
        int index = 0;
        while (index < size() && get(index).compareTo(element) >= 0) {
            index++;
        }
        add(index, element);
    }

    @Override
    public ListIterator<E> listIterator() {
        // Iterates over the array as it was at this call. Later adds and removals are not seen.
        final ListIterator<E> snapshot = super.listIterator();
        return new ListIterator<E>() {
            private E last;

            @Override
            public boolean hasNext() {
                return snapshot.hasNext();
            }

            @Override
            public E next() {
                // Remembers the element so remove() can find it in the live list.
                return last = snapshot.next();
            }

            @Override
            public boolean hasPrevious() {
                return snapshot.hasPrevious();
            }

            @Override
            public E previous() {
                return last = snapshot.previous();
            }

            @Override
            public int nextIndex() {
                return snapshot.nextIndex();
            }

            @Override
            public int previousIndex() {
                return snapshot.previousIndex();
            }

            @Override
            public void remove() {
                // Removes the first element equal to the last one returned from the live list. The
                // snapshot still walks the old array unchanged.
                SortedCopyOnWriteArrayList.this.remove(last);
            }

            @Override
            public void set(E e) {
                // A CopyOnWriteArrayList snapshot iterator throws UnsupportedOperationException
                // for set.
                snapshot.set(e);
            }

            @Override
            public void add(E e) {
                // Also throws UnsupportedOperationException, for the same reason as set.
                snapshot.add(e);
            }
        };
    }
}
