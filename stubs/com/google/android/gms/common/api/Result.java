// Stand-in for Google Play services' result (a device service that can't run here).
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
