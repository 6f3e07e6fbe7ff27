/*
 * Confirm-button listener for the new-app dialog: it builds an ACTION_VIEW intent from the static
 * AppMainActivity.appLink, read only at the moment of the tap, and starts it from the main screen
 * it was built with.
 */
package app.ringtones.core;

import android.content.Intent;
import android.net.Uri;

import cn.pedant.SweetAlert.SweetAlertDialog;
import pellalix.besttones.notificationsounds.AppMainActivity;

/**
 * The new-app dialog's button: opens the link the status server sent.
 */
public class NewAppConfirmListener implements SweetAlertDialog.OnSweetClickListener {
    public final AppMainActivity activity;

    public NewAppConfirmListener(AppMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(SweetAlertDialog dialog) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppMainActivity.appLink)));
    }
}
