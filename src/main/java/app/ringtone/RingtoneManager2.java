/*
 * Gathers static helpers for a ringtone screen: permission checks that can also raise the system
 * request, a write-settings check, stream copying, a favourites set kept in SharedPreferences,
 * duration formatting and metadata lookup, and a download percentage. The one instance method,
 * getRingtones, builds the catalogue of bundled sounds from fixed pairs of title string and raw
 * resource. It caches that catalogue in the ringtones field and starts a DurationLoader thread
 * that later fills in each item's duration. toggleFavorite and isFavorite share one preferences
 * file and key, so both must keep the same names to see the same data.
 */
package app.ringtone;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.SoundResource;
import app.model.Ringtone;
import pellalix.besttones.notificationsounds.R;

public class RingtoneManager2 {
    /**
     * Cached catalogue returned by getRingtones. It is filled once and then reused, and the loader
     * thread writes durations into its elements.
     */
    public ArrayList<Ringtone> ringtones;
    public static RingtoneManager2 instance;

    /**
     * Returns true only when both storage permissions are already granted. When either is missing
     * it returns false even if it asks for them, because the user's answer arrives later through
     * the activity's permission result callback with request code 45.
     */
    public static boolean checkStoragePermissions(Activity activity, boolean request) {
        int read = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int write = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // Only the missing permissions go into the request, so a user who has granted read is
        // asked for write alone.
        List<String> permissions = new ArrayList<String>();
        if (read != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (write != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        if (!permissions.isEmpty()) {
            if (request) {
                ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 45);
            }
            return false;
        }
        return true;
    }

    /**
     * Below API 23 there is no per-app write-settings grant to check, so the flag stays true. From
     * API 23 on it takes Settings.System.canWrite, so a true result means system settings may be
     * written.
     */
    public static boolean canWriteSettings(Context activity) {
        boolean writeDenied = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            writeDenied = Settings.System.canWrite(activity);
        }
        return writeDenied;
    }

    /**
     * Copies everything left in the input to the output through a 1 MiB buffer until read reports
     * end of stream with -1. It neither flushes nor closes either stream, so the caller keeps
     * ownership of both.
     */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        final int BUFFER_SIZE = 1024 * 1024;
        byte[] buffer = new byte[BUFFER_SIZE];
        int len;
        while ((len = in.read(buffer)) != -1) {
            // Passing len writes only the bytes actually read, which matters on the last, usually
            // partial, chunk.
            out.write(buffer, 0, len);
        }
    }

    /**
     * Adds id to the saved favourites set when it is absent and removes it when it is present, so
     * two calls with the same id leave the set as it was.
     */
    public static void toggleFavorite(Context applicationContext, String id) {
        final String prefKey = "RINGTONE_OFFLINE_PRO_KEY";
        final SharedPreferences prefs = applicationContext.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = prefs.edit();
        Set<String> faveList = prefs.getStringSet("FAV_LIST", null);
        // getStringSet hands back the stored set, which SharedPreferences does not allow callers
        // to modify, so the entries are copied into a new list before being changed. A missing key
        // starts an empty list.
        List<String> preferencesSet = faveList == null ? new ArrayList<String>() : new ArrayList<String>(faveList);

        if (!preferencesSet.contains(id)) {
            preferencesSet.add(id);
        } else {
            preferencesSet.remove(id);
        }

        // A fresh HashSet is stored, and commit writes it synchronously on the calling thread
        // before returning.
        applicationContext.getSharedPreferences(prefKey, Context.MODE_PRIVATE).edit().putStringSet("FAV_LIST", new HashSet<String>(preferencesSet)).commit();
    }

    /**
     * Reads the same preferences file and FAV_LIST key as toggleFavorite. A missing set means
     * nothing is a favourite, so the result is false.
     */
    public static boolean isFavorite(Context applicationContext, String id) {
        final String prefKey = "RINGTONE_OFFLINE_PRO_KEY";
        final SharedPreferences prefs = applicationContext.getSharedPreferences(prefKey, Context.MODE_PRIVATE);
        final SharedPreferences.Editor edit = prefs.edit();
        Set<String> faveList = prefs.getStringSet("FAV_LIST", null);
        List<String> preferencesSet = faveList == null ? new ArrayList<String>() : new ArrayList<String>(faveList);

        if (preferencesSet.contains(id)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * duration is in seconds. 3725 gives 1 h 2 min 5 s with the long format, and 125 gives 2
     * min 5 s with the short one.
     */
    public static final String formatDuration(Context ctx, long duration) {
        // Whole hours come from 3600-second blocks, and the rest splits into minutes and seconds;
        // for example 59 gives 0 h, 0 min, 59 s.
        long hours = duration / (60L * 60L);

        long remainder = duration % (60L * 60L);
        long minutes = remainder / (60L);
        long seconds = remainder % 60;
        // The short format resource is chosen whenever hours is 0, but all three values are passed
        // either way, so the resource string decides which of them appear.
        String fmt = String.format(ctx.getResources().getString(hours == 0
                ? R.string.durationformatshort : R.string.durationformatlong), hours, minutes, seconds);
        if (fmt == null) {
            return "0.0";
        }
        return fmt;
    }

    /**
     * Builds the same android.resource URI form as Ringtone.getUri, reads metadata key 9 from it
     * and returns that string as is. The result can be null, which Ringtone.getDurationSeconds
     * treats as 0. setDataSource throws if the resource cannot be opened, and that exception is
     * not caught in this method.
     */
    public static String extractDuration(Context context, String filename) {
        Context applicationContext = context;
        Uri uri = Uri.parse(new StringBuilder().append("android.resource://").append(applicationContext.getPackageName()).append("/raw/").append(filename).toString());
        uri.getPath();
        MediaMetadataRetriever mmdr;
        mmdr = new MediaMetadataRetriever();
        mmdr.setDataSource(applicationContext, uri);
        String duration = mmdr.extractMetadata(9);
        // release frees the native retriever. The IOException it is declared to throw on newer API
        // levels is ignored, so the duration is still returned.
        try {
            mmdr.release();
        } catch (IOException ignored) {
        }
        return duration;
    }

    /**
     * Both byte counts are cut to whole thousands before dividing, so 512000 of 1024000 gives 512
     * / 1024 * 100 = 50. The quotient is computed in double. When total is under 1000 the divisor
     * is 0, which gives Infinity (cast to Integer.MAX_VALUE), or NaN (cast to 0) when downloaded
     * is also under 1000.
     */
    public static int percentage(long downloaded, long total) {
        double jl = 0d;
        jl = (((double) (int) (downloaded / 1000L) / (int) (total / 1000L) * 100D));
        return (int) jl;
    }

    /**
     * Works like checkStoragePermissions but also covers reading and writing contacts. Its request
     * uses code 47, unlike the storage request's 45, and the activity's result callback receives
     * that code.
     */
    public static boolean checkAllPermissions(Activity activity, boolean request) {
        int read = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int write = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int contact1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS);
        int contact2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CONTACTS);

        List<String> permissions = new ArrayList<String>();
        if (read != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (write != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (contact1 != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_CONTACTS);
        }
        if (contact2 != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_CONTACTS);
        }

        if (!permissions.isEmpty()) {
            if (request) {
                ActivityCompat.requestPermissions(activity, permissions.toArray(new String[permissions.size()]), 47);
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the cached list when it already has items, so the catalogue is built and the
     * duration thread started only on a call that finds the list missing or empty. Each of the 160
     * listed pairs joins a title string resource to a raw sound resource, and their order becomes
     * the order of the returned list.
     */
    public ArrayList<Ringtone> getRingtones(Context applicationContext) {
        if (ringtones != null && ringtones.size() > 0) {
            return ringtones;
        }

        // An existing but empty list is kept and refilled rather than replaced, so references
        // handed out earlier see the new items.
        if (ringtones == null) {
             ringtones = new ArrayList<Ringtone>();
        }

        // Entries are collected in a separate list and appended in one step, so a resource lookup
        // that throws midway leaves the cached list untouched.
        ArrayList<Ringtone> list = new ArrayList<>();

        List<SoundResource> mapArray = new ArrayList<>();
        mapArray.add(new SoundResource(R.string.n1, R.raw.n1));
        mapArray.add(new SoundResource(R.string.n2, R.raw.n2));
        mapArray.add(new SoundResource(R.string.n3, R.raw.n3));
        mapArray.add(new SoundResource(R.string.n4, R.raw.n4));
        mapArray.add(new SoundResource(R.string.n5, R.raw.n5));
        mapArray.add(new SoundResource(R.string.n6, R.raw.n6));
        mapArray.add(new SoundResource(R.string.g1, R.raw.g1));
        mapArray.add(new SoundResource(R.string.g2, R.raw.g2));
        mapArray.add(new SoundResource(R.string.g3, R.raw.g3));
        mapArray.add(new SoundResource(R.string.g4, R.raw.g4));
        mapArray.add(new SoundResource(R.string.g5, R.raw.g5));
        mapArray.add(new SoundResource(R.string.g6, R.raw.g6));
        mapArray.add(new SoundResource(R.string.g7, R.raw.g7));
        mapArray.add(new SoundResource(R.string.g8, R.raw.g8));
        mapArray.add(new SoundResource(R.string.g9, R.raw.g9));
        mapArray.add(new SoundResource(R.string.g10, R.raw.g10));
        mapArray.add(new SoundResource(R.string.g11, R.raw.g11));
        mapArray.add(new SoundResource(R.string.g12, R.raw.g12));
        mapArray.add(new SoundResource(R.string.g13, R.raw.g13));
        mapArray.add(new SoundResource(R.string.g14, R.raw.g14));
        mapArray.add(new SoundResource(R.string.g15, R.raw.g15));
        mapArray.add(new SoundResource(R.string.g16, R.raw.g16));
        mapArray.add(new SoundResource(R.string.g17, R.raw.g17));
        mapArray.add(new SoundResource(R.string.g18, R.raw.g18));
        mapArray.add(new SoundResource(R.string.g19, R.raw.g19));
        mapArray.add(new SoundResource(R.string.ring1, R.raw.ring1));
        mapArray.add(new SoundResource(R.string.ring2, R.raw.ring2));
        mapArray.add(new SoundResource(R.string.ring3, R.raw.ring3));
        mapArray.add(new SoundResource(R.string.ring4, R.raw.ring4));
        mapArray.add(new SoundResource(R.string.ring5, R.raw.ring5));
        mapArray.add(new SoundResource(R.string.ring6, R.raw.ring6));
        mapArray.add(new SoundResource(R.string.ring7, R.raw.ring7));
        mapArray.add(new SoundResource(R.string.ring8, R.raw.ring8));
        mapArray.add(new SoundResource(R.string.ring9, R.raw.ring9));
        mapArray.add(new SoundResource(R.string.ring10, R.raw.ring10));
        mapArray.add(new SoundResource(R.string.ring11, R.raw.ring11));
        mapArray.add(new SoundResource(R.string.ring12, R.raw.ring12));
        mapArray.add(new SoundResource(R.string.ring13, R.raw.ring13));
        mapArray.add(new SoundResource(R.string.ring14, R.raw.ring14));
        mapArray.add(new SoundResource(R.string.ring15, R.raw.ring15));
        mapArray.add(new SoundResource(R.string.ring16, R.raw.ring16));
        mapArray.add(new SoundResource(R.string.ring17, R.raw.ring17));
        mapArray.add(new SoundResource(R.string.ring18, R.raw.ring18));
        mapArray.add(new SoundResource(R.string.ring19, R.raw.ring19));
        mapArray.add(new SoundResource(R.string.ring20, R.raw.ring20));
        mapArray.add(new SoundResource(R.string.ring21, R.raw.ring21));
        mapArray.add(new SoundResource(R.string.ring22, R.raw.ring22));
        mapArray.add(new SoundResource(R.string.ring23, R.raw.ring23));
        mapArray.add(new SoundResource(R.string.ring24, R.raw.ring24));
        mapArray.add(new SoundResource(R.string.ring25, R.raw.ring25));
        mapArray.add(new SoundResource(R.string.ring26, R.raw.ring26));
        mapArray.add(new SoundResource(R.string.ring27, R.raw.ring27));
        mapArray.add(new SoundResource(R.string.ring28, R.raw.ring28));
        mapArray.add(new SoundResource(R.string.ring29, R.raw.ring29));
        mapArray.add(new SoundResource(R.string.ring30, R.raw.ring30));
        mapArray.add(new SoundResource(R.string.ring31, R.raw.ring31));
        mapArray.add(new SoundResource(R.string.ring32, R.raw.ring32));
        mapArray.add(new SoundResource(R.string.ring33, R.raw.ring33));
        mapArray.add(new SoundResource(R.string.ring34, R.raw.ring34));
        mapArray.add(new SoundResource(R.string.ring35, R.raw.ring35));
        mapArray.add(new SoundResource(R.string.ring36, R.raw.ring36));
        mapArray.add(new SoundResource(R.string.ring37, R.raw.ring37));
        mapArray.add(new SoundResource(R.string.ring38, R.raw.ring38));
        mapArray.add(new SoundResource(R.string.ring39, R.raw.ring39));
        mapArray.add(new SoundResource(R.string.ring40, R.raw.ring40));
        mapArray.add(new SoundResource(R.string.ring41, R.raw.ring41));
        mapArray.add(new SoundResource(R.string.ring42, R.raw.ring42));
        mapArray.add(new SoundResource(R.string.ring43, R.raw.ring43));
        mapArray.add(new SoundResource(R.string.ring44, R.raw.ring44));
        mapArray.add(new SoundResource(R.string.ring45, R.raw.ring45));
        mapArray.add(new SoundResource(R.string.ring46, R.raw.ring46));
        mapArray.add(new SoundResource(R.string.ring47, R.raw.ring47));
        mapArray.add(new SoundResource(R.string.ring48, R.raw.ring48));
        mapArray.add(new SoundResource(R.string.ring49, R.raw.ring49));
        mapArray.add(new SoundResource(R.string.ring50, R.raw.ring50));
        mapArray.add(new SoundResource(R.string.ring51, R.raw.ring51));
        mapArray.add(new SoundResource(R.string.ring52, R.raw.ring52));
        mapArray.add(new SoundResource(R.string.ring53, R.raw.ring53));
        mapArray.add(new SoundResource(R.string.ring54, R.raw.ring54));
        mapArray.add(new SoundResource(R.string.ring55, R.raw.ring55));
        mapArray.add(new SoundResource(R.string.ring56, R.raw.ring56));
        mapArray.add(new SoundResource(R.string.ring57, R.raw.ring57));
        mapArray.add(new SoundResource(R.string.ring58, R.raw.ring58));
        mapArray.add(new SoundResource(R.string.ring59, R.raw.ring59));
        mapArray.add(new SoundResource(R.string.ring60, R.raw.ring60));
        mapArray.add(new SoundResource(R.string.ring61, R.raw.ring61));
        mapArray.add(new SoundResource(R.string.ring62, R.raw.ring62));
        mapArray.add(new SoundResource(R.string.sonn1, R.raw.sonn1));
        mapArray.add(new SoundResource(R.string.sonn2, R.raw.sonn2));
        mapArray.add(new SoundResource(R.string.sonn3, R.raw.sonn3));
        mapArray.add(new SoundResource(R.string.sonn4, R.raw.sonn4));
        mapArray.add(new SoundResource(R.string.sonn5, R.raw.sonn5));
        mapArray.add(new SoundResource(R.string.sonn6, R.raw.sonn6));
        mapArray.add(new SoundResource(R.string.sonn7, R.raw.sonn7));
        mapArray.add(new SoundResource(R.string.sonn8, R.raw.sonn8));
        mapArray.add(new SoundResource(R.string.sonn9, R.raw.sonn9));
        mapArray.add(new SoundResource(R.string.sonn10, R.raw.sonn10));
        mapArray.add(new SoundResource(R.string.sonn11, R.raw.sonn11));
        mapArray.add(new SoundResource(R.string.sonn12, R.raw.sonn12));
        mapArray.add(new SoundResource(R.string.sonn13, R.raw.sonn13));
        mapArray.add(new SoundResource(R.string.sonn14, R.raw.sonn14));
        mapArray.add(new SoundResource(R.string.sonn15, R.raw.sonn15));
        mapArray.add(new SoundResource(R.string.sonn16, R.raw.sonn16));
        mapArray.add(new SoundResource(R.string.sonn17, R.raw.sonn17));
        mapArray.add(new SoundResource(R.string.sonn18, R.raw.sonn18));
        mapArray.add(new SoundResource(R.string.sonn19, R.raw.sonn19));
        mapArray.add(new SoundResource(R.string.sonn20, R.raw.sonn20));
        mapArray.add(new SoundResource(R.string.sonn21, R.raw.sonn21));
        mapArray.add(new SoundResource(R.string.sonn22, R.raw.sonn22));
        mapArray.add(new SoundResource(R.string.sonn23, R.raw.sonn23));
        mapArray.add(new SoundResource(R.string.sonn24, R.raw.sonn24));
        mapArray.add(new SoundResource(R.string.sonn25, R.raw.sonn25));
        mapArray.add(new SoundResource(R.string.sonn26, R.raw.sonn26));
        mapArray.add(new SoundResource(R.string.sonn27, R.raw.sonn27));
        mapArray.add(new SoundResource(R.string.sonn28, R.raw.sonn28));
        mapArray.add(new SoundResource(R.string.sonn29, R.raw.sonn29));
        mapArray.add(new SoundResource(R.string.sonn30, R.raw.sonn30));
        mapArray.add(new SoundResource(R.string.sonn31, R.raw.sonn31));
        mapArray.add(new SoundResource(R.string.sonn32, R.raw.sonn32));
        mapArray.add(new SoundResource(R.string.sonn33, R.raw.sonn33));
        mapArray.add(new SoundResource(R.string.sonn34, R.raw.sonn34));
        mapArray.add(new SoundResource(R.string.sonn35, R.raw.sonn35));
        mapArray.add(new SoundResource(R.string.sonn36, R.raw.sonn36));
        mapArray.add(new SoundResource(R.string.sonn37, R.raw.sonn37));
        mapArray.add(new SoundResource(R.string.sonn38, R.raw.sonn38));
        mapArray.add(new SoundResource(R.string.sonn39, R.raw.sonn39));
        mapArray.add(new SoundResource(R.string.sonn40, R.raw.sonn40));
        mapArray.add(new SoundResource(R.string.sonn41, R.raw.sonn41));
        mapArray.add(new SoundResource(R.string.sonn42, R.raw.sonn42));
        mapArray.add(new SoundResource(R.string.sonn43, R.raw.sonn43));
        mapArray.add(new SoundResource(R.string.sonn44, R.raw.sonn44));
        mapArray.add(new SoundResource(R.string.sonn45, R.raw.sonn45));
        mapArray.add(new SoundResource(R.string.sonn46, R.raw.sonn46));
        mapArray.add(new SoundResource(R.string.sonn47, R.raw.sonn47));
        mapArray.add(new SoundResource(R.string.sonn48, R.raw.sonn48));
        mapArray.add(new SoundResource(R.string.sonn49, R.raw.sonn49));
        mapArray.add(new SoundResource(R.string.sonn50, R.raw.sonn50));
        mapArray.add(new SoundResource(R.string.sonn51, R.raw.sonn51));
        mapArray.add(new SoundResource(R.string.sonn52, R.raw.sonn52));
        mapArray.add(new SoundResource(R.string.sonn53, R.raw.sonn53));
        mapArray.add(new SoundResource(R.string.sonn54, R.raw.sonn54));
        mapArray.add(new SoundResource(R.string.sonn55, R.raw.sonn55));
        mapArray.add(new SoundResource(R.string.sonn56, R.raw.sonn56));
        mapArray.add(new SoundResource(R.string.sonn57, R.raw.sonn57));
        mapArray.add(new SoundResource(R.string.sonn58, R.raw.sonn58));
        mapArray.add(new SoundResource(R.string.sonn59, R.raw.sonn59));
        mapArray.add(new SoundResource(R.string.sonn60, R.raw.sonn60));
        mapArray.add(new SoundResource(R.string.sonn61, R.raw.sonn61));
        mapArray.add(new SoundResource(R.string.sonn62, R.raw.sonn62));
        mapArray.add(new SoundResource(R.string.sonn63, R.raw.sonn63));
        mapArray.add(new SoundResource(R.string.sonn64, R.raw.sonn64));
        mapArray.add(new SoundResource(R.string.sonn65, R.raw.sonn65));
        mapArray.add(new SoundResource(R.string.sonn66, R.raw.sonn66));
        mapArray.add(new SoundResource(R.string.sonn67, R.raw.sonn67));
        mapArray.add(new SoundResource(R.string.sonn68, R.raw.sonn68));
        mapArray.add(new SoundResource(R.string.sonn69, R.raw.sonn69));
        mapArray.add(new SoundResource(R.string.sonn70, R.raw.sonn70));
        mapArray.add(new SoundResource(R.string.sonn71, R.raw.sonn71));
        mapArray.add(new SoundResource(R.string.sonn72, R.raw.sonn72));
        mapArray.add(new SoundResource(R.string.sonn73, R.raw.sonn73));

        // getResourceName returns a package:type/entry string, so splitting "pkg:raw/ring1" on "/"
        // yields "ring1". Titles come from the localised string resources, and every duration
        // starts as "0" until the loader fills it in.
        for (int i = 0; i < mapArray.size(); i++) {
            // the raw resource's entry name (after "type/") is used as the file name
            String fileName = applicationContext.getResources().getResourceName(mapArray.get(i).rawResId).split("/")[1];
            list.add(new Ringtone(applicationContext.getString(mapArray.get(i).titleResId), "0", fileName));

        }
        ringtones.addAll(list);
        System.out.println("Total items count " + ringtones.size());
        // The loader runs on a new thread and writes into these same Ringtone objects while the
        // caller already holds the list, so durations read right after this returns may still be
        // "0".
        new Thread(new DurationLoader(this, ringtones, applicationContext)).start();
        return ringtones;
    }
}
