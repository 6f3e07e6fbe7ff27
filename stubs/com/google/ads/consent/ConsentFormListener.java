// Stand-in for Google's consent SDK: told what happens to a consent form.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    public abstract void onConsentFormLoaded();

    public abstract void onConsentFormOpened();

    /** The form was closed with the user's choice. */
    public abstract void onConsentFormClosed(ConsentStatus status, Boolean userPrefersAdFree);

    public abstract void onConsentFormError(String error);
}
