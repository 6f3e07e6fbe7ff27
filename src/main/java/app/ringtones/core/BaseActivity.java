package app.ringtones.core;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common base of the app's screens: each screen is the click listener of its own views and
 * handles them in onClick.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    public void setOnClick(int id) {
        findViewById(id).setOnClickListener(this);
    }

    public void setClickListener(int id) {
        setOnClick(id);
    }

    public Activity getActivity() {
        return this;
    }

    public Activity getContext() {
        return this;
    }

    public void goBack() {
        finish();
    }

    public String getStringRes(int id) {
        return getString(id);
    }
}
