// Stand-in for Android-PickerView's first-wheel linkage: the second wheel follows the first.
package c.b.a.l;

import android.widget.NumberPicker;

public class b_2 implements NumberPicker.OnValueChangeListener {
    private final d_2<?> options;

    public b_2(d_2<?> options) {
        this.options = options;
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldValue, int newValue) {
        if (!options.h || options.f == null || newValue >= options.f.size()) {
            return;
        }
        options.c.setAdapter(new c.b.a.i.a_2<>(options.f.get(newValue)));
        options.c.setCurrentItem(0);
        if (options.j != null) {
            options.j.onValueChange(options.c, 0, 0);
        }
    }
}
