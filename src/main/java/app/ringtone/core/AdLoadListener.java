package app.ringtone.core;

import c.d.b.a.a.v.b_2;
import c.d.b.a.a.v.c_2;
import pellalix.besttones.notificationsounds.RTDtlsActivity;

/**
 * The details screen's ads initialisation listener; nothing waits on it.
 */
public class AdLoadListener implements c_2 {
    public AdLoadListener(RTDtlsActivity activity) {
    }

    @Override
    public void a(b_2 status) {
    }
}
