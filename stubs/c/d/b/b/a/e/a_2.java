// Stand-in for Play Core's in-app review exception: carries the error code.
package c.d.b.b.a.e;

public class a_2 extends RuntimeException {
    public final int a;

    public a_2(int errorCode) {
        super("In-app review failed with error code " + errorCode);
        this.a = errorCode;
    }
}
