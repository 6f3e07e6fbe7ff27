package pellalix.besttones.notificationsounds;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.bigkoo.pickerview.lib.WheelView;

import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.ringtone.RingtoneManager2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestBase {
    /** The row as the window's own layout shows it: none where the list has no room. */
    static View row(AppMainActivity main, int index) {
        main.recyclerView.scrollToPosition(index);
        idle(0);
        RecyclerView.ViewHolder holder = main.recyclerView.findViewHolderForAdapterPosition(index);
        assertNotNull("row " + index + " is not shown", holder);
        return holder.itemView;
    }

    static void click(AppMainActivity main, int id) {
        main.findViewById(id).performClick();
    }

    static int icon(AppMainActivity main) {
        return shadowOf(main.playPauseButton.getDrawable()).getCreatedFromResId();
    }

    static Button button(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void splashFillsItsCircleThenOpensTheMainScreen() throws Exception {
        ActivityController<WelcomeActivity> controller = Robolectric.buildActivity(WelcomeActivity.class).setup();
        WelcomeActivity splash = controller.get();
        idle(1500);
        float half = splash.progressBar.getProgress();
        assertTrue(half > 40 && half < 60);
        assertTrue(splash.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(splash.isFinishing());
        idle(1600);
        assertEquals(100f, splash.progressBar.getProgress(), 0f);
        waitFor(splash::isFinishing);
        assertEquals(AppMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mainListShowsEveryToneWithItsDuration() throws Exception {
        AppMainActivity main = startMain();
        assertEquals(160, main.recyclerView.getAdapter().getItemCount());
        assertEquals("Notification 1", main.ringtones.get(0).title);
        assertEquals("Sound 73", main.ringtones.get(159).title);
        for (int i = 0; i < 160; i++) {
            assertEquals(String.valueOf(durationMs(i)), main.ringtones.get(i).durationMs);
        }
        main.adapter.notifyDataSetChanged();
        View second = row(main, 1);
        assertEquals("Notification 2", ((TextView) second.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("0 min 2 s", ((TextView) second.findViewById(R.id.tvDuration)).getText().toString());
    }

    @Test
    public void playerPlaysPausesSkipsSeeksAndMovesOnAtTheEnd() throws Exception {
        AppMainActivity main = startMain();
        row(main, 2).performClick();
        assertTrue(main.mediaPlayer.isPlaying());
        assertEquals("Notification 3", main.nameText.getText().toString());
        assertEquals(R.drawable.pause_ic_big, icon(main));
        assertTrue(row(main, 2).isSelected());
        idle(1200);
        assertEquals(50, main.seekBar.getProgress());
        assertEquals(50, main.ringtones.get(2).position);

        click(main, R.id.btnPlayPause);
        assertFalse(main.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play_ic_big, icon(main));
        click(main, R.id.btnPlayPause);
        assertTrue(main.mediaPlayer.isPlaying());

        main.seekBar.setProgress(25);
        main.onStopTrackingTouch(main.seekBar);
        idle(0);
        assertEquals(0, main.mediaPlayer.getCurrentPosition());
        main.seekBar.setProgress(50);
        main.onStopTrackingTouch(main.seekBar);
        idle(0);
        assertEquals(1000, main.mediaPlayer.getCurrentPosition());

        click(main, R.id.btnNext);
        assertEquals(3, main.currentIndex);
        assertFalse(main.ringtones.get(2).selected);
        click(main, R.id.btnPrev);
        click(main, R.id.btnPrev);
        click(main, R.id.btnPrev);
        click(main, R.id.btnPrev);
        assertEquals(0, main.currentIndex);
        main.selectRingtone(159);
        click(main, R.id.btnNext);
        assertEquals(159, main.currentIndex);

        main.selectRingtone(10);
        idle(PLAY_MS + 100);
        assertEquals(11, main.currentIndex);
        assertTrue(main.mediaPlayer.isPlaying());
        assertEquals("Melody 6", main.nameText2.getText().toString());

        ShadowMediaPlayer.addException(DataSource.toDataSource(context, main.ringtones.get(0).getUri(context)), new IOException("unreadable"));
        main.selectRingtone(0);
        assertNull(main.mediaPlayer);
        click(main, R.id.btnPlayPause);
        assertEquals(R.drawable.play_ic_big, icon(main));
    }

    @Test
    public void favouritesAreToggledListedAndKeptAcrossRestarts() throws Exception {
        AppMainActivity main = startMain();
        main.selectRingtone(7);
        click(main, R.id.btnFav);
        assertTrue(main.favButton.isSelected());
        main.selectRingtone(8);
        click(main, R.id.btnFav);
        click(main, R.id.btnFav);
        assertFalse(RingtoneManager2.isFavorite(main, "g3"));

        click(main, R.id.btnOption2);
        assertTrue(main.favoritesButton.isSelected());
        assertEquals(1, main.adapter.getItemCount());
        assertEquals("g2", main.ringtones.get(0).fileName);
        click(main, R.id.btnOption1);
        assertEquals(160, main.adapter.getItemCount());

        AppMainActivity restarted = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        idle(100);
        click(restarted, R.id.btnOption2);
        assertEquals(1, restarted.adapter.getItemCount());
        assertEquals("g2", restarted.ringtones.get(0).fileName);
    }

    @Test
    public void sleepTimerCountsDownAndStopsPlayback() throws Exception {
        AppMainActivity main = startMain();
        main.selectRingtone(0);
        click(main, R.id.btnTimer);
        assertTrue(main.timerPicker.b());
        WheelView wheel = main.timerPicker.l.b;
        assertEquals(11, wheel.getDisplayedValues().length);
        assertEquals("5 hours", wheel.getDisplayedValues()[10]);
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertNull(main.timerPicker);

        click(main, R.id.btnTimer);
        main.timerPicker.l.b.setCurrentItem(6);
        button(main.timerPicker.f_2, "OK").performClick();
        assertFalse(main.timerPicker.b());
        assertEquals(3600, main.remainingSeconds);
        waitFor(() -> main.remainingSeconds < 3600);
        assertEquals("59:59", main.countdownText.getText().toString());

        main.remainingSeconds = 1;
        waitFor(() -> main.playerState == 0);
        assertNull(main.mediaPlayer);
        assertNull(main.timer);
        assertEquals("00:00", main.countdownText.getText().toString());
    }

    @Test
    public void countdownShowsHoursOnlyWhenThereAreSome() throws Exception {
        AppMainActivity main = startMain();
        main.remainingSeconds = 3726;
        main.new CountdownTask().run();
        assertEquals("01:02:05", main.countdownText.getText().toString());
        main.remainingSeconds = 126;
        main.new CountdownTask().run();
        assertEquals("02:05", main.countdownText.getText().toString());
    }

    @Test
    public void aboutOpensShowsThePolicyAndCloses() throws Exception {
        AppMainActivity main = startMain();
        click(main, R.id.btnOption3);
        Intent intent = shadowOf(main).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, intent).setup().get();
        assertTrue(((TextView) about.findViewById(R.id.tvDesc)).getText().toString().contains("Privacy Policy"));
        about.findViewById(R.id.btnBack).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void rateAndShareSendTheirIntents() throws Exception {
        AppMainActivity main = startMain();
        click(main, R.id.btnOption4);
        Intent rate = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(main.getString(R.string.store_link), rate.getDataString());
        click(main, R.id.btnShare);
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Ringtone App.", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void backAsksToExitFromAllAndReturnsToAllFromFavourites() throws Exception {
        AppMainActivity main = startMain();
        RingtoneManager2.toggleFavorite(main, "n1");
        click(main, R.id.btnOption2);
        main.onBackPressed();
        assertTrue(main.allButton.isSelected());
        assertEquals(160, main.adapter.getItemCount());
        assertNull(ShadowDialog.getLatestDialog());

        main.onBackPressed();
        SweetAlertDialog exit = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals("Exit", exit.getTitleText());
        exit.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void storagePermissionResultReloadsOnlyWhenReadAndWriteAreGranted() throws Exception {
        AppMainActivity main = startMain();
        RingtoneManager2.toggleFavorite(main, "n1");
        click(main, R.id.btnOption2);
        String[] asked = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
        main.onRequestPermissionsResult(45, asked, new int[]{0, -1});
        assertEquals(1, main.adapter.getItemCount());
        main.onRequestPermissionsResult(45, asked, new int[]{0, 0});
        assertEquals(160, main.adapter.getItemCount());
    }

    @Test
    public void statusServerAnnouncingANewAppBringsUpItsDialog() throws Exception {
        serveStatus("{\"appstat\":1,\"link\":\"https://new-app.example/get\"}");
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        waitFor(() -> AppMainActivity.appStatus == 1);
        AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.Napp_text), dialog.getContentText());
        assertFalse(shadowOf((Dialog) dialog).isCancelable());
        dialog.getButton(SweetAlertDialog.BUTTON_CONFIRM).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://new-app.example/get", open.getDataString());
    }

    @Test
    public void connectivityChangeChecksTheStatusAgainAndPausesPlayback() throws Exception {
        serveStatus("{\"appstat\":1,\"link\":\"https://new-app.example/get\"}");
        AppMainActivity main = startMain();
        idle(2000);
        waitFor(() -> AppMainActivity.appStatus == 1);
        assertNull(ShadowDialog.getLatestDialog());
        main.selectRingtone(0);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle(400);
        assertFalse(main.mediaPlayer.isPlaying());
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.Napp_btn), dialog.getConfirmText());
    }

    @Test
    public void consentLeadsToNonPersonalisedAdsInTheBanner() throws Exception {
        AppMainActivity main = startMain();
        assertFalse(AppMainActivity.personalizedAds);
        ViewGroup banner = main.findViewById(R.id.ad_view_container);
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        assertNotNull(AppMainActivity.favoritesInterstitial);
        new app.ringtones.core.ConsentUpdateListener(main).onConsentInfoUpdated(com.google.ads.consent.ConsentStatus.PERSONALIZED);
        assertTrue(AppMainActivity.personalizedAds);
        new app.ringtones.core.ConsentUpdateListener(main).onFailedToUpdateConsentInfo("offline");
        assertFalse(AppMainActivity.personalizedAds);
    }

    @Test
    public void laterStartsAskForAReviewThatFailsWithoutAStore() throws Exception {
        ShadowLog.clear();
        startMain();
        assertTrue(ShadowLog.getLogsForTag("test").stream().noneMatch(l -> l.msg.contains("reviewError")));
        Robolectric.buildActivity(AppMainActivity.class).setup();
        assertTrue(ShadowLog.getLogsForTag("test").stream().anyMatch(l -> l.msg.contains("myexception reviewError")));
        assertEquals(2, context.getSharedPreferences("counterStat", 0).getInt("counter", 0));
    }
}
