/*
 * Wraps the given list without copying it, so the wrapper and that list always hold the same
 * elements. Only the index-based operations that AbstractList needs for a modifiable, resizable
 * list are forwarded.
 */
package flipboard.gui.section;

import java.util.AbstractList;
import java.util.List;

/**
 * A list over the list it is given: reads and changes go to that list.
 */
public class ItemList<T> extends AbstractList<T> {

    private final List<T> list;

    public ItemList(List<T> list) {
        this.list = list;
    }

    @Override
    public T get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public T set(int index, T element) {
        return list.set(index, element);
    }

    @Override
    public void add(int index, T element) {
        list.add(index, element);
    }

    @Override
    public T remove(int index) {
        return list.remove(index);
    }

    @Override
    public void clear() {
        // Forwarded so the list empties in one call instead of AbstractList's removal loop.
        list.clear();
    }
}
