/*
 * Runs the main ringtone screen. It lists either every ringtone or only the favorites, plays one
 * at a time through a MediaPlayer, and keeps the seek bar and the playing row's progress in step
 * using a one-second handler loop. The fields currentIndex, playerState, listMode and mediaPlayer
 * are shared by all the playback and list methods, and updatePlayerUi redraws the views from them
 * after every change. Switching lists can first show an interstitial ad, and the ads are only
 * built after the consent form closes. A remote status check can block the list behind a new-app
 * dialog. The screen also runs a sleep timer and asks for a Play review on every launch after the
 * first.
 */
package pellalix.besttones.notificationsounds;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.transition.Slide;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ringtones.core.BaseActivity;
import app.ringtones.core.ConsentUpdateListener;
import app.ringtones.core.NewAppConfirmListener;
import app.ringtones.core.RingtoneAdapter;
import app.ringtones.core.StartupCheckRunnable;
import app.ringtones.core.TimerSelectListener;
import app.ui.decoration.DividerItemDecoration;
import app.model.Ringtone;
import app.ringtone.RingtoneManager2;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bigkoo.pickerview.lib.WheelView;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class AppMainActivity extends BaseActivity
        implements MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener {

    /**
     * The three interstitials are created and loaded in initAds with a single shared request. They
     * are static, and they stay null until initAds runs, which is why the click handlers test for
     * null before using them.
     */
    public static InterstitialAd accessInterstitial;
    public static InterstitialAd fullScreenInterstitial;
    public static InterstitialAd favoritesInterstitial;
    // Status from the server; 1 shows the new-app dialog.
    public static int appStatus;
    /**
     * Filled from the "link" field of the status response in checkAppStatus.
     */
    public static String appLink;
    /**
     * Records which kind of ad request initAds built last: true for personalized, false for the
     * request carrying the non-personalized extra.
     */
    public static boolean personalizedAds;
    /**
     * Index into ringtones of the track that is loaded in the player, or -1 when none is loaded.
     * Every list switch resets it to -1, because the old index no longer matches the new list.
     */
    public int currentIndex;
    // 0 stopped, 1 playing, 2 paused.
    public int playerState;
    public ImageView playPauseButton;
    public Button allButton;
    public Button favoritesButton;
    public CountdownTask countdownTask;
    /**
     * Holds the newest timer picker. It is rebuilt on each timer tap and cleared when back closes
     * the picker.
     */
    public c.b.a.a_2<String> timerPicker;
    public Timer timer;
    /**
     * CountdownTask lowers this once per run, and playback stops when it would drop below zero.
     */
    public int remainingSeconds;
    // 0 all ringtones, 1 favorites.
    public int listMode;
    public FrameLayout adContainer;
    public AdView adView;
    public RequestQueue requestQueue;
    public ConsentForm consentForm;
    public ReviewManager reviewManager;
    /**
     * The same list object is handed to the adapter, and loadRingtones hands it over again.
     * Because the list is filled and filtered in place, notifyDataSetChanged is enough to redraw
     * it.
     */
    public ArrayList<Ringtone> ringtones;
    public RecyclerView recyclerView;
    public RingtoneAdapter adapter;
    public SeekBar seekBar;
    public TextView nameText;
    public TextView nameText2;
    public TextView countdownText;
    public ImageButton favButton;
    public MediaPlayer mediaPlayer;
    /**
     * Created while the activity is being constructed, so progressRunnable runs on that thread,
     * the one that touches the views.
     */
    public Handler progressHandler = new Handler();
    /**
     * Stays null until onCreate. It carries the delayed startup status check, and its pending
     * messages are dropped when the new-app dialog appears and in onDestroy.
     */
    public Handler statusHandler = null;
    /**
     * The loop reposts itself only while the player is playing. Pausing, stopping or releasing the
     * player therefore ends the loop without removing the callback, and scheduleProgressUpdate has
     * to start it again.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            MediaPlayer player = AppMainActivity.this.mediaPlayer;
            if (player != null && player.isPlaying()) {
                long duration = AppMainActivity.this.mediaPlayer.getDuration();
                // The same value goes to the seek bar and to the adapter row at currentIndex, so
                // both show the same progress.
                int progress = RingtoneManager2.percentage(
                        AppMainActivity.this.mediaPlayer.getCurrentPosition(), duration);
                AppMainActivity.this.seekBar.setProgress(progress);
                AppMainActivity activity = AppMainActivity.this;
                activity.adapter.updateProgress(activity.currentIndex, progress);
                AppMainActivity.this.progressHandler.postDelayed(this, 1000L);
            }
        }
    };

    /**
     * Shows a non-cancelable warning dialog whose only way out is the confirm button handled by
     * NewAppConfirmListener. The isFinishing guard avoids opening a dialog window for an activity
     * that is already closing.
     */
    public void showNewAppDialog() {
        if (!isFinishing()) {
            SweetAlertDialog popupDialog = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE);
            popupDialog.setContentText(getString(R.string.Napp_text));
            popupDialog.setConfirmText(getString(R.string.Napp_btn));
            popupDialog.setCancelable(false);
            popupDialog.setConfirmClickListener(new NewAppConfirmListener(this));
            popupDialog.show();
        }
    }

    /**
     * The confirm button dismisses the dialog and finishes the activity. The cancel button only
     * closes the dialog with its animation, leaving the screen as it was.
     */
    public void showExitDialog() {
        SweetAlertDialog popupDialog = new SweetAlertDialog(this, SweetAlertDialog.SUCCESS_TYPE);
        popupDialog.setTitleText("Exit");
        popupDialog.setContentText("Exit");
        popupDialog.setConfirmButton(getString(R.string.alert_ok_button), new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                dialog.dismiss();
                AppMainActivity.this.finish();
            }
        });
        String string = getString(R.string.alert_cancel_button);
        SweetAlertDialog.OnSweetClickListener cancelListener = new SweetAlertDialog.OnSweetClickListener() {
            @Override
            public void onClick(SweetAlertDialog dialog) {
                dialog.dismissWithAnimation();
            }
        };
        popupDialog.setCancelText(string);
        popupDialog.setCancelClickListener(cancelListener);
        popupDialog.show();
    }

    /**
     * Redraws the title texts, play icon, favorite button and row highlight from playerState for
     * the ringtone at currentIndex. When the index is -1 or past the end of the list, nothing
     * changes, which is why callers stop playback before they reset currentIndex.
     */
    public final void updatePlayerUi() {
        if (this.currentIndex > -1 && this.ringtones.size() > this.currentIndex) {
            Ringtone ringtone = this.ringtones.get(this.currentIndex);
            int state = this.playerState;
            if (state != 0) {
                if (state == 1) {
                    this.nameText.setText(ringtone.title);
                    this.nameText2.setText(ringtone.title);
                    // The selected flag marks the playing row. notifyDataSetChanged redraws every
                    // row so that the old highlight is cleared as well.
                    ringtone.selected = true;
                    this.adapter.notifyDataSetChanged();
                    // pause icon
                    this.playPauseButton.setImageResource(R.drawable.pause_ic_big);
                    // The favorite button is read again from storage on every start or resume, so
                    // it matches the track that is now playing.
                    if (RingtoneManager2.isFavorite(getActivity(), ringtone.fileName)) {
                        this.favButton.setSelected(true);
                    } else {
                        this.favButton.setSelected(false);
                    }
                    // The progress loop ended when playback last stopped or paused, so it is
                    // restarted here.
                    scheduleProgressUpdate();
                } else if (state == 2) {
                    this.nameText.setText(ringtone.title);
                    this.nameText2.setText(ringtone.title);
                    ringtone.selected = false;
                    this.adapter.notifyDataSetChanged();
                    // play icon
                    this.playPauseButton.setImageResource(R.drawable.play_ic_big);
                }
            } else {
                // When stopped, the titles are blanked and the seek bar and the row's stored
                // position go back to zero.
                this.nameText.setText("");
                this.nameText2.setText("");
                ringtone.selected = false;
                this.adapter.notifyDataSetChanged();
                // play icon
                this.playPauseButton.setImageResource(R.drawable.play_ic_big);
                this.seekBar.setProgress(0);
                ringtone.position = 0;
            }
        }
    }

    /**
     * Called through reloadFullScreenAd after that ad closes, because an interstitial that has
     * been shown must be loaded again before it can be shown another time.
     */
    public final void loadFullScreenAd(AdRequest request) {
        fullScreenInterstitial.loadAd(request);
    }

    /**
     * Builds one AdRequest and uses it for the banner and all three interstitials. It then
     * attaches close listeners that reload each ad and switch the list. It is reached through
     * setupAds when the consent form closes, so ads follow the user's consent choice.
     */
    public final void initAds(boolean personalized) {
        AdRequest adRequest;
        if (personalized) {
            AdRequest.Builder builder = new AdRequest.Builder();
            adRequest = builder.build();
            personalizedAds = true;
        } else {
            personalizedAds = false;
            Bundle extras = new Bundle();
            // The "npa" extra set to "1" asks AdMob for non-personalized ads.
            extras.putString("npa", "1");
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addNetworkExtrasBundle(AdMobAdapter.class, extras);
            adRequest = builder.build();
        }
        OnInitializationCompleteListener initListener = new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus status) {
            }
        };
        MobileAds.initialize(this, initListener);
        this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        this.adView = new AdView(this);
        this.adView.setAdUnitId(getString(R.string.adaptive_banner_ad_unit_id));
        this.adContainer.addView(this.adView);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);
        // The banner width is the screen width in dp. For example, 1080 px at density 2.75 gives
        // (int) 392.7 = 392 dp for the adaptive banner size.
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
        this.adView.setAdSize(adSize);
        this.adView.loadAd(adRequest);
        accessInterstitial = new InterstitialAd(this);
        accessInterstitial.setAdUnitId(getString(R.string.interstitial_dtl_access));
        accessInterstitial.loadAd(adRequest);
        fullScreenInterstitial = new InterstitialAd(this);
        fullScreenInterstitial.setAdUnitId(getString(R.string.interstitial_full_screen));
        fullScreenInterstitial.loadAd(adRequest);
        favoritesInterstitial = new InterstitialAd(this);
        favoritesInterstitial.setAdUnitId(getString(R.string.interstitial_full_fav));
        favoritesInterstitial.loadAd(adRequest);
        InterstitialAd favoritesAd = favoritesInterstitial;
        if (favoritesAd != null) {
            AdRequest request = adRequest;
            // After the favorites ad closes, it is reloaded for next time and the favorites tab is
            // selected, giving the same result btnOption2 gives when no ad is ready.
            favoritesAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AppMainActivity.reloadFavoritesAd(AppMainActivity.this, request);
                    AppMainActivity.this.allButton.setSelected(false);
                    AppMainActivity.this.favoritesButton.setSelected(true);
                    AppMainActivity activity = AppMainActivity.this;
                    // This check stops an already filtered favorites list from being filtered
                    // again and from stopping playback for nothing.
                    if (activity.listMode != 1) {
                        activity.showFavorites();
                    }
                }
            });
        } else {
            this.allButton.setSelected(false);
            this.favoritesButton.setSelected(true);
            if (this.listMode != 1) {
                showFavorites();
            }
        }
        InterstitialAd fullScreenAd = fullScreenInterstitial;
        if (fullScreenAd != null) {
            AdRequest request = adRequest;
            // After the full-screen ad closes, it is reloaded and the all-ringtones tab is
            // selected. btnOption1 defers its list switch to this callback.
            fullScreenAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    AppMainActivity.reloadFullScreenAd(AppMainActivity.this, request);
                    AppMainActivity.this.favoritesButton.setSelected(false);
                    AppMainActivity.this.allButton.setSelected(true);
                    AppMainActivity activity = AppMainActivity.this;
                    if (activity.listMode != 0) {
                        activity.showAllRingtones();
                    }
                }
            });
        } else {
            this.favoritesButton.setSelected(false);
            this.allButton.setSelected(true);
            if (this.listMode != 0) {
                showAllRingtones();
            }
        }
    }

    /**
     * On reconnect it waits 350 ms, then asks for the status again. checkAppStatus answers
     * asynchronously, so the appStatus test right after it reads the value from an earlier
     * response, not from the request just sent.
     */
    public void onNetworkChanged(boolean connected) {
        Log.v("Internet Msg", connected ? "Connected to Internet" : "Not connected to internet !!");
        if (connected) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppMainActivity.this.checkAppStatus(AppMainActivity.appStatus);
                    if (AppMainActivity.appStatus == 1) {
                        AppMainActivity.this.pausePlayback();
                        AppMainActivity.this.showNewAppDialog();
                        // Once the new-app dialog is up, any pending startup check is dropped so
                        // it cannot run again on top of the dialog.
                        AppMainActivity.this.statusHandler.removeCallbacksAndMessages(null);
                    }
                }
            }, 350L);
        }
    }

    /**
     * Does nothing once the status is 1, so a blocked app stops polling. Otherwise it sends a GET
     * on a lazily created Volley queue. The endpoint can be replaced through a JVM system
     * property.
     */
    public void checkAppStatus(int status) {
        if (status == 1) {
            return;
        }
        if (this.requestQueue == null) {
            this.requestQueue = Volley.newRequestQueue(this);
        }
        Request request = new JsonObjectRequest(Request.Method.GET, System.getProperty("besttones.status.url", "https://status.example/sms/val.json"), null, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                JSONObject jsonObject = (JSONObject) response;
                try {
                    // If "appstat" is missing, both fields keep their old values. If only "link"
                    // is missing, appStatus has already been updated when the exception is thrown
                    // and printed.
                    AppMainActivity.appStatus = jsonObject.getInt("appstat");
                    AppMainActivity.appLink = jsonObject.getString("link");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        // Turning off the cache makes every check reach the network instead of reusing an earlier
        // stored reply.
        request.setShouldCache(false);
        this.requestQueue.add(request);
    }

    /**
     * A single dispatcher for every view registered with setOnClick in onCreate, chosen by view
     * id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFav:
                // The favorite toggle works only when a valid row is loaded. The button is then
                // read back from storage rather than flipped locally.
                if (this.currentIndex > -1) {
                    if (this.ringtones.size() > this.currentIndex) {
                        Ringtone ringtone = this.ringtones.get(this.currentIndex);
                        RingtoneManager2.toggleFavorite(getActivity(), ringtone.fileName);
                        this.favButton.setSelected(RingtoneManager2.isFavorite(getActivity(), ringtone.fileName));
                        return;
                    }
                    return;
                }
                return;
            case R.id.btnNext:
                skipTrack(true);
                return;
            case R.id.btnOption1:
                InterstitialAd fullScreenAd = fullScreenInterstitial;
                // When an ad is loaded, the list is not switched here. The callback registered in
                // initAds switches it instead.
                if (fullScreenAd != null && fullScreenAd.isLoaded()) {
                    fullScreenInterstitial.show();
                } else {
                    this.favoritesButton.setSelected(false);
                    view.setSelected(true);
                    if (this.listMode != 0) {
                        showAllRingtones();
                    }
                }
                return;
            // With no ad object, favorites are shown at once. With a loaded ad, the ad's close
            // listener from initAds does the switch. With an ad that is still loading, the switch
            // happens directly.
            case R.id.btnOption2:
                InterstitialAd favoritesAd = favoritesInterstitial;
                if (favoritesAd == null) {
                    this.allButton.setSelected(false);
                    view.setSelected(true);
                    if (this.listMode != 1) {
                        showFavorites();
                    }
                } else if (favoritesAd.isLoaded()) {
                    favoritesInterstitial.show();
                } else {
                    // Reloading the full list first lets the favorites filter run over every
                    // ringtone, not over what is on screen. In the usual case it also sets
                    // listMode to 0, so showFavorites below runs.
                    showAllRingtones();
                    this.allButton.setSelected(false);
                    view.setSelected(true);
                    if (this.listMode != 1) {
                        showFavorites();
                    }
                }
                return;
            case R.id.btnOption3:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                return;
            case R.id.btnOption4:
                // Opens the store link in any app that accepts ACTION_VIEW for that URI. If no app
                // can handle it, the exception is caught and the tap does nothing.
                String string = getString(R.string.store_link);
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse(string)));
                    return;
                } catch (ActivityNotFoundException ignored) {
                    return;
                }
            case R.id.btnPlayPause:
                togglePlayPause();
                return;
            case R.id.btnPrev:
                skipTrack(false);
                return;
            case R.id.btnShare:
                Intent shareIntent = new Intent();
                shareIntent.setAction("android.intent.action.SEND");
                shareIntent.putExtra("android.intent.extra.TEXT", "Ringtone App.");
                shareIntent.setType("text/plain");
                // The chooser lets the user pick the target app for the plain-text share.
                startActivity(Intent.createChooser(shareIntent, "Choose"));
                return;
            case R.id.btnTimer:
                // The old picker is dropped and replaced on each tap, so the field only ever holds
                // the newest one.
                c.b.a.l.a_2 oldPicker = this.timerPicker;
                if (oldPicker != null) {
                    oldPicker.a();
                    this.timerPicker = null;
                }
                this.timerPicker = new c.b.a.a_2<>(getActivity());
                c.b.a.a_2<String> picker = this.timerPicker;
                // The position of each label in this list is its wheel index. With the first wheel
                // set to index 0 below, "2 mins" is preselected and "5 hours" sits at index 10.
                ArrayList<String> durations = new ArrayList<>();
                durations.add("2 mins");
                durations.add("10 mins");
                durations.add("15 mins");
                durations.add("20 mins");
                durations.add("30 mins");
                durations.add("45 mins");
                durations.add("1 hour");
                durations.add("2 hours");
                durations.add("3 hours");
                durations.add("4 hours");
                durations.add("5 hours");
                c.b.a.l.d_2 options = picker.l;
                options.h = false;
                options.e = durations;
                options.f = null;
                options.g = null;
                // Only the first wheel is given an adapter over the duration labels. The second
                // and third columns are left null, so their wheels get no adapter and are hidden
                // below.
                options.b = (WheelView) options.a.findViewById(c.b.a.f.options1);
                options.b.setAdapter(new c.b.a.i.a_2<>(options.e, options.e.size()));
                options.b.setCurrentItem(0);
                options.c = (WheelView) options.a.findViewById(c.b.a.f.options2);
                ArrayList secondItems = options.f;
                if (secondItems != null) {
                    options.c.setAdapter(new c.b.a.i.a_2<>(secondItems, secondItems.size()));
                }
                options.c.setCurrentItem(options.b.getCurrentItem());
                options.d = (WheelView) options.a.findViewById(c.b.a.f.options3);
                ArrayList thirdItems = options.g;
                if (thirdItems != null) {
                    options.d.setAdapter(new c.b.a.i.a_2<>(thirdItems, thirdItems.size()));
                }
                WheelView wheelView = options.d;
                wheelView.setCurrentItem(wheelView.getCurrentItem());
                // All three wheels get the same text size, whether they are visible or not.
                options.b.setTextSize(25);
                options.c.setTextSize(25);
                options.d.setTextSize(25);
                if (options.f == null) {
                    options.c.setVisibility(View.GONE);
                }
                if (options.g == null) {
                    options.d.setVisibility(View.GONE);
                }
                options.i = new c.b.a.l.b_2(options);
                options.j = new c.b.a.l.c_2(options);
                this.timerPicker.o.setText("Timer");
                c.b.a.l.d_2 cyclicOptions = this.timerPicker.l;
                // A non-cyclic wheel stops at its first and last labels instead of wrapping
                // around.
                cyclicOptions.b.setCyclic(false);
                cyclicOptions.c.setCyclic(false);
                cyclicOptions.d.setCyclic(false);
                c.b.a.l.d_2 selectOptions = this.timerPicker.l;
                if (selectOptions.h) {
                    ArrayList linkedSecondItems = selectOptions.f;
                    if (linkedSecondItems != null) {
                        selectOptions.c.setAdapter(new c.b.a.i.a_2<>(linkedSecondItems));
                        selectOptions.c.setCurrentItem(0);
                    }
                    ArrayList linkedThirdItems = selectOptions.g;
                    if (linkedThirdItems != null) {
                        selectOptions.d.setAdapter(new c.b.a.i.a_2<>(linkedThirdItems));
                        selectOptions.d.setCurrentItem(0);
                    }
                }
                // Every wheel is set back to index 0 before the picker appears, so it opens on the
                // first duration.
                selectOptions.b.setCurrentItem(0);
                selectOptions.c.setCurrentItem(0);
                selectOptions.d.setCurrentItem(0);
                this.timerPicker.p = new TimerSelectListener(this);
                c.b.a.l.a_2 shownPicker = this.timerPicker;
                if (shownPicker.b()) {
                    return;
                }
                ViewGroup root = shownPicker.f_2;
                shownPicker.e.addView(root);
                shownPicker.d.startAnimation(shownPicker.j);
                return;
            default:
                return;
        }
    }

    /**
     * Sets up the screen in order: layout, the consent info request, the window transitions, the
     * views and click handlers, and the list, which showAllRingtones fills. After that it
     * registers the network receiver, the delayed status check and the review prompt.
     * showAllRingtones needs the adapter and text views created above, because it calls
     * updatePlayerUi and loadRingtones.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_app_main);
        Volley.newRequestQueue(this);
        ConsentInformation.getInstance(this).requestConsentInfoUpdate(new String[]{"pub-0000000000000000"}, new ConsentUpdateListener(this));
        this.listMode = 0;
        this.currentIndex = -1;
        Slide slide = new Slide();
        slide.setSlideEdge(Gravity.LEFT);
        slide.setDuration(getResources().getInteger(R.integer.anim_duration_long));
        getWindow().setReenterTransition(slide);
        getWindow().setExitTransition(slide);
        this.nameText = (TextView) findViewById(R.id.tvName);
        this.nameText2 = (TextView) findViewById(R.id.tvName2);
        this.countdownText = (TextView) findViewById(R.id.tvCountdown);
        this.playPauseButton = (ImageView) findViewById(R.id.btnPlayPause);
        this.seekBar = (SeekBar) findViewById(R.id.seekBar);
        this.seekBar.setOnSeekBarChangeListener(this);
        ((Button) findViewById(R.id.btnOption1)).setSelected(true);
        this.favButton = (ImageButton) findViewById(R.id.btnFav);
        this.allButton = (Button) findViewById(R.id.btnOption1);
        this.favoritesButton = (Button) findViewById(R.id.btnOption2);
        setOnClick(R.id.btnOption1);
        setOnClick(R.id.btnOption2);
        setOnClick(R.id.btnOption3);
        setOnClick(R.id.btnOption4);
        setOnClick(R.id.btnShare);
        setOnClick(R.id.btnPrev);
        setOnClick(R.id.btnPlayPause);
        setOnClick(R.id.btnNext);
        setOnClick(R.id.btnFav);
        setOnClick(R.id.btnTimer);
        this.ringtones = new ArrayList<>();
        this.recyclerView = (RecyclerView) findViewById(R.id.rvList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        this.recyclerView.setLayoutManager(linearLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        this.recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL, 4));
        this.adapter = new RingtoneAdapter(this, this.ringtones);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        this.recyclerView.setAdapter(this.adapter);
        this.nameText.setText("");
        this.nameText2.setText("");
        showAllRingtones();
        logNetworkState(ConnectivityReceiver.isConnected());
        this.statusHandler = new Handler();
        // Each broadcast with this action reads the connection state again and passes it to
        // onNetworkChanged.
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppMainActivity.this.onNetworkChanged(ConnectivityReceiver.isConnected());
            }
        }, new IntentFilter("com.ringtone.NetworkAvailable"));
        // appStatus is static and starts at 0, so the two-second startup check runs only while no
        // status has been stored in this process.
        if (appStatus == 0) {
            this.statusHandler.postDelayed(new StartupCheckRunnable(this), 2000L);
        }
        Context applicationContext = getApplicationContext();
        Context context = applicationContext == null ? this : applicationContext;
        this.reviewManager = ReviewManagerFactory.create(context);
        SharedPreferences sharedPreferences = getSharedPreferences("counterStat", 0);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        // The counter is read before it is increased. The first launch sees 0 and skips the
        // review, and every later launch asks for a review flow.
        int counter = sharedPreferences.getInt("counter", 0);
        Log.d("test", "myexception counter " + counter);
        if (counter > 0) {
            Task<ReviewInfo> reviewTask = this.reviewManager.requestReviewFlow();
            reviewTask.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    Log.d("test", "myexception reviewInfo " + reviewInfo);
                    this.reviewManager.launchReviewFlow(this, reviewInfo).addOnCompleteListener(flowTask -> {
                    });
                } else {
                    // A failed review request is only logged, and the launch carries on.
                    Log.d("test", "myexception reviewError " + task.getException().getMessage());
                }
            });
        }
        // commit writes the new count synchronously, so the next launch sees it even if the
        // process ends soon after.
        edit.putInt("counter", counter + 1).commit();
    }

    /**
     * When back is pressed while the picker's outmost container is attached, the picker is closed
     * and dropped. The event is returned without calling super, so the default back handling does
     * not begin and the list stays where it is.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            c.b.a.l.a_2 picker = this.timerPicker;
            if (picker != null && picker.e.findViewById(c.b.a.f.outmost_container) != null) {
                this.timerPicker.a();
                this.timerPicker = null;
                return false;
            }
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    /**
     * Maps the thumb's 0 to 100 value to a whole-second position. For example, progress 50 with a
     * 30500 ms duration gives 30500/1000 = 30, then 0.5 × 30 = 15, which becomes 15000 ms. The
     * progress loop is paused during the seek and started again afterwards.
     */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (this.mediaPlayer != null) {
            this.progressHandler.removeCallbacks(this.progressRunnable);
            int duration = this.mediaPlayer.getDuration();
            int position = (int) (bar.getProgress() / 100.0 * (duration / 1000)) * 1000;
            this.mediaPlayer.seekTo(position);
            scheduleProgressUpdate();
        }
    }

    /**
     * Refills the shared list in place from the RingtoneManager2 singleton, which is created on
     * first use, and points the adapter back at the same list before redrawing.
     */
    public final void loadRingtones() {
        this.ringtones.clear();
        ArrayList<Ringtone> list = this.ringtones;
        if (RingtoneManager2.instance == null) {
            RingtoneManager2.instance = new RingtoneManager2();
        }
        list.addAll(RingtoneManager2.instance.getRingtones(getApplicationContext()));
        RingtoneAdapter ringtoneAdapter = this.adapter;
        ringtoneAdapter.items = this.ringtones;
        ringtoneAdapter.notifyDataSetChanged();
    }

    /**
     * Stops playback while currentIndex still points at the old row, so that row's highlight is
     * cleared. It then filters the current list in place down to the names stored in the
     * "FAV_LIST" set. A missing set gives an empty list, and the filter can only shrink what is
     * already loaded.
     */
    public final void showFavorites() {
        stopPlayback();
        this.currentIndex = -1;
        this.listMode = 1;
        ArrayList<Ringtone> favoriteRingtones = new ArrayList<>();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("RINGTONE_OFFLINE_PRO_KEY", 0);
        sharedPreferences.edit();
        Set<String> stringSet = sharedPreferences.getStringSet("FAV_LIST", null);
        ArrayList<String> favoriteNames;
        if (stringSet == null) {
            favoriteNames = new ArrayList<>();
        } else {
            favoriteNames = new ArrayList<>();
            favoriteNames.addAll(stringSet);
        }
        for (Ringtone ringtone : this.ringtones) {
            if (favoriteNames.contains(ringtone.fileName)) {
                favoriteRingtones.add(ringtone);
            }
        }
        this.ringtones.clear();
        this.ringtones.addAll(favoriteRingtones);
        this.adapter.notifyDataSetChanged();
    }

    public final void loadFavoritesAd(AdRequest request) {
        favoritesInterstitial.loadAd(request);
    }

    /**
     * Static wrappers that let listener objects reach instance methods. In this file, setupAds is
     * called when the consent form closes, and the two reload wrappers are called from the ad
     * close listeners.
     */
    public static void openConsentForm(AppMainActivity activity) {
        activity.showConsentForm();
    }

    public static void reloadFavoritesAd(AppMainActivity activity, AdRequest request) {
        activity.loadFavoritesAd(request);
    }

    public static void setupAds(AppMainActivity activity, boolean personalized) {
        activity.initAds(personalized);
    }

    public static void reloadFullScreenAd(AppMainActivity activity, AdRequest request) {
        activity.loadFullScreenAd(request);
    }

    /**
     * Stops playback first in every case. When the status is 1 it shows the blocking dialog
     * instead and leaves listMode, currentIndex and the list unchanged.
     */
    public final void showAllRingtones() {
        stopPlayback();
        if (appStatus == 1) {
            showNewAppDialog();
        } else {
            this.currentIndex = -1;
            this.listMode = 0;
            loadRingtones();
        }
    }

    /**
     * Pauses only a player that is actually playing, so calling it when stopped or already paused
     * changes nothing.
     */
    public void pausePlayback() {
        MediaPlayer player = this.mediaPlayer;
        if (player != null && player.isPlaying()) {
            MediaPlayer current = this.mediaPlayer;
            if (current != null) {
                current.pause();
                this.playerState = 2;
            }
            updatePlayerUi();
        }
    }

    /**
     * Releases the player and sets it to null, because the rest of the class treats null as
     * "nothing loaded". Setting the state to 0 then clears the titles, the row highlight and the
     * seek bar.
     */
    public final void stopPlayback() {
        MediaPlayer player = this.mediaPlayer;
        if (player != null) {
            player.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
        this.playerState = 0;
        updatePlayerUi();
    }

    /**
     * Cancels the sleep timer and sets the field to null. Any exception from cancel is swallowed,
     * so this method never throws.
     */
    public final void cancelTimer() {
        try {
            if (this.timer != null) {
                this.timer.cancel();
                this.timer = null;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Removing the callback before posting means at most one progress run is ever pending. The
     * first update comes after 100 ms instead of a full second.
     */
    public void scheduleProgressUpdate() {
        this.progressHandler.removeCallbacks(this.progressRunnable);
        this.progressHandler.postDelayed(this.progressRunnable, 100L);
    }

    /**
     * Releases any earlier player, then builds, prepares and starts a new one. prepare is
     * synchronous, so this call blocks until the audio is ready. If any step fails, playerState
     * stays at the 0 that stopPlayback set, and the UI shows the stopped state.
     */
    public final void playRingtone(Ringtone ringtone) {
        try {
            stopPlayback();
            Uri uri = ringtone.getUri(getActivity());
            this.mediaPlayer = new MediaPlayer();
            this.mediaPlayer.setOnCompletionListener(this);
            this.mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA).setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
            this.mediaPlayer.setDataSource(getApplicationContext(), uri);
            this.mediaPlayer.prepare();
            this.mediaPlayer.start();
            this.playerState = 1;
            ringtone.position = 0;
            scheduleProgressUpdate();
        } catch (Exception ignored) {
            // A player that could not be prepared is released, so a later tap builds a new one.
            if (this.mediaPlayer != null) {
                this.mediaPlayer.release();
                this.mediaPlayer = null;
            }
        }
        updatePlayerUi();
    }

    /**
     * Moves one row and plays it, without wrapping. With 5 rows, next at index 4 returns. With
     * currentIndex -1, next plays row 0, while previous returns.
     */
    public final void skipTrack(boolean forward) {
        int size = this.ringtones.size();
        int index;
        if (forward) {
            index = this.currentIndex;
            if (index + 1 >= size) {
                return;
            }
            index++;
        } else {
            index = this.currentIndex;
            if (index <= 0) {
                return;
            }
            index--;
        }
        selectRingtone(index);
    }

    public final void logNetworkState(boolean connected) {
        Log.v("Internet Msg", connected ? "Connected to Internet" : "Not connected to internet !!");
    }

    /**
     * Tapping the row that is already loaded toggles play and pause. Any other row clears the old
     * row's highlight and plays the new one, provided the index is inside the list.
     */
    public void selectRingtone(int index) {
        try {
            if (this.mediaPlayer != null && this.currentIndex == index && this.ringtones.size() > this.currentIndex) {
                togglePlayPause();
                return;
            }
            if (this.currentIndex > -1 && this.ringtones.size() > this.currentIndex) {
                this.ringtones.get(this.currentIndex).selected = false;
            }
            if (this.ringtones.size() > index) {
                this.currentIndex = index;
                playRingtone(this.ringtones.get(this.currentIndex));
            }
        } catch (ArrayIndexOutOfBoundsException ignored) {
        }
    }

    /**
     * From the favorites tab, back returns to the full list. Only from the all-ringtones tab does
     * back ask whether to exit.
     */
    @Override
    public void onBackPressed() {
        if (this.allButton.isSelected()) {
            showExitDialog();
        } else {
            this.allButton.setSelected(true);
            this.favoritesButton.setSelected(false);
            if (this.listMode != 0) {
                showAllRingtones();
            }
        }
    }

    /**
     * When a track finishes, the next row plays. On the last row, skipTrack returns without
     * changing anything.
     */
    @Override
    public void onCompletion(MediaPlayer player) {
        if (this.mediaPlayer != null) {
            skipTrack(true);
        }
    }

    /**
     * Releases the player so audio does not keep playing after the screen is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlayback();
        // The sleep timer and the delayed status check must not outlive the screen.
        cancelTimer();
        this.statusHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
    }

    /**
     * Both storage permissions start at 0, the value of PERMISSION_GRANTED, and are overwritten by
     * the returned results. The list reloads only when both end at 0. An empty grantResults, which
     * Android delivers for an interrupted request, skips the reload.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 45) {
            Map<String, Integer> results = new HashMap<>();
            int index = 0;
            results.put("android.permission.READ_EXTERNAL_STORAGE", 0);
            results.put("android.permission.WRITE_EXTERNAL_STORAGE", 0);
            if (grantResults.length > 0) {
                for (; index < permissions.length; index++) {
                    results.put(permissions[index], grantResults[index]);
                }
                if (results.get("android.permission.READ_EXTERNAL_STORAGE") == 0
                        && results.get("android.permission.WRITE_EXTERNAL_STORAGE") == 0) {
                    loadRingtones();
                }
            }
        }
    }

    /**
     * Returning to the favorites tab filters the list again, so a favorite removed elsewhere drops
     * out.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.listMode == 1) {
            showFavorites();
        }
    }

    /**
     * The progress loop is stopped while the thumb is dragged, so it does not move the thumb under
     * the finger. onStopTrackingTouch starts it again.
     */
    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        this.progressHandler.removeCallbacks(this.progressRunnable);
    }

    /**
     * A malformed privacy policy link is logged and passed on as null. When the form closes, any
     * status other than PERSONALIZED leads to non-personalized ads.
     */
    public final void showConsentForm() {
        URL url;
        try {
            url = new URL(getString(R.string.privacy_policy_link));
        } catch (MalformedURLException e) {
            Log.e("Volley", "Error processing privacy policy url", e);
            url = null;
        }
        // The listener reads this.consentForm, so the field must be assigned before
        // consentForm.load() on the next line starts the form.
        this.consentForm = new ConsentForm.Builder(this, url).withListener(new ConsentFormListener() {
            @Override
            public void onConsentFormLoaded() {
                AppMainActivity.this.consentForm.show();
            }

            @Override
            public void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree) {
                AppMainActivity activity;
                boolean personalized;
                // Only PERSONALIZED turns on personalized ads. NON_PERSONALIZED and UNKNOWN both
                // take the non-personalized path.
                if (status.equals(ConsentStatus.PERSONALIZED)) {
                    activity = AppMainActivity.this;
                    personalized = true;
                } else {
                    activity = AppMainActivity.this;
                    personalized = false;
                }
                AppMainActivity.setupAds(activity, personalized);
            }

            @Override
            public void onConsentFormError(String error) {
                Log.e("Volley", "Error loading consent form: " + error);
            }

            @Override
            public void onConsentFormOpened() {
            }
        }).withPersonalizedAdsOption().withNonPersonalizedAdsOption().build();
        this.consentForm.load();
    }

    /**
     * With no player loaded, this starts row 0, and an empty list makes that a no-op inside
     * selectRingtone. Otherwise it flips between pause (state 2) and start (state 1) on the same
     * player and redraws.
     */
    public final void togglePlayPause() {
        MediaPlayer player = this.mediaPlayer;
        if (player == null) {
            selectRingtone(0);
            return;
        }
        if (player.isPlaying()) {
            MediaPlayer current = this.mediaPlayer;
            if (current != null) {
                current.pause();
                this.playerState = 2;
            }
        } else {
            MediaPlayer current = this.mediaPlayer;
            if (current != null) {
                current.start();
                this.playerState = 1;
            }
        }
        updatePlayerUi();
    }

    // Counts the sleep timer down once per run and stops playback at zero.
    public class CountdownTask extends TimerTask {
        @Override
        public void run() {
            // TimerTask runs on the Timer's own thread, so the count and the views are changed
            // only inside runOnUiThread.
            AppMainActivity.this.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppMainActivity activity = AppMainActivity.this;
                    activity.remainingSeconds--;
                    // From 1, the count shows 00:00. On the next run it falls to -1, is clamped
                    // back to 0, the timer is cancelled, and playback stops.
                    if (activity.remainingSeconds < 0) {
                        activity.remainingSeconds = 0;
                        activity.cancelTimer();
                        activity.stopPlayback();
                    }
                    TextView countdown = activity.countdownText;
                    long totalSeconds = activity.remainingSeconds;
                    if (totalSeconds < 0L) {
                        throw new IllegalArgumentException("Duration must be greater than zero!");
                    }
                    // For example, 3725 seconds gives hours 1, minutes 62 % 60 = 2 and seconds 5,
                    // shown as "01:02:05". 125 seconds has no hours and shows "02:05".
                    long minutes = TimeUnit.SECONDS.toMinutes(totalSeconds) % 60L;
                    long seconds = TimeUnit.SECONDS.toSeconds(totalSeconds) % 60L;
                    countdown.setText(TimeUnit.SECONDS.toHours(totalSeconds) % 24L > 0L
                            ? String.format("%02d:%02d:%02d", Long.valueOf(TimeUnit.SECONDS.toHours(totalSeconds) % 24L),
                            Long.valueOf(minutes), Long.valueOf(seconds))
                            : String.format("%02d:%02d", Long.valueOf(minutes), Long.valueOf(seconds)));
                }
            });
        }
    }
}
