// Stand-in for Play Core's task listener: told once the task is complete.
package com.google.android.play.core.tasks;

public interface OnCompleteListener<T> {
    void onComplete(Task<T> task);
}
