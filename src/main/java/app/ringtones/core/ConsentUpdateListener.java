package app.ringtones.core;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentStatus;

import pellalix.besttones.notificationsounds.AppMainActivity;

/**
 * Sets up ads by the stored consent: personalised or not, or asks through the consent form when
 * the consent is not known yet. A failed update falls back to non-personalised ads.
 */
public class ConsentUpdateListener implements ConsentInfoUpdateListener {
    public final AppMainActivity activity;

    public ConsentUpdateListener(AppMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConsentInfoUpdated(ConsentStatus status) {
        switch (status) {
            case PERSONALIZED:
                AppMainActivity.setupAds(activity, true);
                break;
            case NON_PERSONALIZED:
                AppMainActivity.setupAds(activity, false);
                break;
            case UNKNOWN:
                AppMainActivity.openConsentForm(activity);
                break;
        }
    }

    @Override
    public void onFailedToUpdateConsentInfo(String error) {
        AppMainActivity.setupAds(activity, false);
    }
}
