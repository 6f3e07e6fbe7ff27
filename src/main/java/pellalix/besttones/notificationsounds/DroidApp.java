/*
 * Holds a static reference to the Application object, set in onCreate; getInstance returns null
 * until that has run.
 */
package pellalix.besttones.notificationsounds;

import android.app.Application;

public class DroidApp extends Application {
    public static DroidApp instance;

    public static synchronized DroidApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
