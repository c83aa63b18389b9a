// Stand-in for the MyDynamicToast library's custom toast: show() shows the text as a plain android.widget.Toast;
// size and colours are kept but not drawn.
package com.desai.vatsal.mydynamictoast;

import android.content.Context;
import android.widget.Toast;

public class MyCustomToast {
    private final Context context;
    private String text = "";
    private int duration = Toast.LENGTH_SHORT;

    public MyCustomToast(Context context) {
        this.context = context;
    }

    public void setCustomMessageText(String text) {
        this.text = text;
    }

    public void setCustomMessageTextSize(float size) {
    }

    public void setCustomMessageDuration(int duration) {
        this.duration = duration;
    }

    public void setCustomMessageBackgroundColor(String color) {
    }

    public void setCustomMessageTextColor(int color) {
    }

    public void show() {
        Toast.makeText(context, text, duration).show();
    }
}
