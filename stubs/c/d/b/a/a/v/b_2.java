// Stand-in for Google Mobile Ads' initialisation status: carries nothing.
package c.d.b.a.a.v;

public class b_2 {
}
