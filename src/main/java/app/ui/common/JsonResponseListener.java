package app.ui.common;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

import pellalix.besttones.notificationsounds.AppMainActivity;
import pellalix.besttones.notificationsounds.WelcomeActivity;

/**
 * The splash's status answer: keeps the app status and the new app's link for the main screen,
 * as AppMainActivity.checkAppStatus does.
 */
public class JsonResponseListener implements Response.Listener<JSONObject> {
    public JsonResponseListener(WelcomeActivity activity) {
    }

    @Override
    public void onResponse(JSONObject response) {
        try {
            AppMainActivity.appStatus = response.getInt("appstat");
            AppMainActivity.appLink = response.getString("link");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
