/*
 * Dialog button handler whose only action is to close the clicked dialog.
 */
package app.ringtone;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
    }
}
