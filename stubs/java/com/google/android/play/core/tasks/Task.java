package com.google.android.play.core.tasks;

import stubs.StandIns;

/**
 * Stand-in for Play Core's Task: an answer of the Play review and in-app update stand-ins, which
 * always succeed. Listeners run on the main thread.
 */
public class Task<T> {

    private final T result;

    public Task(T result) {
        this.result = result;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return result;
    }

    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        StandIns.post(() -> listener.onComplete(this));
        return this;
    }
}
