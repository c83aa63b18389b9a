// Stand-in for Google Play services' API token (a device service that can't run here).
package com.google.android.gms.common.api;

public class Api {
}
