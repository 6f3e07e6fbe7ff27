/*
 * Dialog button handler that opens the system screen where the user can let this app modify system
 * settings. The screen is aimed at this app through a package: URI, and the dialog is closed
 * afterwards.
 */
package app.ringtone;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;

    public SettingsClickListener(Activity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        Intent settingsIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        settingsIntent.setData(Uri.parse(new StringBuilder().append("package:").append(activity.getPackageName()).toString()));
        activity.startActivity(settingsIntent);
        dialog.dismiss();
    }

}
