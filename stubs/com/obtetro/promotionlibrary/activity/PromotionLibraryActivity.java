/*
 * Stand-in for the maker's promotion library screen, which is not served: a plain screen that
 * says what it stands for and closes on a tap.
 */
package com.obtetro.promotionlibrary.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class PromotionLibraryActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("More apps");
        text.setTextSize(24);
        text.setPadding(48, 48, 48, 48);
        text.setOnClickListener(v -> finish());
        setContentView(text);
    }
}
