// Stand-in for Android-PickerView's array wheel adapter: the list of items a wheel shows.
package c.b.a.i;

import java.util.List;

public class a_2<T> {
    private final List<T> items;

    public a_2(List<T> items) {
        this.items = items;
    }

    /** length is how many items the caller has; the platform wheel needs no more than the list. */
    public a_2(List<T> items, int length) {
        this(items);
    }

    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public T getItem(int index) {
        return items.get(index);
    }
}
