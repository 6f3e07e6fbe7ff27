// Stand-in for Play Core's review manager: there is no Play Store here, so a review flow is never granted.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    private final String packageName;

    ReviewManager(Context context) {
        this.packageName = context.getPackageName();
    }

    /** Asks the Play Store for a review flow: with no Play Store the task fails at once. */
    public Task<ReviewInfo> requestReviewFlow() {
        Log.i("PlayCore", "requestInAppReview (" + packageName + ")");
        Log.e("PlayCore", "Play Store app is either not installed or not the official version");
        return new Task<>(null, new RuntimeException("In-app review failed with error code -1"));
    }

    /** Launches the review flow: nothing to show here, so the task is already successful. */
    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new Task<>(null, null);
    }
}
