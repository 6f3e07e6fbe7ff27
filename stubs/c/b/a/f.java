// Stand-in for Android-PickerView's view ids: generated at run time, as these stubs have no resources.
package c.b.a;

import android.view.View;

public final class f {
    public static final int options1 = View.generateViewId();
    public static final int options2 = View.generateViewId();
    public static final int options3 = View.generateViewId();
    public static final int outmost_container = View.generateViewId();

    private f() {
    }
}
