// Stand-in for Google's consent SDK: told what happens to a consent form.
package com.google.ads.consent;

public abstract class ConsentFormListener {
    /** The form was loaded. */
    public abstract void a();

    /** The form was closed with the user's choice. */
    public abstract void a(ConsentStatus status, Boolean userPrefersAdFree);

    /** The form failed. */
    public abstract void a(String error);

    /** The form was opened. */
    public abstract void b();
}
