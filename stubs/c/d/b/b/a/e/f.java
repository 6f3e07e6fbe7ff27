// Stand-in for Play Core's review manager: with no Play Store the review flow finishes at once.
package c.d.b.b.a.e;

import android.app.Activity;

import c.d.b.b.a.g.n;
import c.d.b.b.a.g.r;

import com.google.android.play.core.review.ReviewInfo;

public class f {
    public final j a;

    public f(j client) {
        this.a = client;
    }

    /** Launches the review flow: nothing to show here, so it returns a task already successful. */
    public r<Void> a(Activity activity, ReviewInfo reviewInfo) {
        n<Void> source = new n<>();
        source.setResult(null);
        return source.a;
    }
}
