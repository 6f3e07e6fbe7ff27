// Stand-in for Android-PickerView's second-wheel linkage: the third wheel follows the first two.
package c.b.a.l;

import android.widget.NumberPicker;

public class c_2 implements NumberPicker.OnValueChangeListener {
    private final d_2<?> options;

    public c_2(d_2<?> options) {
        this.options = options;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        if (!options.h || options.g == null) {
            return;
        }
        int first = options.b.getCurrentItem();
        if (first >= options.g.size() || newValue >= options.g.get(first).size()) {
            return;
        }
        options.d.setAdapter(new c.b.a.i.a_2<>(options.g.get(first).get(newValue)));
        options.d.setCurrentItem(0);
    }
}
