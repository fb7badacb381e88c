// Stand-in for the Play services Task API (com.google.android.gms.tasks; no artifact on the class
// path provides it): only what the ML Kit stand-in returns and this code calls. Listeners run on
// the main thread, in the order they were added.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
