package com.jalvitia.mirror2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Settings screen for the mirror's margin. Opened from the mirror with its "Type", it reopens the
 * mirror in that mode on back; opened from Menu, with no Type, it just closes.
 */
public class SettingActivity extends AppCompatActivity implements View.OnClickListener {

    public SeekBar marginSeekBar;
    public Button backButton;

    public int launchType;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        launchType = getIntent().getIntExtra("Type", 0);

        final SharedPreferences pref = getSharedPreferences("Mirror_Margin", Context.MODE_PRIVATE);
        marginSeekBar = (SeekBar) findViewById(R.id.margin);
        marginSeekBar.setProgress(pref.getInt("Margin", 0));
        // MainActivity reads the margin when it opens, so each change is stored at once; apply()
        // keeps the disk write off the screen's thread while the bar is dragged.
        marginSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                pref.edit().putInt("Margin", progress).apply();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        backButton = (Button) findViewById(R.id.back);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (backButton == v) {
            // The mirror finished itself when it opened this screen, so it is started again in
            // the mode it had.
            if (launchType == 1 || launchType == 2) {
                Intent intent = new Intent(SettingActivity.this, MainActivity.class);
                intent.putExtra("Type", launchType);
                startActivity(intent);
            }
            finish();
        }
    }
}
