/*
 * Activity that only inflates the launcher layout in onCreate; it holds no state and handles no
 * events.
 */
package com.sysazo.hwdp.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sysazo.hwdp.R;

public class LauncherActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
    }
}
