/*
 * Shows one ringtone's detail screen. From this screen the user can play the bundled sound with a
 * progress ring, mark it as a favorite, share it, or copy it to external storage and register it
 * in MediaStore. A registered copy becomes the default ringtone, notification or alarm sound, or
 * one contact's custom ringtone. Each set-as button goes through setAs, which records pendingType,
 * pendingMode and waitingForRetry before calling checkPermissions; when a popup sends the user to
 * system settings or a runtime request, onActivityResult and onRequestPermissionsResult read those
 * fields to replay setAs once every needed grant is held. A successful assignment ends in
 * showRatingDialog, whose branch depends on four preference files and which may show the
 * interstitial loaded in onCreate.
 */
package pellalix.besttones.notificationsounds;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.ringtone.core.AdLoadListener;
import app.ringtones.core.BaseActivity;
import app.model.Ringtone;
import app.ringtone.DismissListener;
import app.ringtone.RingtoneManager2;
import app.ringtone.SettingsClickListener;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jackandphantom.circularprogressbar.CircleProgressbar;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnCompletionListener so a sound that plays to its end puts the screen back to the
 * play icon and an empty progress ring.
 */
public class RTDtlsActivity extends BaseActivity implements MediaPlayer.OnCompletionListener {

    /**
     * Its selected state mirrors the stored favorite flag for item.fileName; a tap flips it
     * locally rather than rereading the store.
     */
    public ImageButton favButton;
    /**
     * Created and loaded in onCreate, shown only from the OK button of the success dialog, and
     * reloaded through loadAd once a shown ad is closed.
     */
    public InterstitialAd interstitialAd;


    public FrameLayout adContainer;
    /**
     * Static, so it is shared by every instance of this screen; each onCreate replaces it with a
     * new view and onDestroy clears it.
     */
    public static AdView adBanner;


    /**
     * Null when nothing is loaded. It is created on the first play tap and released by stopPlayer
     * and onDestroy; after a completion it is kept, so the next tap starts it again.
     */
    public MediaPlayer player;
    /**
     * 0 means no player, 1 playing, 2 paused or finished. updatePlayIcon shows the pause icon only
     * for 1.
     */
    public int playState;
    /**
     * Read once in onCreate from the intent extra "item" and used by every play, share and save
     * path.
     */
    public Ringtone item;
    public ImageView playButton;
    public CircleProgressbar progressBar;
    /**
     * Holds the four option buttons in on-screen order; animateOptions clears and refills it on
     * each call, so it never holds duplicates.
     */
    public final List<View> optionViews = new ArrayList<>();

    /**
     * A Handler built with no Looper argument binds to the thread that constructs the activity, so
     * progressTask runs on the UI thread and may touch progressBar.
     */
    public Handler handler = new Handler();
    /**
     * Updates the progress ring every 100 ms while the player is running
     */
    public Runnable progressTask = new Runnable() {
        public void run() {
            // Returning without reposting ends the loop, so a pause, a completion or a release
            // stops updates until startProgressUpdates posts the task again.
            if (player == null || !player.isPlaying())
                return;

            long duration = player.getDuration();
            // MediaPlayer reports both the position and the duration in milliseconds, so the two
            // units agree.
            int progress = RingtoneManager2.percentage(player.getCurrentPosition(), duration);
            progressBar.setProgress(progress);
            // Reposting itself every 100 ms gives about ten ring updates per second while playing.
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Does nothing when write access is already held. Otherwise it opens the system write-settings
     * screen for this package; that screen returns to onActivityResult with request code 1000,
     * where a pending setAs may be retried.
     */
    public static void requestWriteSettings(RTDtlsActivity theActivity) {
        if (!RingtoneManager2.canWriteSettings(theActivity.getContext())) {
            Intent writeSettingsIntent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
            // The "package:" URI makes the settings screen open on this app's own entry.
            writeSettingsIntent.setData(Uri.parse("package:" + theActivity.getContext().getPackageName()));
            theActivity.startActivityForResult(writeSettingsIntent, 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below.
        setContentView(R.layout.activity_rt_details);

        // Fetch selected item
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Precondition: the launching intent carries a Ringtone under "item"; with no extras at
        // all, bundle is null and this line throws.
        item = (Ringtone) bundle.getSerializable("item");

        // Update title and duration text
        TextView tvName = (TextView) findViewById(R.id.tvName);
        TextView tvTime = (TextView) findViewById(R.id.tvTime);
        tvName.setText(item.title);
        tvTime.setText(RingtoneManager2.formatDuration(getApplicationContext(), item.getDurationSeconds()));


        // Favorites
        favButton = (ImageButton) findViewById(R.id.btnFav);
        // Favorites are keyed by the ringtone's fileName.
        favButton.setSelected(RingtoneManager2.isFavorite(getContext(), item.fileName));

        // Play or pause
        playButton = (ImageView) findViewById(R.id.btnPlayPause);
        progressBar = (CircleProgressbar) findViewById(R.id.btnAudioProgress);

        // Add click listeners
        setClickListener(R.id.btnPlayPause);
        setClickListener(R.id.btnBack);
        setClickListener(R.id.btnShare);
        setClickListener(R.id.btnFav);
        setClickListener(R.id.btnOption1);
        setClickListener(R.id.btnOption2);
        setClickListener(R.id.btnOption3);
        setClickListener(R.id.btnOption4);

        // Runs again at the end of onCreate, which sets the four scales back to 0 and restarts
        // their animations with fresh delays.
        animateOptions();

        AdRequest adRequest;
        // Both the banner and the interstitial use this one request. When personalizedAds is
        // false, the AdMob network extra "npa"="1" asks for non-personalized ads.
        if (AppMainActivity.personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adRequest = builder.build();
        }


        // Starts the mobile ads SDK and passes an AdLoadListener built on this activity.
        MobileAds.initialize(this, new AdLoadListener(this));
        adContainer = (FrameLayout) findViewById(R.id.ad_view_container_dtl);
        // A new banner view is made on each create and added to the container before it is sized
        // and loaded.
        adBanner = new AdView(this);
        adBanner.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
        adContainer.addView(adBanner);

        // Adaptive banner size from the screen width in dp
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts the screen width to density-independent pixels: 1080 px at density 3.0 gives
        // 360 dp, the width the adaptive banner is sized for.
        int adWidth = (int) (widthPixels / density);

        // The SDK picks the banner height that suits this width in the current orientation.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
        adBanner.setAdSize(adSize);


        // Load a banner ad.
        adBanner.loadAd(adRequest);

        // Loaded here, so that it can already be ready when the user taps OK in the success
        // dialog.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_dtl_screen));
        interstitialAd.loadAd(adRequest);

        animateOptions();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Releasing here frees the decoder. Setting player to null also makes progressTask return
        // at its next run.
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        playState = 0;
        // The banner is static, so it is let go here, or it would keep this screen alive.
        adBanner = null;
    }

    /**
     * Set true only by showPermissionPopup and cleared at the start of each setAs. The retry paths
     * in onActivityResult and onRequestPermissionsResult replay setAs only while it is true.
     */
    public boolean waitingForRetry;
    /**
     * pendingType is the setAs argument: 1 ringtone, 2 contact, 3 notification, 4 alarm. setAs
     * always sets pendingMode to 2, and onRequestPermissionsResult branches on it.
     */
    public int pendingType, pendingMode;

    /**
     * Records the request before checking permissions, so a later callback can replay it. If any
     * grant is missing, checkPermissions shows the popup and returns false, and the action waits
     * for that retry.
     */
    public final void setAs(int type) {
        waitingForRetry = false;
        pendingType = type;
        pendingMode = 2;
        // Type 2 needs contacts access as well, so it checks mode 2; the other types check mode 1,
        // which is storage plus write settings.
        if (!checkPermissions(pendingType == 2 ? 2 : 1, true)) //check WRITE_SETTINGS
            return;
        // Types outside 1 to 4 pass the permission check and then do nothing.
        switch (pendingType) {
            case 1:
            case 3:
            case 4:
                saveRingtone(type);
                break;
            case 2:
                pickContact();
                break;

        }
    }


    /**
     * Copies the ringtone's raw resource into a type-specific folder on external storage. It then
     * replaces any MediaStore row for that path and makes the new row the system default for the
     * matching sound type. After a successful save it shows the success or rating dialog.
     */
    public final void saveRingtone(int type) {
        boolean changePermissonGranted = true;

        // Settings.System.canWrite exists only from API 23, so older versions skip this check and
        // proceed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            changePermissonGranted = Settings.System.canWrite(this);
            // Without write access it shows a dialog whose OK button is handled by
            // SettingsClickListener, and nothing is saved on this call.
            if (!changePermissonGranted) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(R.string.set_ringtone)
                        .setMessage(getString(R.string.write_setting_text))
                        .setPositiveButton(R.string.alert_ok_button, new SettingsClickListener(this))
                        .setNegativeButton(android.R.string.cancel, new DismissListener())
                        .setCancelable(false)
                        .show();
            }
        }
        if (!changePermissonGranted) return;


        // These defaults hold for type 1 and for the default branch; types 3 and 4 replace them
        // below.
        int rtType = RingtoneManager.TYPE_RINGTONE;
        String title = getStringRes(R.string.change_rt_msg);

        File path = Environment.getExternalStorageDirectory();
        // The base folder is <external storage>/<package name>; the switch adds the subfolder, for
        // example <package name>/Alarm for type 4.
        path = new File(path.getAbsolutePath() + "/" + getContext().getPackageName());
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.TITLE, item.fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.ARTIST, "");

        // Each type sets its own MediaStore flag, message, default-sound slot and subfolder. setAs
        // only ever passes 1, 3 or 4.
        switch (type) {
            case 1:
                values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                title = getStringRes(R.string.change_rt_msg);
                path = new File(path.getAbsolutePath() + "/Ringtone");
                break;

            case 3:
                values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
                title = getStringRes(R.string.change_notification_msg);
                rtType = RingtoneManager.TYPE_NOTIFICATION;
                path = new File(path.getAbsolutePath() + "/SMSNOTIF");
                break;

            case 4:
                values.put(MediaStore.Audio.Media.IS_ALARM, true);
                title = getStringRes(R.string.change_alarm_msg);
                rtType = RingtoneManager.TYPE_ALARM;
                path = new File(path.getAbsolutePath() + "/Alarm");
                break;

            // Any other type is saved under SMSNOTIF but still sets the ringtone slot and sets no
            // IS_ flag.
            default:
                path = new File(path.getAbsolutePath() + "/SMSNOTIF");
                break;
        }

        // The result of mkdirs is not checked. If the folder does not exist, opening the output
        // stream throws and the inner catch shows the failure toast.
        path.mkdirs();
        String filename = item.getOggFileName();
        try {
            File file = new File(path, filename);
            try {
                try (OutputStream outputStream = new FileOutputStream(file);
                     InputStream inputStream = getResources().openRawResource(item.getResourceId(getContext()))) {
                    // A 1 MiB buffer; each read returns up to that many bytes, and the loop writes
                    // exactly the count read until read returns -1 at end of stream.
                    byte[] buffer = new byte[1024 * 1024];
                    int read;
                    while ((read = inputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, read);
                    }
                    inputStream.close();
                    outputStream.flush();
                    outputStream.close();


                    // The DATA column holds the file path; the delete below matches rows on this
                    // same path.
                    values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                    // Picks the MediaStore audio table that matches where the file lives.
                    Uri ringtoneUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                    // Removing any earlier row for this path first means a repeated save leaves
                    // one row for the file rather than two.
                    getContentResolver().delete(ringtoneUri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
                    Uri newUri = getContentResolver().insert(ringtoneUri, values);
                    // A null insert result is turned into an exception, so the catch shows the
                    // failure toast and returns before any dialog.
                    if (newUri == null) throw new IOException("MediaStore insert failed");
                    // Points the system default for rtType at the new row; this needs the
                    // write-settings access checked above.
                    RingtoneManager.setActualDefaultRingtoneUri(getContext(), rtType, newUri);

                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), R.string.set_failed_text, Toast.LENGTH_SHORT).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
        // Every branch of the switch above appends one of these three folder names, so this dialog
        // follows every save that got past the permission check and whose copy and insert worked.
        if (path.getAbsolutePath().contains("Ringtone") || path.getAbsolutePath().contains("SMSNOTIF") || path.getAbsolutePath().contains("Alarm")) {
            showRatingDialog(title);

        }
    }

    /**
     * type is the checkPermissions mode. The popup explains why access is needed; its second part
     * is shown only for mode 2, where contacts access is also needed.
     */
    public final void showPermissionPopup(int type) {

        View view = LayoutInflater.from(getContext())
                .inflate(R.layout.popup_view_1, null);

        View part2View = view.findViewById(R.id.layout_part_2);

        if (type == 2)
            part2View.setVisibility(View.VISIBLE);
        else
            part2View.setVisibility(View.GONE);

        SweetAlertDialog dialog = new SweetAlertDialog(getContext(), SweetAlertDialog.NORMAL_TYPE);
        dialog.setCustomView(view);

        // Allow passes modes 0 and 1 to checkStoragePermissions and mode 2 to checkAllPermissions,
        // each with true. Modes 1 and 2 also open the write-settings screen through
        // requestWriteSettings, whose result returns with code 1000.
        dialog.setConfirmButton("Allow",
                new SweetAlertDialog.OnSweetClickListener() {
                    @Override
                    public void onClick(SweetAlertDialog dialog) {
                        dialog.dismiss();

                        switch (type) {
                            case 0:
                                RingtoneManager2.checkStoragePermissions(getContext(), true);
                                break;

                            case 1:
                                RingtoneManager2.checkStoragePermissions(getContext(), true);
                                requestWriteSettings(RTDtlsActivity.this);
                                break;

                            case 2:
                                RingtoneManager2.checkAllPermissions(getContext(), true);
                                requestWriteSettings(RTDtlsActivity.this);
                                break;

                        }
                    }
                });

        dialog.setCancelText("Deny");
        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                dialog.dismissWithAnimation();
                // Deny only shows the permission warning toast; the pending request stays recorded
                // but is not retried.
                warnPermission(RTDtlsActivity.this, 11);
            }
        });

        dialog.show();

        // Set after the popup is shown, so any later grant callback may replay the pending setAs
        // until the next setAs clears it.
        waitingForRetry = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String contactName = "";
        // 2015 is the request code used by pickContact.
        if (requestCode == 2015) {
            if (resultCode == RESULT_OK) {
                // The picked contact comes back as a content URI; its last path segment is kept as
                // contactIdStr.
                Uri contactUri = data.getData();

                String contactIdStr = contactUri.getLastPathSegment();
                File path = Environment.getExternalStorageDirectory();
                // Contact ringtones get their own RingtoneContact folder, so this copy does not
                // share a path or a MediaStore row with the default-sound copies.
                path = new File(path.getAbsolutePath() + "/" + getContext().getPackageName() + "/RingtoneContact");
                ContentValues values = new ContentValues();
                path.mkdirs();
                String filename = item.getOggFileName();
                Uri newUri = null;
                try {
                    File file = new File(path, filename);
                    try {

                        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                        values.put(MediaStore.MediaColumns.TITLE, item.fileName);
                        // The row is marked as a ringtone only, so it is not listed as a
                        // notification, alarm or music track.
                        values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
                        values.put(MediaStore.Audio.Media.ARTIST, getString(R.string.app_name));
                        values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
                        values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
                        values.put(MediaStore.Audio.Media.IS_ALARM, false);
                        values.put(MediaStore.Audio.Media.IS_MUSIC, false);

                        Uri ringtoneUri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
                        // Any row already recorded for this path is deleted before the file is
                        // rewritten, so one row per path remains.
                        getContentResolver().delete(ringtoneUri, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});

                        try (OutputStream outputStream = new FileOutputStream(file);
                             InputStream inputStream = getResources().openRawResource(item.getResourceId(getContext()))) {
                            // The copy happens inside try-with-resources, so both streams are
                            // closed even when copyStream throws.
                            RingtoneManager2.copyStream(inputStream, outputStream);
                            inputStream.close();
                            outputStream.flush();
                            outputStream.close();
                            // The row is inserted once the file is written, so it records its size.
                            values.put(MediaStore.MediaColumns.SIZE, file.length());
                            // A null result here makes newUri.toString() below throw, and the
                            // catch then shows the failure toast and returns.
                            newUri = getContentResolver().insert(ringtoneUri, values);


                            ContentResolver cr = getContentResolver();
                            String[] projection = new String[]{
                                    ContactsContract.Contacts._ID,
                                    ContactsContract.Contacts.DISPLAY_NAME,
                                    ContactsContract.Contacts.HAS_PHONE_NUMBER
                            };
                            // Reads the picked contact's _ID and display name; the name fills the
                            // success message.
                            Cursor pcur = cr.query(contactUri, projection, null, null, null);

                            // If the cursor is empty, no contact is updated, contactName stays
                            // empty and the success dialog still follows.
                            if (pcur.moveToFirst()) {
                                int columnIndex = pcur.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);
                                contactName = pcur.getString(columnIndex);

                                Uri uri = ContactsContract.Contacts.CONTENT_URI;
                                columnIndex = pcur.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
                                String contactId = pcur.getString(columnIndex);
                                // The update targets Contacts/<_ID> and stores the new MediaStore
                                // URI as the contact's custom ringtone.
                                uri = Uri.withAppendedPath(uri, contactId);
                                values = new ContentValues();
                                values.put(ContactsContract.Data.RAW_CONTACT_ID, contactIdStr);
                                values.put(ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE, newUri.toString());
                                cr.update(uri, values, null, null);
                            }
                            pcur.close();


                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(getContext(), R.string.set_failed_text, Toast.LENGTH_SHORT).show();
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(getContext(), R.string.set_failed_text, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
                // This runs once the pick returned RESULT_OK and the copy, the insert and the
                // contact update above did not throw.
                showRatingDialog(String.format(getStringRes(R.string.assign_rt_msg), contactName));
            }

        }

        // The code 1000 matches requestWriteSettings. The action is retried only if a setAs is
        // pending, all permissions for its type are now held, and the popup flow set
        // waitingForRetry. If write settings is still denied, the permission warning is shown.
        if (requestCode == 1000) {
            boolean canSetSystemSetting = RingtoneManager2.canWriteSettings(getContext());
            if (canSetSystemSetting) {
                if (pendingType > 0 && checkPermissions(pendingType == 2 ? 2 : 1, false) && waitingForRetry)
                    setAs(pendingType);
            } else if (!checkPermissions(pendingType == 2 ? 2 : 1, false))
                showPermissionWarning();
        }
    }


    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.btnShare:

                // Sharing copies the bundled sound out first, so another app can read it through a
                // content URI.
                int soundId = item.getResourceId(getContext());
                String fileName = item.getOggFileName();
                // The resource is copied to a file under Android/data on external storage, and
                // that file is shared through the app's FileProvider.
                String PATH = Environment.getExternalStorageDirectory() + "/Android/data/" + fileName;
                try {
                    FileOutputStream out = new FileOutputStream(PATH);
                    InputStream in = getResources().openRawResource(soundId);
                    // A 1 KB buffer; the loop stops when read returns 0 or -1.
                    byte[] buff = new byte[1024];
                    int read = 0;

                    try {
                        while ((read = in.read(buff)) > 0) {
                            out.write(buff, 0, read);
                        }
                    } finally {
                        in.close();
                        out.close();
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }

                // The authority is the package name plus ".fileprovider", and it has to match a
                // FileProvider declared with that authority, or getUriForFile throws.
                Uri share = FileProvider.getUriForFile(getContext(), getPackageName() + ".fileprovider", new File(PATH));
                Intent audio = new Intent();
                // Gives the receiving app read access to the content URI for this one send.
                audio.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                audio.setAction(Intent.ACTION_SEND);
                audio.setType("audio/mp3");
                audio.putExtra(Intent.EXTRA_STREAM, share);
                // The chooser lets the user pick the app that receives the audio.
                startActivity(Intent.createChooser(audio, "Choose"));
                break;
            case R.id.btnPlayPause:
                // A null player means nothing was started or it was released. A new player is
                // prepared synchronously, and one that fails is released before the icon is updated.
                if (player == null) {
                    Ringtone item = this.item;
                    try {
                        // player is already null in this branch, so this call only sets playState
                        // to 0; start below sets it to 1.
                        stopPlayer();
                        Uri myUri = item.getUri(getContext());
                        player = new MediaPlayer();
                        player.setOnCompletionListener(this);
                        player.setAudioAttributes(new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_MEDIA)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build());
                        player.setDataSource(getApplicationContext(), myUri);
                        // prepare() is synchronous, so start() can follow at once without waiting
                        // for a prepared callback.
                        player.prepare();
                        player.start();
                        playState = 1;
                        startProgressUpdates();
                    } catch (Exception e) {
                        // A player that could not be prepared is released, so the next tap builds a new one.
                        if (player != null) {
                            player.release();
                            player = null;
                        }
                    }
                    // After a failure, playState is still 0 from stopPlayer, so the icon shows
                    // play.
                    updatePlayIcon();
                } else {
                    // With a player already present, a tap toggles between pause (state 2) and
                    // start (state 1).
                    if (player.isPlaying()) {
                        if (player != null) {
                            player.pause();
                            playState = 2;
                        }
                    } else {
                        if (player != null) {
                            player.start();
                            playState = 1;
                        }
                    }
                    updatePlayIcon();
                    // After a pause, the task posted here finds the player stopped and returns on
                    // its first run.
                    startProgressUpdates();
                }
                break;
            case R.id.btnFav:
                // Toggles the stored favorite and flips the button to match.
                RingtoneManager2.toggleFavorite(getContext(), item.fileName);
                favButton.setSelected(!favButton.isSelected());
                break;
            case R.id.btnBack:
                // goBack is inherited from BaseActivity.
                goBack();
                break;

            case R.id.btnOption1:
                setAs(1);
                break;
            case R.id.btnOption2:
                setAs(2);
                break;
            case R.id.btnOption3:
                setAs(3);
                break;
            case R.id.btnOption4:
                setAs(4);
                break;

        }


    }


    /**
     * Check permissions depending on mode, and show appropriate pop-ups if missing
     *
     * @param mode           0 = storage only, 1 = storage + system writing, 2 = storage + system writing + contacts (for picking contacts)
     * @param redirectOnFail Whether to show the permission pop-up when permissions are missing
     * @return Whether all required permissions have been granted
     */
    public final boolean checkPermissions(int mode, boolean redirectOnFail) {
        boolean granted = true;
        switch (mode) {
            case 0:
                // Mode 0 checks both storage permissions directly and collects the ones still
                // missing.
                int permRead = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
                int permWrite = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");

                List<String> permsRequired = new ArrayList<>();
                if (permRead != PackageManager.PERMISSION_GRANTED)
                    permsRequired.add("android.permission.READ_EXTERNAL_STORAGE");
                if (permWrite != PackageManager.PERMISSION_GRANTED)
                    permsRequired.add("android.permission.WRITE_EXTERNAL_STORAGE");

                // Granted only when neither permission is missing.
                granted = permsRequired.isEmpty();
                if (!granted) {
                    if (redirectOnFail) showPermissionPopup(mode);
                }
                break;
            case 1:
                // Mode 1 needs the storage check to pass and also write-settings access; if either
                // fails, the result is false.
                granted = RingtoneManager2.checkStoragePermissions(this, false);
                if (!granted || !RingtoneManager2.canWriteSettings(getContext())) {
                    if (redirectOnFail) showPermissionPopup(mode);
                    granted = false;
                }
                break;
            case 2:
                // Mode 2 uses checkAllPermissions instead of the storage-only check, and it too
                // needs write-settings access.
                granted = RingtoneManager2.checkAllPermissions(this, false);
                if (!granted || !RingtoneManager2.canWriteSettings(getContext())) {
                    if (redirectOnFail) showPermissionPopup(mode);
                    granted = false;
                }
                break;
        }
        // A mode outside 0 to 2 matches no case and returns true.
        return granted;
    }

    public final void showPermissionWarning() {
        Toast.makeText(getContext(), R.string.permission_warning_text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        System.out.println("onRequestPermissionsResult " + permissions.length + ", " + grantResults.length);
        // Handles request codes 45 and 47; any other code is passed on to the superclass.
        switch (requestCode) {
            case 45: {
                // Only a result with one grant entry per permission is looked at; otherwise the
                // warning below is shown.
                if (permissions.length == grantResults.length) {
                    for (int rslt : grantResults) {
                        if (rslt != PackageManager.PERMISSION_GRANTED) {
                            showPermissionWarning();
                            // This break leaves only the for loop, so after a denial the
                            // pendingMode check below still runs.
                            break;
                        }
                    }
                    // A result counts as success only if the pending mode's needs are now met.
                    // Mode 1 needs storage, and mode 2 needs write settings plus the mode 1
                    // permissions. A successful result returns without the warning, and setAs is
                    // replayed only while waitingForRetry is set.
                    switch (pendingMode) {
                        case 1:
                            if (checkPermissions(0, false))
                                return;
                            break;
                        case 2:
                            if (RingtoneManager2.canWriteSettings(getContext()) && pendingType > 0 && checkPermissions(1, false)) {
                                if (waitingForRetry)
                                    setAs(pendingType);
                                return;
                            }
                            break;
                    }

                }

                // Reached when the arrays differ in length or the pending mode's needs are still
                // not met.
                showPermissionWarning();
            }
            return;
            case 47: {
                // Same structure as code 45, but the retry needs the full mode 2 set, which
                // includes contacts.
                if (permissions.length == grantResults.length) {
                    for (int rslt : grantResults) {
                        if (rslt != PackageManager.PERMISSION_GRANTED) {
                            showPermissionWarning();
                            break;
                        }
                    }
                    if (pendingMode == 2 && RingtoneManager2.canWriteSettings(getContext())) {
                        if (pendingType > 0 && checkPermissions(2, false)) {
                            if (waitingForRetry)
                                setAs(pendingType);
                            return;
                        }
                    }
                }

                showPermissionWarning();
            }
            return;

            default:
                // Codes this screen does not handle go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    public void pickContact() {
        // The picked contact returns to onActivityResult with request code 2015.
        startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 2015);
    }

    /**
     * Each option button grows from scale 0 to 1 with a start delay that rises by 100 ms before
     * each view. For four views the delays are 330, 430, 530 and 630 ms. optionViews is refilled
     * on each call.
     */
    public final void animateOptions() {
        View btnSetNotification = findViewById(R.id.btnOption1);
        View btnSetFavoriteContact = findViewById(R.id.btnOption2);
        View btnNotification = findViewById(R.id.btnOption3);
        View btnAlarm = findViewById(R.id.btnOption4);


        optionViews.clear();
        optionViews.add(btnSetNotification);
        optionViews.add(btnSetFavoriteContact);
        optionViews.add(btnNotification);
        optionViews.add(btnAlarm);


        // The loop adds 100 before each view, so starting at 230 makes the first delay 330 ms.
        long startDelay = 230;
        for (int i = 0; i < optionViews.size(); i++) {
            final View view = optionViews.get(i);
            view.setScaleX(0);
            view.setScaleY(0);
            startDelay = startDelay + 100;
            view.animate().setStartDelay(startDelay).scaleX(1).scaleY(1);
        }
    }

    /**
     * Builds the request with the same "npa" rule as onCreate but reloads only the interstitial;
     * the banner is left as it is.
     */
    public final void loadAd(boolean personalizedAds) {
        AdRequest adRequest;
        if (personalizedAds) {
            adRequest = new AdRequest.Builder().build();
        } else {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adRequest = builder.build();
        }
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Removing any queued run first means repeated taps never leave two update loops running. The
     * first update comes 100 ms later.
     */
    public void startProgressUpdates() {
        handler.removeCallbacks(progressTask);
        handler.postDelayed(progressTask, 100);
    }

    public final void updatePlayIcon() {
        // States 0 and 2 both show the play icon; any other value leaves the icon unchanged.
        switch (playState) {
            case 0:
                playButton.setImageResource(R.drawable.play_ic_big);
                break;
            case 1:
                playButton.setImageResource(R.drawable.pause_ic_big);
                break;
            case 2:
                playButton.setImageResource(R.drawable.play_ic_big);
                break;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        // The player is not released. The next tap finds it not playing and calls start(), which
        // plays a completed MediaPlayer again from the beginning.
        playState = 2;
        progressBar.setProgress(0);
        updatePlayIcon();
    }

    public static void loadAdFor(RTDtlsActivity theActivity, boolean personalizedAds) {
        // A static entry point, used from the ad listener to reload the interstitial on the
        // activity it was shown on.
        theActivity.loadAd(personalizedAds);
    }

    public static void warnPermission(RTDtlsActivity theActivity, int requestContacts) {
        // The second argument is ignored; only the warning toast is shown.
        theActivity.showPermissionWarning();
    }


    /**
     * Picks one of three dialogs from stored preferences. When "valide" in MyPref is true, it
     * shows a plain success dialog with an OK button. Otherwise, a positive ContactCounter or a
     * set "locked" flag leads to the success dialog or a repeat prompt, bumping both counters.
     * With neither set, the two-stage rating prompt is shown.
     */
    public final void showRatingDialog(final String title) {
        final SharedPreferences sharedPreferences3 = this.getSharedPreferences("SetAsContactCounter", 0);
        int contactCounter = sharedPreferences3.getInt("ContactCounter", 0);

        final SharedPreferences sharedPreferences1 = this.getSharedPreferences("Statutratings", 0);
        boolean locked = sharedPreferences1.getBoolean("locked", false);

        final SharedPreferences sharedPreferences2 = this.getSharedPreferences("NotLiked", 0);
        int notLikedCounter = sharedPreferences2.getInt("NotLikedCounter", 0);


        final SharedPreferences sharedPreferences = this.getSharedPreferences("MyPref", 0);
        final SharedPreferences.Editor editor = sharedPreferences.edit();
        final boolean valid = sharedPreferences.getBoolean("valide", false);

        SweetAlertDialog dialog = null;
        // Example: tapping the second-stage cancel sets ContactCounter to 1 and leaves "locked"
        // unset. The next two saves read 1 and then 2 and show the OK dialog. Reading 2 writes 3
        // and then 0 through the same editor, and 0 is applied last. The third save therefore
        // reads 0, finds "locked" false, and shows the rating prompt again.
        if (!valid) {

            if (contactCounter > 0 || locked) {
                if (contactCounter > 0) {
                    SharedPreferences.Editor editors3 = sharedPreferences3.edit();
                    editors3.putInt("ContactCounter", contactCounter + 1);
                    editors3.apply();
                    // The counter cycles 1 → 2 → 0. Both writes go through one editor, so the 0
                    // put last is the value that ends up stored.
                    if (contactCounter == 2) {
                        editors3.putInt("ContactCounter", 0);
                        editors3.apply();
                    }
                }
                // A nonzero NotLikedCounter counts this save. The comparison below uses the value
                // read before the increment.
                if (notLikedCounter != 0) {
                    SharedPreferences.Editor editors2 = sharedPreferences2.edit();
                    editors2.putInt("NotLikedCounter", notLikedCounter + 1);
                    editors2.apply();
                }
                if (!this.isFinishing()) {
                    // Example: after declining, NotLikedCounter is 1. The next three saves read 1,
                    // 2 and 3 and show the OK dialog, writing 2, 3 and 4. The fourth reads 4 and
                    // asks for a rating again.
                    if (notLikedCounter <= 3) {
                        dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setTitleText(getString(R.string.MSG_R_Succ_O));
                        dialog.setContentText(title);
                        dialog.setCancelable(false);
                        dialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                            @Override
                            public void onClick(SweetAlertDialog dialog) {

                                // If the interstitial is ready, it is shown; its listener
                                // dismisses the dialog again and loads a fresh ad once the ad
                                // closes. If it is not ready, the dialog is simply dismissed.
                                if (interstitialAd.isLoaded()) {
                                    interstitialAd.show();
                                    interstitialAd.setAdListener(new AdListener() {
                                        @Override
                                        public void onAdClosed() {
                                            dialog.dismissWithAnimation();
                                            loadAdFor(RTDtlsActivity.this, AppMainActivity.personalizedAds);
                                        }
                                    });
                                } else {

                                    dialog.dismissWithAnimation();
                                }
                                dialog.dismissWithAnimation();

                            }
                        });
                    } else {
                        dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
                        dialog.setTitleText(getString(R.string.MSG_R_Title_Q));
                        dialog.setContentText(title);
                        dialog.setCancelable(false);
                        dialog.setConfirmText(getString(R.string.MSG_R_Comfirm_Q));
                        dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            public void onClick(SweetAlertDialog dialog) {
                                // The first confirm turns this same dialog into the second stage,
                                // with a new image, new texts and new handlers for both buttons.
                                dialog.changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                dialog.setCustomImage(dialog.getContext().getResources().getDrawable(R.drawable.success_rating));
                                dialog.setTitleText(getString(R.string.MSG_R_Title_Msg));
                                dialog.setContentText(getString(R.string.MSG_R_Comtent_Msg));
                                dialog.setConfirmText(getString(R.string.MSG_R_Comfirm_Msg));

                                //rate
                                dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    public void onClick(SweetAlertDialog dialog) {
                                        Intent rate = new Intent(Intent.ACTION_VIEW);
                                        SharedPreferences sharedPreferences13 = getSharedPreferences("Statutratings", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor1 = sharedPreferences13.edit();
                                        // Rating sets "locked" and zeroes NotLikedCounter. Later
                                        // saves then always take the OK-dialog branch, unless
                                        // ContactCounter is still cycling.
                                        editor1.putBoolean("locked", true);
                                        editor1.apply();
                                        rate.setData(Uri.parse("market://details?id=" + getString(R.string.app_link)));
                                        // The intent carries the URI set last, the https store
                                        // page for the app_link id.
                                        rate.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getString(R.string.app_link)));
                                        startActivity(rate);
                                        SharedPreferences sharedPreferences2 = getSharedPreferences("NotLiked", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor12 = sharedPreferences2.edit();
                                        editor12.putInt("NotLikedCounter", 0);
                                        editor12.apply();

                                        dialog.dismissWithAnimation();
                                    }
                                });

                                dialog.setCancelText(getString(R.string.MSG_R_Cancel_Msg));
                                dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    public void onClick(SweetAlertDialog dialog) {
                                        SharedPreferences sharedPreferences1 = getSharedPreferences("Statutratings", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                                        editor1.putBoolean("locked", true);
                                        editor1.apply();

                                        SharedPreferences sharedPreferences2 = getSharedPreferences("NotLiked", Context.MODE_PRIVATE);
                                        SharedPreferences.Editor editor12 = sharedPreferences2.edit();
                                        // Declining at the second stage sets NotLikedCounter to 1,
                                        // which starts the four-save countdown to the next prompt.
                                        editor12.putInt("NotLikedCounter", 1);
                                        editor12.apply();

                                        dialog.dismissWithAnimation();
                                    }
                                });
                            }
                        });

                        dialog.setCancelText(getString(R.string.MSG_R_Cancel_Q));
                        dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                            public void onClick(SweetAlertDialog dialog) {
                                // Cancel on the first stage of this repeat prompt locks the prompt
                                // and zeroes the counter, so it is not asked again.
                                SharedPreferences sharedPreferences1 = getSharedPreferences("Statutratings", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                                editor1.putBoolean("locked", true);
                                editor1.apply();

                                SharedPreferences sharedPreferences2 = getSharedPreferences("NotLiked", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor12 = sharedPreferences2.edit();
                                editor12.putInt("NotLikedCounter", 0);
                                editor12.apply();

                                dialog.dismissWithAnimation();
                            }
                        });
                    }

                }

            } else {
                // This is the first-time path: nothing is locked and no counter is running.
                // Nothing is shown if the activity is already finishing.
                if (!this.isFinishing()) {
                    dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
                    dialog.setTitleText(getString(R.string.MSG_R_Title_Q));
                    dialog.setContentText(title);
                    dialog.setCancelable(false);
                    dialog.setConfirmText(getString(R.string.MSG_R_Comfirm_Q));
                    dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        public void onClick(SweetAlertDialog dialog) {
                            dialog.changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                            dialog.setCustomImage(dialog.getContext().getResources().getDrawable(R.drawable.success_rating));
                            dialog.setTitleText(getString(R.string.MSG_R_Title_Msg));
                            dialog.setContentText(getString(R.string.MSG_R_Comtent_Msg));
                            dialog.setConfirmText(getString(R.string.MSG_R_Comfirm_Msg));

                            //rate
                            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                public void onClick(SweetAlertDialog dialog) {
                                    Intent rate = new Intent(Intent.ACTION_VIEW);
                                    SharedPreferences sharedPreferences1 = getSharedPreferences("Statutratings", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                                    editor1.putBoolean("locked", true);
                                    editor1.apply();
                                    rate.setData(Uri.parse("market://details?id=" + getString(R.string.app_link)));
                                    rate.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getString(R.string.app_link)));
                                    startActivity(rate);

                                    dialog.dismissWithAnimation();
                                }
                            });

                            dialog.setCancelText(getString(R.string.MSG_R_Cancel_Msg));
                            dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                public void onClick(SweetAlertDialog dialog) {
                                    SharedPreferences sharedPreferences = getSharedPreferences("SetAsContactCounter", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharedPreferences.edit();
                                    // Cancel at the second stage of the first prompt sets
                                    // ContactCounter to 1 and leaves "locked" unset, so the prompt
                                    // comes back after two saves.
                                    editor.putInt("ContactCounter", 1);
                                    editor.apply();


                                    dialog.dismissWithAnimation();
                                }
                            });
                        }
                    });
                    dialog.setCancelText(getString(R.string.MSG_R_Cancel_Q));
                    dialog.setCancelClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        public void onClick(SweetAlertDialog dialog) {
                            // Cancel at the first stage of the first prompt sets "locked" and
                            // NotLikedCounter to 1, which starts the NotLiked countdown.
                            SharedPreferences sharedPreferences1 = getSharedPreferences("Statutratings", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor1 = sharedPreferences1.edit();
                            editor1.putBoolean("locked", true);
                            editor1.apply();

                            SharedPreferences sharedPreferences2 = getSharedPreferences("NotLiked", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor12 = sharedPreferences2.edit();
                            editor12.putInt("NotLikedCounter", 1);
                            editor12.apply();

                            dialog.dismissWithAnimation();
                        }
                    });

                }

            }

        } else {
            // Once "valide" is set, every successful save shows only the success message, with the
            // interstitial offered on OK.
            dialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
            dialog.setTitleText(getString(R.string.MSG_R_Succ_O));
            dialog.setContentText(title);
            dialog.setCancelable(false);
            dialog.setConfirmButton("OK", new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog dialog) {


                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                        interstitialAd.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                dialog.dismissWithAnimation();

                                loadAdFor(RTDtlsActivity.this, AppMainActivity.personalizedAds);
                            }
                        });
                    } else {

                        dialog.dismissWithAnimation();
                    }
                    dialog.dismissWithAnimation();
                }
            });
        }

        // dialog stays null when the activity was finishing in a branch that checks isFinishing,
        // so nothing is shown.
        if (dialog != null) {
            dialog.show();
        }

    }


    /**
     * Stops and releases any player and resets playState to 0. The play path calls it before
     * building a new player.
     */
    public final void stopPlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }

        playState = 0;
    }


}
