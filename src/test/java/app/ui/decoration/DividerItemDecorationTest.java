/*
 * Checks DividerItemDecoration's offsets and drawing with a 7 by 3 pixel ShapeDrawable put in
 * place of its divider, at xhdpi, where one dp is two pixels. The offset test shows the whole rect
 * is overwritten with only the divider's height or width. The draw test shows where a vertical
 * divider lands under a child with padding, margin and inset.
 */
package app.ui.decoration;

import static org.junit.Assert.*;

import android.graphics.*;
import android.graphics.drawable.ShapeDrawable;
import android.view.ContextThemeWrapper;
import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import pellalix.besttones.notificationsounds.R;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "xhdpi")
public class DividerItemDecorationTest {
    final ContextThemeWrapper ctx = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    DividerItemDecoration decoration(int orientation, int insetDp) {
        DividerItemDecoration d = new DividerItemDecoration(ctx, orientation, insetDp);
        ShapeDrawable s = new ShapeDrawable();
        s.setIntrinsicHeight(3);
        s.setIntrinsicWidth(7);
        // The divider is replaced after construction so its sizes are known whatever drawable the
        // theme supplies.
        d.divider = s;
        return d;
    }

    @Test
    public void reservesDividerSizeAndRejectsOtherOrientations() {
        RecyclerView rv = new RecyclerView(ctx);
        Rect r = new Rect(9, 9, 9, 9);
        decoration(RecyclerView.VERTICAL, 0).getItemOffsets(r, new View(ctx), rv, new RecyclerView.State());
        // The incoming 9s are cleared: a vertical list reserves only the 3 px height at the
        // bottom, and a horizontal one only the 7 px width at the right.
        assertEquals(new Rect(0, 0, 0, 3), r);
        decoration(RecyclerView.HORIZONTAL, 0).getItemOffsets(r, new View(ctx), rv, new RecyclerView.State());
        assertEquals(new Rect(0, 0, 7, 0), r);
        // 2 is neither HORIZONTAL (0) nor VERTICAL (1), so the constructor rejects it.
        assertThrows(IllegalArgumentException.class, () -> new DividerItemDecoration(ctx, 2, 0));
    }

    @Test
    public void verticalDividerIsInsetOnTheLeft() {
        RecyclerView rv = new RecyclerView(ctx);
        rv.setLayoutManager(new LinearLayoutManager(ctx));
        rv.setPadding(4, 0, 6, 0);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(100, 40);
        lp.bottomMargin = 5;
        View child = new View(ctx);
        rv.addView(child, lp);
        rv.layout(0, 0, 200, 400);
        child.layout(0, 0, 100, 40);
        DividerItemDecoration d = decoration(RecyclerView.VERTICAL, 16);
        d.onDraw(new Canvas(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888)), rv, new RecyclerView.State());
        // Left is padding 4 plus the 16 dp inset, which is 32 px at xhdpi; right is width 200
        // minus padding 6; top is the child's bottom 40 plus bottomMargin 5, and bottom adds the 3
        // px height.
        assertEquals(new Rect(4 + 32, 45, 194, 48), d.divider.getBounds());
    }
}
