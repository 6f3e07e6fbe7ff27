/*
 * End-to-end checks of RTDtlsActivity, launched with the intent that the main list's details
 * button builds. One recording ContentProvider stands in for the media and contacts authorities,
 * so each set-as action can be traced from the permission prompts to the file copied under
 * external storage and to the system default or contact ringtone it changes. Runtime permissions
 * and the WRITE_SETTINGS app-op are granted and revoked between steps to drive the retry paths.
 * Values are written into SharedPreferences files to walk the branches of the rating dialog.
 */
package pellalix.besttones.notificationsounds;

import static android.Manifest.permission.READ_CONTACTS;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_CONTACTS;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Rect;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.model.Ringtone;
import app.ringtone.RingtoneManager2;

/** The details screen, opened from a row of the main list as a user does. */
public class DetailsScreenTest extends AppTestBase {
    static final String[] STORAGE = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE};
    static final String[] CONTACTS = {READ_CONTACTS, WRITE_CONTACTS};
    /**
     * Used both as the folder name under external storage and as the package for the app-op and
     * the store link, so it must equal the application's package.
     */
    static final String PKG = "pellalix.besttones.notificationsounds";
    /**
     * One instance serves every registered authority, so inserted counts media inserts from all
     * actions within a test.
     */
    final Provider provider = new Provider();

    /** Stands for MediaStore and the contacts: inserts get ids, audio has a type, the picked contact is "Alice". */
    public static class Provider extends ContentProvider {
        /**
         * Uris returned by insert, in order; tests compare them with the default ringtone settings
         * and the contact's custom ringtone.
         */
        final List<Uri> inserted = new ArrayList<>();
        final List<Uri> updatedUris = new ArrayList<>();
        final List<ContentValues> updates = new ArrayList<>();
        boolean refuse;

        public boolean onCreate() { return true; }
        /**
         * Every type lookup, including RingtoneManager's, is answered with an audio type.
         */
        public String getType(Uri uri) { return "audio/ogg"; }
        public int delete(Uri uri, String s, String[] a) { return 0; }

        public Cursor query(Uri uri, String[] projection, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // addRow throws unless the projection has exactly three columns; whatever is asked,
            // the answer is id 7, the fixture name and "1".
            cursor.addRow(new Object[] {"7", "Alice", "1"});
            return cursor;
        }

        public Uri insert(Uri uri, ContentValues values) {
            // With refuse set, insert returns null, which the app reports as a failed save.
            if (refuse) return null;
            // Ids count from 1 across all authorities: the first insert gets /1, the second /2.
            inserted.add(ContentUris.withAppendedId(uri, inserted.size() + 1));
            return inserted.get(inserted.size() - 1);
        }

        public int update(Uri uri, ContentValues values, String s, String[] a) {
            updatedUris.add(uri);
            updates.add(values);
            return 1;
        }
    }

    @Before
    public void registerProviders() {
        // RingtoneManager asks the type of the uri with the user id added ("0@media").
        for (String authority : new String[] {"media", "0@media", ContactsContract.AUTHORITY}) {
            ShadowContentResolver.registerProviderInternal(authority, provider);
        }
        // Every test starts with write settings off, so set-as actions stop at the permission step
        // until a test allows them.
        writeSettings(false);
    }

    void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** What the system's "modify system settings" screen switches (Settings.System.canWrite). */
    void writeSettings(boolean allowed) {
        shadowOf(context.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), PKG, allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    void deny(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(permissions);
    }

    /**
     * Goes through the real main screen: it taps the row's details button and launches the details
     * activity from the intent that was started, so the "item" extra is the one the adapter
     * builds.
     */
    RTDtlsActivity openDetails(int row) throws Exception {
        AppMainActivity main = startMain();
        MainScreenTest.row(main, row).findViewById(R.id.btnDetails).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        shadowOf(main).clearNextStartedActivities();
        return Robolectric.buildActivity(RTDtlsActivity.class, intent).setup().get();
    }

    /**
     * Throws ClassCastException if the latest dialog is a plain AlertDialog rather than a
     * SweetAlertDialog.
     */
    static SweetAlertDialog dialog() {
        return (SweetAlertDialog) ShadowDialog.getLatestDialog();
    }

    static void click(SweetAlertDialog dialog, boolean confirm) {
        dialog.findViewById(confirm ? cn.pedant.SweetAlert.R.id.confirm_button
                : cn.pedant.SweetAlert.R.id.cancel_button).performClick();
    }

    byte[] raw(Ringtone item) throws Exception {
        // The bundled resource's bytes, used to check the copies the app writes.
        try (InputStream in = context.getResources().openRawResource(item.getResourceId(context))) {
            return in.readAllBytes();
        }
    }

    static File ext(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    static int icon(RTDtlsActivity details) {
        return shadowOf(details.playButton.getDrawable()).getCreatedFromResId();
    }

    /** The height a user sees of the view in the window's own layout, once scrolled to it. */
    static int shownHeight(View view) {
        // Scrolls the ancestors until the view is on screen, then idles the looper so the scroll
        // is applied before measuring.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle(0);
        Rect seen = new Rect();
        // A view that is fully clipped makes getGlobalVisibleRect return false and counts as 0.
        return view.getGlobalVisibleRect(seen) ? seen.height() : 0;
    }

    String text(int id) {
        return context.getString(id);
    }

    @Test
    public void rowOpensDetailsThatPlaysTogglesFavoriteAndGoesBack() throws Exception {
        RTDtlsActivity details = openDetails(2);
        // Setup puts an AdView as the first child of the ad container.
        assertTrue(details.<ViewGroup>findViewById(R.id.ad_view_container_dtl).getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        for (int id : new int[] {R.id.tvName, R.id.tvTime, R.id.btnPlayPause, R.id.btnFav,
                R.id.btnOption1, R.id.btnOption2, R.id.btnOption3, R.id.btnOption4}) {
            // Every control must show some height once scrolled to, so none is zero-sized or
            // hidden.
            assertTrue(shownHeight(details.findViewById(id)) > 0);
        }
        assertEquals(text(R.string.n3), details.<android.widget.TextView>findViewById(R.id.tvName).getText().toString());
        // Row 2 is n3, registered at durationMs(2) = 1500 + 1000 * 2 = 3500 ms, shown as 3 s.
        assertEquals("0 min 3 s", details.<android.widget.TextView>findViewById(R.id.tvTime).getText().toString());

        View play = details.findViewById(R.id.btnPlayPause);
        play.performClick();
        assertEquals(R.drawable.pause_ic_big, icon(details));
        // Playback runs on the shadow player's 2000 ms (PLAY_MS), not the 3500 ms metadata; after
        // 1200 ms the bar reads 50, not 60.
        idle(1200);
        assertEquals(50f, details.progressBar.getProgress(), 0f);
        play.performClick();
        assertEquals(R.drawable.play_ic_big, icon(details));
        idle(1500);
        // Pausing freezes the bar: 1500 ms later it still reads 50.
        assertEquals(50f, details.progressBar.getProgress(), 0f);
        play.performClick();
        assertEquals(R.drawable.pause_ic_big, icon(details));
        idle(1500);
        // After resuming, the rest of the play ends within 1500 ms; completion sets the icon back
        // to play and the bar to 0.
        assertEquals(R.drawable.play_ic_big, icon(details));
        assertEquals(0f, details.progressBar.getProgress(), 0f);

        View fav = details.findViewById(R.id.btnFav);
        fav.performClick();
        // The favourite is stored under the file name n3, and the button's selected state follows
        // it.
        assertTrue(RingtoneManager2.isFavorite(context, "n3") && fav.isSelected());
        fav.performClick();
        assertFalse(RingtoneManager2.isFavorite(context, "n3") || fav.isSelected());

        details.findViewById(R.id.btnBack).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void shareCopiesTheSoundAndSendsIt() throws Exception {
        RTDtlsActivity details = openDetails(4);
        details.findViewById(R.id.btnShare).performClick();
        // With no Android/data folder on external storage, share starts nothing; once that folder
        // exists, the second tap goes through.
        assertNull(shadowOf(details).getNextStartedActivity());
        ext("Android/data").mkdirs();
        details.findViewById(R.id.btnShare).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The send intent is typed audio/mp3, and its stream reads back exactly the bundled
        // resource bytes.
        assertEquals("audio/mp3", send.getType());
        try (InputStream in = context.getContentResolver().openInputStream(send.getParcelableExtra(Intent.EXTRA_STREAM))) {
            assertArrayEquals(raw(details.item), in.readAllBytes());
        }
    }

    @Test
    public void setAsRingtoneNotificationAndAlarmAfterPermissionsComeBack() throws Exception {
        RTDtlsActivity details = openDetails(0);
        ShadowActivity shadow = shadowOf(details);
        // Options 1, 3 and 4 map in order to ringtone, notification and alarm, each with its own
        // folder under the package directory and its own success text.
        int[] buttons = {R.id.btnOption1, R.id.btnOption3, R.id.btnOption4};
        int[] types = {RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM};
        String[] folders = {"Ringtone", "SMSNOTIF", "Alarm"};
        int[] titles = {R.string.change_rt_msg, R.string.change_notification_msg, R.string.change_alarm_msg};
        for (int i = 0; i < 3; i++) {
            // Access is taken away at the start of every round, so each tap goes through the full
            // prompt.
            deny(STORAGE);
            writeSettings(false);
            details.findViewById(buttons[i]).performClick();
            SweetAlertDialog popup = dialog();
            assertNotNull(popup.findViewById(R.id.tvPopupPart1));
            // Part 2 of the popup stays hidden for these three actions; it shows only for the
            // contact action.
            assertEquals(View.GONE, popup.findViewById(R.id.layout_part_2).getVisibility());
            // Nothing has been inserted yet in this round: the count equals the number of finished
            // rounds.
            assertEquals(i, provider.inserted.size());

            // One confirm both requests storage with code 45 and opens the write-settings screen
            // for a result with code 1000.
            click(popup, true);
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            assertEquals(45, request.requestCode);
            ShadowActivity.IntentForResult settings = shadow.getNextStartedActivityForResult();
            assertEquals(1000, settings.requestCode);
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.intent.getAction());

            grant(STORAGE);
            writeSettings(true);
            // The second round is resumed by the write-settings result and the others by the
            // permission result; either path retries the waiting action.
            if (i == 1) {
                shadow.receiveResult(settings.intent, Activity.RESULT_OK, null);
            } else {
                // An all-zero results array means every permission was granted, since
                // PERMISSION_GRANTED is 0.
                details.onRequestPermissionsResult(45, request.requestedPermissions, new int[request.requestedPermissions.length]);
            }

            // Row 0 is n1, so the copy lands at <external>/<package>/<folder>/n1.ogg.
            File file = ext(PKG + "/" + folders[i] + "/n1.ogg");
            assertArrayEquals(raw(details.item), Files.readAllBytes(file.toPath()));
            assertEquals(i + 1, provider.inserted.size());
            // The i-th insert's DATA column holds that file's absolute path, and the returned uri
            // becomes the system default for the matching type.
            ContentValues values = shadowOf(details.getContentResolver()).getInsertStatements().get(i).getContentValues();
            assertEquals(file.getAbsolutePath(), values.getAsString(MediaStore.MediaColumns.DATA));
            assertEquals(provider.inserted.get(i), RingtoneManager.getActualDefaultRingtoneUri(details, types[i]));
            assertEquals(text(titles[i]), dialog().getContentText());
        }
    }

    @Test
    public void setAsContactRingtoneUpdatesThePickedContact() throws Exception {
        grant(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, READ_CONTACTS, WRITE_CONTACTS);
        writeSettings(true);
        RTDtlsActivity details = openDetails(0);
        details.findViewById(R.id.btnOption2).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        // With everything granted, option 2 goes straight to the contact picker under code 2015.
        assertEquals(2015, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        File unwritable = ext(PKG + "/RingtoneContact/n1.ogg");
        // A directory where the file should go makes the copy fail: the app shows the failure
        // toast, raises no dialog and updates no contact.
        unwritable.mkdirs();
        details.onActivityResult(2015, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals(text(R.string.set_failed_text), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // Deleting that empty directory lets the retry write the file.
        assertTrue(provider.updates.isEmpty() && unwritable.delete());
        // This time the result goes through the activity's own result dispatch for the picker
        // request.
        shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        assertArrayEquals(raw(details.item), Files.readAllBytes(ext(PKG + "/RingtoneContact/n1.ogg").toPath()));
        assertEquals(contact, provider.updatedUris.get(0));
        // The contact's custom ringtone is set to the first media insert's uri, as a string.
        assertEquals(provider.inserted.get(0).toString(),
                provider.updates.get(0).getAsString(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE));
        // The name in the message comes from the provider's query row.
        assertEquals("Ringtone assigned to Alice", dialog().getContentText());
    }

    /**
     * Writes the flag and counter values that the rating logic reads; commit writes them
     * synchronously, so the next dialog sees them.
     */
    void prefs(boolean valide, boolean locked, int contactCounter, int notLiked) {
        context.getSharedPreferences("MyPref", 0).edit().putBoolean("valide", valide).commit();
        context.getSharedPreferences("Statutratings", 0).edit().putBoolean("locked", locked).commit();
        context.getSharedPreferences("SetAsContactCounter", 0).edit().putInt("ContactCounter", contactCounter).commit();
        context.getSharedPreferences("NotLiked", 0).edit().putInt("NotLikedCounter", notLiked).commit();
    }

    String rate(RTDtlsActivity details) {
        // The content text is always the argument; the title shows which branch ran, the done text
        // or the question.
        details.showRatingDialog("Done it");
        assertEquals("Done it", dialog().getContentText());
        return dialog().getTitleText();
    }

    boolean locked() {
        return context.getSharedPreferences("Statutratings", 0).getBoolean("locked", false);
    }

    int counter(String file, String key) {
        return context.getSharedPreferences(file, 0).getInt(key, -1);
    }

    @Test
    public void ratingDialogFollowsTheStoredCounters() throws Exception {
        RTDtlsActivity details = openDetails(0);
        String done = text(R.string.MSG_R_Succ_O), question = text(R.string.MSG_R_Title_Q);
        // With valide true the done title shows and NotLikedCounter stays at 5, so no counting
        // happens.
        prefs(true, false, 0, 5);
        assertEquals(done, rate(details));
        assertEquals(5, counter("NotLiked", "NotLikedCounter"));

        // Unlocked, ContactCounter goes from 1 to 2 and then back to 0, each time with the done
        // title; the call that finds 0 asks the question.
        prefs(false, false, 1, 0);
        assertEquals(done, rate(details));
        assertEquals(2, counter("SetAsContactCounter", "ContactCounter"));
        assertEquals(done, rate(details));
        assertEquals(0, counter("SetAsContactCounter", "ContactCounter"));
        assertEquals(question, rate(details));

        // Locked with NotLikedCounter at 0, the done title shows and the counter stays at 0.
        prefs(false, true, 0, 0);
        assertEquals(done, rate(details));
        assertEquals(0, counter("NotLiked", "NotLikedCounter"));
        // Starting at 1, the counter climbs to 4 under done titles; the call that finds 4 asks the
        // question and leaves 5, and declining resets it to 0.
        prefs(false, true, 0, 1);
        for (int n = 2; n <= 4; n++) {
            assertEquals(done, rate(details));
            assertEquals(n, counter("NotLiked", "NotLikedCounter"));
        }
        assertEquals(question, rate(details));
        assertEquals(5, counter("NotLiked", "NotLikedCounter"));
        click(dialog(), false);
        assertEquals(0, counter("NotLiked", "NotLikedCounter"));
    }

    @Test
    public void firstRatingQuestionAnswers() throws Exception {
        RTDtlsActivity details = openDetails(0);
        // Declining the first dialog on default values locks the rating and starts NotLikedCounter
        // at 1.
        rate(details);
        click(dialog(), false);
        assertTrue(locked());
        assertEquals(1, counter("NotLiked", "NotLikedCounter"));

        prefs(false, false, 0, 0);
        rate(details);
        // Accepting, then declining the custom-image follow-up, sets ContactCounter to 1 and
        // leaves the rating unlocked.
        click(dialog(), true);
        assertEquals(SweetAlertDialog.CUSTOM_IMAGE_TYPE, dialog().getAlertType());
        assertEquals(text(R.string.MSG_R_Title_Msg), dialog().getTitleText());
        click(dialog(), false);
        assertEquals(1, counter("SetAsContactCounter", "ContactCounter"));
        assertFalse(locked());

        prefs(false, false, 0, 0);
        rate(details);
        click(dialog(), true);
        // Accepting both dialogs locks the rating and opens the store page for PKG with
        // ACTION_VIEW.
        click(dialog(), true);
        assertTrue(locked());
        Intent store = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=" + PKG, store.getDataString());
    }

    @Test
    public void checkPermissionsByMode() throws Exception {
        RTDtlsActivity details = openDetails(0);
        for (int mode = 0; mode <= 2; mode++) {
            // Modes 0 to 2 all fail with nothing granted; with the flag false, no dialog appears.
            assertFalse(details.checkPermissions(mode, false));
        }
        assertNull(ShadowDialog.getLatestDialog());
        // Mode 2 with the flag shows part 2 of the popup and sets waitingForRetry, so a later
        // result can retry the action.
        assertFalse(details.checkPermissions(2, true));
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.layout_part_2).getVisibility());
        assertTrue(details.waitingForRetry);
        click(dialog(), false);
        assertEquals(text(R.string.permission_warning_text), ShadowToast.getTextOfLatestToast());
        assertFalse(details.checkPermissions(0, true));
        assertEquals(View.GONE, dialog().findViewById(R.id.layout_part_2).getVisibility());

        writeSettings(true);
        // Write settings alone do not satisfy mode 1.
        assertFalse(details.checkPermissions(1, false));
        writeSettings(false);
        grant(STORAGE);
        grant(CONTACTS);
        // Mode 0 passes without write settings; modes 1 and 2 need them, and mode 2 fails again
        // once contacts are denied.
        assertTrue(details.checkPermissions(0, false));
        assertFalse(details.checkPermissions(1, false) || details.checkPermissions(2, false));
        writeSettings(true);
        assertTrue(details.checkPermissions(1, false) && details.checkPermissions(2, false));
        deny(CONTACTS);
        assertFalse(details.checkPermissions(2, false));
        // Only the two calls made with the flag true raised a dialog.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void permissionResultsRetryTheWaitingAction() throws Exception {
        RTDtlsActivity details = openDetails(0);
        // Option 1 with nothing granted raises the prompt and leaves the ringtone action waiting.
        details.findViewById(R.id.btnOption1).performClick();
        grant(STORAGE);
        // Storage is granted but write settings are still off, so the retry stops with a toast.
        details.onRequestPermissionsResult(45, STORAGE, new int[2]);
        assertEquals(1, ShadowToast.shownToastCount());
        writeSettings(true);
        // With only one result entry for two permissions, the action is not run and another toast
        // shows.
        details.onRequestPermissionsResult(45, STORAGE, new int[1]);
        assertEquals(2, ShadowToast.shownToastCount());
        assertTrue(provider.inserted.isEmpty());
        // With two entries, one of them denied, the warning toast shows and the action still runs,
        // inserting the copy.
        details.onRequestPermissionsResult(45, STORAGE, new int[] {0, -1});
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(text(R.string.permission_warning_text), ShadowToast.getTextOfLatestToast());
        assertEquals(1, provider.inserted.size());

        details.findViewById(R.id.btnOption2).performClick();
        // The contact action needs contacts, so part 2 of the popup shows.
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.layout_part_2).getVisibility());
        // While contacts are denied, the code 47 result only toasts.
        details.onRequestPermissionsResult(47, CONTACTS, new int[2]);
        assertEquals(4, ShadowToast.shownToastCount());
        grant(CONTACTS);
        // Once contacts are granted, the same result opens the picker; repeating it starts nothing
        // and toasts nothing, so the waiting action is retried only once.
        details.onRequestPermissionsResult(47, CONTACTS, new int[2]);
        assertEquals(2015, shadowOf(details).getNextStartedActivityForResult().requestCode);
        details.onRequestPermissionsResult(47, CONTACTS, new int[2]);
        assertNull(shadowOf(details).getNextStartedActivityForResult());
        assertEquals(4, ShadowToast.shownToastCount());
    }

    @Test
    public void writeSettingsResultRetriesOnlyTheWaitingAction() throws Exception {
        grant(STORAGE);
        RTDtlsActivity details = openDetails(0);
        details.findViewById(R.id.btnOption3).performClick();
        writeSettings(true);
        // The write-settings result retries the waiting notification action once; a repeated
        // result inserts nothing more.
        details.onActivityResult(1000, Activity.RESULT_OK, null);
        assertEquals(1, provider.inserted.size());
        details.onActivityResult(1000, Activity.RESULT_OK, null);
        assertEquals(1, provider.inserted.size());

        writeSettings(false);
        details.findViewById(R.id.btnOption3).performClick();
        // A cancelled result with settings still off runs nothing and shows the permission
        // warning.
        details.onActivityResult(1000, Activity.RESULT_CANCELED, null);
        assertEquals(1, provider.inserted.size());
        assertEquals(text(R.string.permission_warning_text), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveRingtoneAsksForWriteSettingsAndDefaultsToRingtoneInSmsFolder() throws Exception {
        RTDtlsActivity details = openDetails(0);
        // Without write settings, saveRingtone shows a plain AlertDialog whose positive button
        // opens the manage-write-settings screen for this package, and nothing is saved.
        details.saveRingtone(2);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(text(R.string.write_setting_text), shadowOf(alert).getMessage().toString());
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // AlertDialog buttons dispatch their click through a Handler message, so the looper must
        // run before the started activity can be read.
        idle(10);
        Intent settings = shadowOf(details).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, settings.getAction());
        assertEquals("package:" + PKG, settings.getDataString());
        assertTrue(provider.inserted.isEmpty());

        writeSettings(true);
        File unwritable = ext(PKG + "/SMSNOTIF/n1.ogg");
        // A directory in place of the file, and then a refused insert, each end in the set-failed
        // toast with no SweetAlertDialog, which gives two toasts in all.
        unwritable.mkdirs();
        details.saveRingtone(2);
        assertTrue(unwritable.delete());
        provider.refuse = true;
        details.saveRingtone(2);
        provider.refuse = false;
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(text(R.string.set_failed_text), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof SweetAlertDialog);
        // saveRingtone(2) copies into SMSNOTIF and sets the ringtone default, leaves the
        // notification default unset, and shows the ringtone message.
        details.saveRingtone(2);
        assertTrue(ext(PKG + "/SMSNOTIF/n1.ogg").exists());
        assertEquals(provider.inserted.get(0), RingtoneManager.getActualDefaultRingtoneUri(details, RingtoneManager.TYPE_RINGTONE));
        assertNull(RingtoneManager.getActualDefaultRingtoneUri(details, RingtoneManager.TYPE_NOTIFICATION));
        assertEquals(text(R.string.change_rt_msg), dialog().getContentText());
    }
}
