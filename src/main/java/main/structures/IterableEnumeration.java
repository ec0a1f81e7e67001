/*
 * Adapts an Enumeration to Iterable. The private constructor leaves the static make factory as the
 * only way in, and the iterator forwards hasNext and next straight to hasMoreElements and
 * nextElement.
 */
package main.structures;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * Lets a for-each loop walk an Enumeration once.
 */
public class IterableEnumeration<T> implements Iterable<T> {
    private final Enumeration<? extends T> enumeration;

    private IterableEnumeration(Enumeration<? extends T> enumeration) {
        this.enumeration = enumeration;
    }

    public static <T> Iterable<T> make(Enumeration<? extends T> enumeration) {
        return new IterableEnumeration<>(enumeration);
    }

    @Override
    public Iterator<T> iterator() {
        // Every iterator shares the one enumeration, so a second loop resumes where the first
        // stopped.
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return enumeration.hasMoreElements();
            }

            @Override
            public T next() {
                return enumeration.nextElement();
            }
        };
    }
}
