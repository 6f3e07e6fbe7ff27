// Stand-in for Play Core's in-app review client: there is no Play Store here, so it has no connection.
package c.d.b.b.a.e;

import android.content.Context;
import android.util.Log;

import c.d.b.b.a.g.n;

public class j {
    public static final Logger c_4 = new Logger("PlayCore");

    /** The connection to the Play Store's review service: always null here. */
    public final Connection a;
    /** The app's package name. */
    public final String b;

    public j(Context context) {
        this.a = null;
        this.b = context.getPackageName();
    }

    /** A connection to the review service; never made here. */
    public static class Connection {
        private Connection() {
        }

        /** Runs the task once connected. */
        public void a(h task, n<?> source) {
            task.run();
        }
    }

    /** Logs under one tag. */
    public static class Logger {
        private final String tag;

        public Logger(String tag) {
            this.tag = tag;
        }

        /** Logs an error. */
        public void b(String message) {
            Log.e(tag, message);
        }

        /** Logs information, formatted with String.format. */
        public void c(String format, Object... args) {
            Log.i(tag, String.format(format, args));
        }
    }
}
