package pellalix.besttones.notificationsounds;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online, and passes each connectivity change on to the app as
 * "com.ringtone.NetworkAvailable".
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static boolean isConnected() {
        ConnectivityManager manager = (ConnectivityManager) DroidApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent("com.ringtone.NetworkAvailable"));
    }
}
