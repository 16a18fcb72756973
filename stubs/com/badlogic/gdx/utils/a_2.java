// Stand-in: libGDX's Array under its shrunk name, handing on to the gdx array it wraps; b is its size.
package com.badlogic.gdx.utils;

import java.util.Iterator;

public class a_2<T> implements Iterable<T> {
    private final Array<T> items;
    public final int b;

    public a_2(Array<T> items) {
        this.items = items;
        this.b = items.size;
    }

    public T get(int index) {
        return items.get(index);
    }

    @Override
    public Iterator<T> iterator() {
        return items.iterator();
    }
}
