// Stand-in for Google Mobile Ads' initialisation listener: told once the ads library is ready.
package c.d.b.a.a.v;

public interface c_2 {
    void a(b_2 status);
}
