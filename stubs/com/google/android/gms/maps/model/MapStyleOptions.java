// Stand-in for Google Maps' style options (a renderer that can't run here): reads the style JSON from a raw resource.
package com.google.android.gms.maps.model;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

public class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        try (InputStream in = context.getResources().openRawResource(resourceId)) {
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            return new MapStyleOptions(scanner.hasNext() ? scanner.next() : "");
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
