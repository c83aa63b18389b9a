// Stand-in for the MyDynamicToast library: each message is shown as a plain android.widget.Toast.
package com.desai.vatsal.mydynamictoast;

import android.content.Context;
import android.widget.Toast;

public class MyDynamicToast {
    public static void informationMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void warningMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
