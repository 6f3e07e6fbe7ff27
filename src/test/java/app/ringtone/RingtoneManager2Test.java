/*
 * Unit checks of RingtoneManager2's static helpers and of Ringtone, run against the test
 * application, with AppTestBase clearing RingtoneManager2.instance and registering durations for
 * the bundled sounds. They cover duration text, percentage arithmetic, the favourites set in
 * shared preferences, permission checks that request only what is missing, the write-settings
 * app-op, and the cached sound list.
 */
package app.ringtone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.os.Process;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import app.model.Ringtone;
import pellalix.besttones.notificationsounds.AppTestBase;

public class RingtoneManager2Test extends AppTestBase {
    static final String RS = "android.permission.READ_EXTERNAL_STORAGE", W = "android.permission.WRITE_EXTERNAL_STORAGE",
            RC = "android.permission.READ_CONTACTS", WC = "android.permission.WRITE_CONTACTS";

    @Test
    public void formatsDurationShortAndLong() {
        assertEquals("2 min 5 s", RingtoneManager2.formatDuration(context, 125));
        assertEquals("1 h 2 min 5 s", RingtoneManager2.formatDuration(context, 3725));
    }

    @Test
    public void percentageTruncatesToThousands() {
        // Both arguments are cut to whole thousands before dividing: 1999 becomes 1 and 4000
        // becomes 4, so the result is 1/4 = 25 rather than about 50.
        assertEquals(25, RingtoneManager2.percentage(2_500_000, 10_000_000));
        assertEquals(25, RingtoneManager2.percentage(1999, 4000));
    }

    @Test
    public void toggleFavoriteAddsThenRemoves() {
        // A first toggle adds the name to the string set FAV_LIST in the preferences file
        // RINGTONE_OFFLINE_PRO_KEY; a second toggle of the same name removes it.
        RingtoneManager2.toggleFavorite(context, "a");
        assertTrue(RingtoneManager2.isFavorite(context, "a"));
        assertFalse(RingtoneManager2.isFavorite(context, "b"));
        assertEquals(Collections.singleton("a"), context.getSharedPreferences("RINGTONE_OFFLINE_PRO_KEY", 0)
                .getStringSet("FAV_LIST", null));
        RingtoneManager2.toggleFavorite(context, "a");
        assertFalse(RingtoneManager2.isFavorite(context, "a"));
    }

    @Test
    public void permissionChecksRequestOnlyMissing() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // With nothing granted and the request flag false, the check fails without asking, so the
        // flag alone decides whether a request is raised.
        assertFalse(RingtoneManager2.checkStoragePermissions(a, false));
        assertNull(shadowOf(a).getLastRequestedPermission());
        shadowOf(a.getApplication()).grantPermissions(RS);
        // Read storage is already granted, so the request carries only the write permission, under
        // code 45.
        assertFalse(RingtoneManager2.checkStoragePermissions(a, true));
        PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(45, req.requestCode);
        assertArrayEquals(new String[]{W}, req.requestedPermissions);
        // The all-permissions check adds the two contacts permissions to the request and moves to
        // code 47, still leaving out the granted read.
        assertFalse(RingtoneManager2.checkAllPermissions(a, true));
        req = shadowOf(a).getLastRequestedPermission();
        assertEquals(47, req.requestCode);
        assertArrayEquals(new String[]{W, RC, WC}, req.requestedPermissions);
        shadowOf(a.getApplication()).grantPermissions(W, RC, WC);
        assertTrue(RingtoneManager2.checkStoragePermissions(a, true));
        assertTrue(RingtoneManager2.checkAllPermissions(a, true));
        // canWriteSettings follows the WRITE_SETTINGS app-op for this uid and package; of the two
        // modes tried, only MODE_ALLOWED gives true.
        for (int mode : new int[]{AppOpsManager.MODE_ERRORED, AppOpsManager.MODE_ALLOWED}) {
            shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                    Process.myUid(), context.getPackageName(), mode);
            assertEquals(mode == AppOpsManager.MODE_ALLOWED, RingtoneManager2.canWriteSettings(context));
        }
    }

    @Test
    public void getRingtonesBuildsListOnceInOrder() {
        RingtoneManager2 m = new RingtoneManager2();
        List<Ringtone> list = m.getRingtones(context);
        // 160 is the sum of the counts in AppTestBase.NAMES, 6 + 19 + 62 + 73, and the last entry
        // is sonn73.
        assertEquals(160, list.size());
        assertEquals("Notification 1", list.get(0).title);
        assertEquals("n1", list.get(0).fileName);
        assertEquals("sonn73", list.get(159).fileName);
        // A second call returns the same list object without appending again, so the list is built
        // once per manager.
        assertSame(list, m.getRingtones(context));
        assertEquals(160, list.size());
    }

    @Test
    public void ringtoneDurationAndResource() {
        // The second argument is the duration text and the third the file name; an empty or null
        // duration reads as 0 seconds.
        Ringtone r = new Ringtone("t", "", "nosuch");
        assertEquals(0, r.getDurationSeconds());
        r.durationMs = null;
        assertEquals(0, r.getDurationSeconds());
        // Milliseconds are truncated to whole seconds, so 2999 gives 2.
        r.durationMs = "2999";
        assertEquals(2, r.getDurationSeconds());
        // A file name with no matching raw resource gives id 0 instead of throwing.
        assertEquals(0, r.getResourceId(context));
        r.durationMs = "x";
        // Non-numeric duration text is not caught: the NumberFormatException reaches the caller.
        assertThrows(NumberFormatException.class, r::getDurationSeconds);
    }
}
