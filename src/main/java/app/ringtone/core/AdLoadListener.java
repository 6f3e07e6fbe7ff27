package app.ringtone.core;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import pellalix.besttones.notificationsounds.RTDtlsActivity;

/**
 * The details screen's ads initialisation listener; nothing waits on it.
 */
public class AdLoadListener implements OnInitializationCompleteListener {
    public AdLoadListener(RTDtlsActivity activity) {
    }

    @Override
    public void onInitializationComplete(InitializationStatus status) {
    }
}
