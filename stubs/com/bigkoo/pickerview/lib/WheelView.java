// Stand-in for Android-PickerView's wheel: the platform NumberPicker showing an adapter's items.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import c.b.a.i.a_2;

public class WheelView extends NumberPicker {
    private a_2<?> adapter;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A wheel only: the number field inside is not edited with the keyboard.
        setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    }

    /** Shows the adapter's items. With no items the wheel shows one empty entry. */
    public void setAdapter(a_2<?> adapter) {
        this.adapter = adapter;
        setDisplayedValues(null);
        setMinValue(0);
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            setMaxValue(0);
            setDisplayedValues(new String[]{""});
            return;
        }
        setMaxValue(count - 1);
        String[] values = new String[count];
        for (int index = 0; index < count; index++) {
            values[index] = String.valueOf(adapter.getItem(index));
        }
        setDisplayedValues(values);
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }
}
