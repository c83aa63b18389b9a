// Stand-in for Google Play services' connection result (a device service that can't run here).
package com.google.android.gms.common;

public class ConnectionResult {
}
