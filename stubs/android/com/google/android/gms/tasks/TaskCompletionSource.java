// Stand-in for the Play services Task API (com.google.android.gms.tasks; no artifact on the class
// path provides it): only what the ML Kit stand-in returns and this code calls. Listeners run on
// the main thread, in the order they were added.
package com.google.android.gms.tasks;

public class TaskCompletionSource<TResult> {
    private final Task<TResult> task = new Task<>();

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        task.complete(result, null);
    }

    public void setException(Exception e) {
        task.complete(null, e);
    }
}
