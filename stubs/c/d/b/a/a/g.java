// Stand-in for Google Mobile Ads' banner view (no ad is served here): an empty view that never loads an ad.
// It measures as a banner does: the width it is given and a banner's height (50dp), never the free space.
package c.d.b.a.a;

import android.content.Context;
import android.view.View;

public class g extends View {
    private String adUnitId;
    private f adSize;

    public g(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(f adSize) {
        this.adSize = adSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    /** Load: there is no ad server here, so nothing is loaded and the view stays empty. */
    public void a(e request) {
    }
}
