// Stand-in for Android-PickerView's base picker view: a dimmed overlay with a panel at the bottom.
package c.b.a.l;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import c.b.a.f;

public class a_2 {
    /** The screen's content root, which the picker is added to. */
    public ViewGroup e;
    /** The picker's own root, covering the screen. */
    public ViewGroup f_2;
    /** The panel at the bottom holding the picker's content. */
    public ViewGroup d;
    /** The panel's show animation. */
    public Animation j;

    public a_2(Activity activity) {
        e = (ViewGroup) activity.findViewById(android.R.id.content);

        FrameLayout root = new FrameLayout(activity);
        root.setId(f.outmost_container);
        root.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        // Takes the touches, so they do not reach the screen beneath.
        root.setClickable(true);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.rgb(0xF5, 0xF5, 0xF5));
        content.setClickable(true);
        root.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));

        f_2 = root;
        d = content;

        j = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        j.setDuration(300);
    }

    /** Dismisses the picker. */
    public void a() {
        if (e != null) {
            e.removeView(f_2);
        }
    }

    /** Whether the picker is showing. */
    public boolean b() {
        return f_2.getParent() != null;
    }
}
