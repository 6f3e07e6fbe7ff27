/*
 * Runnable that fills in durationMs for each Ringtone in a shared list by reading its raw
 * resource's metadata, so these lookups run off the caller's thread.
 */
package app.ringtone;

import android.content.Context;

import java.util.ArrayList;

import app.model.Ringtone;

public class DurationLoader implements Runnable {
    public final Context context;
    public final ArrayList items;

    public DurationLoader(RingtoneManager2 manager, ArrayList items, Context context) {
        this.items = items;
        this.context = context;

    }

    @Override
    public void run() {
        int size = items.size();
        for (int i = 0; i < size; i++) {
            Ringtone item = (Ringtone) items.get(i);
            // Items are changed in place, so any holder of the same list sees each value as it is
            // written.
            item.durationMs = RingtoneManager2.extractDuration(context, item.fileName);
        }
    }
}
