/*
 * Holds one bundled sound: its display title, raw-resource entry name and a duration kept as a
 * millisecond string. Helpers turn the name into an .ogg file name, whole seconds, an
 * android.resource URI or a resource id.
 */
package app.model;

import android.content.Context;
import android.net.Uri;

import java.io.Serializable;

public class Ringtone implements Serializable {

    public String title;
    public boolean selected;
    public String fileName;
    public int position;
    public String durationMs;

    public Ringtone(String title, String durationMs, String fileName) {
        this.title = title;
        this.durationMs = durationMs;
        this.fileName = fileName;
    }

    public String getOggFileName() {
        return fileName + ".ogg";
    }


    public int getDurationSeconds() {
        // A null or empty duration counts as 0, and any other non-numeric text makes parseInt
        // throw. Integer division truncates, so "2500" gives 2.
        String duration = (durationMs == null || durationMs.length() == 0) ? "0" : durationMs;
        return Integer.parseInt(duration) / 1000;
    }

    public Uri getUri(Context context) {
        return Uri.parse(new StringBuilder().append("android.resource://").append(context.getPackageName()).append("/raw/").append(fileName).toString());
    }
    public int getResourceId(Context context) {
        return context.getResources().getIdentifier(fileName, "raw", context.getPackageName());
    }
}
