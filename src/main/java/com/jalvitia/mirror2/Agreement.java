/*
 * Shows the terms screen that Menu opens when no agreement is stored, and records the user's
 * acceptance. onCreate binds the two policy links and the OK and Cancel buttons to one onClick
 * handler. It then may close the screen at once for four exact locales, or later if the consent
 * check reports the request location as in the EEA or unknown. onResume picks the Japanese or
 * English panel from the device locale. Accepting writes the flag that Menu reads into the same
 * preferences file, then opens Menu and closes this screen.
 */
package com.jalvitia.mirror2;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;

import java.util.Locale;

public class Agreement extends AppCompatActivity implements View.OnClickListener {

    public Button okButton;
    public Button cancelButton;

    public LinearLayout englishPanel;
    public LinearLayout japanesePanel;

    public TextView policyEnLink;
    public TextView policyJaLink;

    /**
     * Matches the clicked view by identity against the fields bound in onCreate, so those fields
     * must be set before any click arrives. Both policy links open the same page in an external
     * viewer.
     */
    @Override
    public void onClick(View v) {
        if (policyEnLink == v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-policy.example/privacy.html"));
            startActivity(intent);
        } else if (policyJaLink == v) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-policy.example/privacy.html"));
            startActivity(intent);
        } else if (okButton == v) {
            try {
                // Menu compares this key against its "NULL" default, so storing any other value
                // counts as accepted.
                SharedPreferences pref = getSharedPreferences("Nexpoint", MODE_PRIVATE);
                SharedPreferences.Editor editor = pref.edit();
                editor.putString("Permission_Nexpoint", "Permission_OK");
                // commit writes synchronously, so the flag is already saved when Menu's onCreate
                // reads it.
                editor.commit();

                Intent intent = new Intent(Agreement.this, Menu.class);
                startActivity(intent);
                // The return skips the finish below, which only runs when something in the try
                // block threw.
                finish();
                return;
            } catch (Exception e) {
                // 何もせず
            }
            finish();
        } else if (cancelButton == v) {
            // Leaving without the flag means Menu sends the user back here on the next launch.
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agreement);

        policyEnLink = (TextView)findViewById(R.id.policy_e_k);
        policyEnLink.setOnClickListener(this);
        policyJaLink = (TextView)findViewById(R.id.policy_j);
        policyJaLink.setOnClickListener(this);

        englishPanel = (LinearLayout) findViewById(R.id.p_e_k);
        japanesePanel = (LinearLayout)findViewById(R.id.p_j);

        okButton = (Button)findViewById(R.id.ok_bt);
        okButton.setOnClickListener(this);
        cancelButton = (Button)findViewById(R.id.cancel_bt);
        cancelButton.setOnClickListener(this);

        Locale locale;
        // getLocales exists from API 24; older devices fall back to the single locale field.
        if (Build.VERSION.SDK_INT >= 24) {
            locale = getApplicationContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getApplicationContext().getResources().getConfiguration().locale;
        }

        // 特定の言語の場合は本ページを表示せずに終了
        if (locale.toString().equals("pt_BR") || locale.toString().equals("pt_PT") || locale.toString().equals("de_DE") || locale.toString().equals("it_IT")) {
            // The exact language_COUNTRY match means "pt" alone or "de_AT" does not finish.
            finish();
            return;
        }

        try {
            ConsentInformation consentInformation= ConsentInformation.getInstance(Agreement.this);
            String[] pubIDs= {getResources().getString(R.string.pub)};
            consentInformation.requestConsentInfoUpdate(pubIDs, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // This callback arrives after the screen may already be visible, so it can
                    // close a screen the user is reading. A failed update leaves the screen open.
                    if (ConsentInformation.getInstance(Agreement.this).isRequestLocationInEeaOrUnknown()) {
                        finish();
                    }
                }

                @Override
                public void onFailedToUpdateConsentInfo(String errorDescription) {

                }
            });
        } catch (Exception e) {

        }
    }

    @Override
    public final void onResume() {
        Locale locale;
        if (Build.VERSION.SDK_INT >= 24) {
            locale = getApplicationContext().getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = getApplicationContext().getResources().getConfiguration().locale;
        }
        // Only the exact string ja_JP selects Japanese; for example, ja alone or ja_US shows the
        // English panel.
        if (locale.toString().equals("ja_JP")) {
            // 端末の言語に合わせて日本語の場合、日本語の説明を表示
            englishPanel.setVisibility(View.GONE);
            japanesePanel.setVisibility(View.VISIBLE);
            // Both branches set the panel visibility and then call super.onResume.
            super.onResume();
        } else {
            // 端末の言語に合わせて日本語以外の場合は英語の説明を表示
            englishPanel.setVisibility(View.VISIBLE);
            japanesePanel.setVisibility(View.GONE);
            super.onResume();
        }
    }
}
