// Stand-in for Google Play services' result callback (a device service that can't run here).
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
