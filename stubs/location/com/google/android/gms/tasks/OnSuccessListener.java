// Stand-in for Google Play services' OnSuccessListener (stubs/: no Google Play services app runs here).
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
