package app.ringtones.core;

import java.util.Timer;

import c.b.a.a_2;
import pellalix.besttones.notificationsounds.AppMainActivity;

/**
 * The sleep timer picker's choice: starts the countdown from the chosen duration, replacing any
 * running one. The seconds follow the picker's list, "2 mins" to "5 hours".
 */
public class TimerSelectListener implements a_2.SelectListener {
    public static final int[] DURATION_SECONDS = {
            2 * 60, 10 * 60, 15 * 60, 20 * 60, 30 * 60, 45 * 60,
            3600, 2 * 3600, 3 * 3600, 4 * 3600, 5 * 3600};
    public final AppMainActivity activity;

    public TimerSelectListener(AppMainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(int option1, int option2, int option3) {
        activity.remainingSeconds = DURATION_SECONDS[option1];
        activity.cancelTimer();
        activity.timer = new Timer();
        activity.countdownTask = activity.new CountdownTask();
        activity.timer.schedule(activity.countdownTask, 1000L, 1000L);
    }
}
