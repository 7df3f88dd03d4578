/*
 * Full-screen activity that shows the demo_form_page2 layout, hiding the support action bar when
 * one is present.
 */
package com.lordalix.telemed2;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class FormViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.demo_form_page2);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
    }
}
