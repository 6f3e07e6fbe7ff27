// Stand-in for Play Core's request-review-flow task: with no review service to ask, it fails its source.
package c.d.b.b.a.e;

import c.d.b.b.a.g.n;

public class h implements Runnable {
    private final n<?> source;

    public h(j client, n<?> tracked, n<?> source) {
        this.source = source;
    }

    @Override
    public void run() {
        source.setException(new a_2(-1));
    }
}
