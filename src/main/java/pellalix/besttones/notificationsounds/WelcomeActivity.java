/*
 * Runs a splash screen. onCreate shows the welcome layout and sends one uncached JSON GET whose
 * result and failure go to listener objects holding this activity. It also starts a countdown
 * timer and a background thread that receive the activity too. The back key is swallowed
 * meanwhile, and openMainActivity replaces this screen with the main one.
 */
package pellalix.besttones.notificationsounds;

import androidx.appcompat.app.AppCompatActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import app.ui.common.JsonErrorListener;
import app.ui.common.JsonResponseListener;
import app.ui.common.SplashCountdownTimer;
import app.ui.common.SplashDelayRunnable;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import com.jackandphantom.circularprogressbar.CircleProgressbar;

import org.json.JSONObject;

public class WelcomeActivity extends AppCompatActivity {
    public CircleProgressbar progressBar;
    public RequestQueue requestQueue;

    @Override
    public boolean onKeyDown(int i, KeyEvent keyEvent) {
        // 4 is KeyEvent.KEYCODE_BACK; returning true consumes it, so back cannot leave the splash.
        if (i == 4) {
            return true;
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_welcome);
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        Request<JSONObject> request = new JsonObjectRequest(Request.Method.GET, System.getProperty("besttones.splash.url", "https://app-backend.example/sms/val.json"),
                null,
                new JsonResponseListener(this),
                new JsonErrorListener(this)
        );
        // Without this, Volley could answer from its cache instead of fetching fresh data each
        // launch.
        request.setShouldCache(false);
        requestQueue.add(request);
        progressBar = (CircleProgressbar) findViewById(R.id.progressView);
        // A 3000 ms span in 100 ms steps gives 30 ticks.
        new SplashCountdownTimer(this, 3000L, 100L).start();
        new Thread(new SplashDelayRunnable(this)).start();
    }

    public final void openMainActivity() {     // Open main activity.
        startActivity(new Intent(this, AppMainActivity.class));
        // Finishing removes the splash from the back stack, so back from the main screen does not
        // return here.
        finish();
    }
}
