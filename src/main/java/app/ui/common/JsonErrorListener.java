/*
 * Volley error callback that ignores both the activity and the error, so the status and link on
 * AppMainActivity keep whatever values they had before the request.
 */
package app.ui.common;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import pellalix.besttones.notificationsounds.WelcomeActivity;

/**
 * A failed splash status request changes nothing.
 */
public class JsonErrorListener implements Response.ErrorListener {
    public JsonErrorListener(WelcomeActivity activity) {
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
