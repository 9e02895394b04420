package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

import stubs.StandIns;

/**
 * Stand-in for Play review's ReviewManager (the Play Store, not reachable here): a review flow
 * may always be shown, and launching it is recorded.
 */
public class ReviewManager {

    ReviewManager() {}

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        StandIns.record("ReviewManager.launchReviewFlow", activity.getClass().getSimpleName());
        return new Task<>(null);
    }
}
