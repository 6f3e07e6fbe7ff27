// Stand-in for Android-PickerView's wheel options: the three wheels and the lists they show.
package c.b.a.l;

import android.view.View;

import com.bigkoo.pickerview.lib.WheelView;

import java.util.ArrayList;

public class d_2<T> {
    /** The view holding the wheels. */
    public View a;
    public WheelView b;
    public WheelView c;
    public WheelView d;
    /** Items of the first wheel. */
    public ArrayList<T> e;
    /** For each first item, the items of the second wheel. */
    public ArrayList<ArrayList<T>> f;
    /** For each first and second item, the items of the third wheel. */
    public ArrayList<ArrayList<ArrayList<T>>> g;
    /** Linkage: the second and third wheels follow the wheels before them. */
    public boolean h;
    public b_2 i;
    public c_2 j;

    public d_2(View a) {
        this.a = a;
    }
}
