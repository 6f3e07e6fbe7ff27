// Stand-in for Google Mobile Ads' ad listener: a() is called when an ad is closed (never, here).
package c.d.b.a.a;

public abstract class c_2 {
    /** The ad was closed. */
    public abstract void a();
}
