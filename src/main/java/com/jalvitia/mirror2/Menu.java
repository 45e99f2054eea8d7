/*
 * Runs the main menu and acts as the launch gate. onCreate opens Agreement and finishes when no
 * agreement flag is stored; otherwise the menu is set up as normal. Every button and banner tile
 * shares one onClick handler, which opens the mirror with Type 1 or 2, the settings screen, or a
 * store page. With the flag present, it also runs the same consent and locale exits as the other
 * screens and loads the layout's banner ad. That ad's lifecycle is forwarded in onPause, onResume
 * and onDestroy.
 */
package com.jalvitia.mirror2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.util.ArrayList;
import java.util.Locale;

public class Menu extends AppCompatActivity implements View.OnClickListener {
    public Button settingButton;
    public Button typeOneButton;
    public Button typeTwoButton;

    /**
     * Stays null unless the agreement and locale checks pass, which is why every lifecycle hook
     * checks it.
     */
    public AdView adView;

    public RelativeLayout bannerLayout1;
    public RelativeLayout bannerLayout2;
    public RelativeLayout bannerLayout3;
    public RelativeLayout bannerLayout4;
    public RelativeLayout bannerLayout5;
    public RelativeLayout bannerLayout6;
    public RelativeLayout bannerLayout7;
    public RelativeLayout bannerLayout8;
    public RelativeLayout bannerLayout9;
    public RelativeLayout bannerLayout10;
    public RelativeLayout bannerLayout11;
    public RelativeLayout bannerLayout12;
    public RelativeLayout bannerLayout13;

    /**
     * True only when a stored agreement value was found. It gates consent, locale and ad setup,
     * and stays false if reading preferences throws.
     */
    public boolean permissionGranted = false;

    /** Called when the activity is first created. */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 利用規約のチェック(規約に同意していない場合は規約ページを表示させる)
        try {
            SharedPreferences pref = getSharedPreferences("Nexpoint", Context.MODE_PRIVATE);
            // Agreement stores a value under this key; the "NULL" default means no entry exists
            // yet.
            String permission = pref.getString("Permission_Nexpoint","NULL");
            if (permission.equals("NULL")) {
                Intent intent = new Intent(Menu.this, Agreement.class);
                startActivity(intent);
                // finish does not end onCreate, so the view binding below still runs; the false
                // flag is what skips the ad and consent setup.
                finish();
                permissionGranted = false;
            } else {
                permissionGranted = true;
            }
        } catch (Exception e) {
            // 何もせず
        }

        // Views are bound on both paths, so onClick never compares against unset fields.
        settingButton =(Button)findViewById(R.id.setting);
        settingButton.setOnClickListener(this);

        typeOneButton =(Button)findViewById(R.id.type1);
        typeOneButton.setOnClickListener(this);

        typeTwoButton =(Button)findViewById(R.id.type2);
        typeTwoButton.setOnClickListener(this);

        bannerLayout1 =(RelativeLayout)findViewById(R.id.banner1);
        bannerLayout1.setOnClickListener(this);

        bannerLayout2 =(RelativeLayout)findViewById(R.id.banner2);
        bannerLayout2.setOnClickListener(this);

        bannerLayout3 =(RelativeLayout)findViewById(R.id.banner3);
        bannerLayout3.setOnClickListener(this);

        bannerLayout4 =(RelativeLayout)findViewById(R.id.banner4);
        bannerLayout4.setOnClickListener(this);

        bannerLayout5 =(RelativeLayout)findViewById(R.id.banner5);
        bannerLayout5.setOnClickListener(this);

        bannerLayout6 =(RelativeLayout)findViewById(R.id.banner6);
        bannerLayout6.setOnClickListener(this);

        bannerLayout7 =(RelativeLayout)findViewById(R.id.banner7);
        bannerLayout7.setOnClickListener(this);

        bannerLayout8 =(RelativeLayout)findViewById(R.id.banner8);
        bannerLayout8.setOnClickListener(this);

        bannerLayout9 =(RelativeLayout)findViewById(R.id.banner9);
        bannerLayout9.setOnClickListener(this);

        bannerLayout10 =(RelativeLayout)findViewById(R.id.banner10);
        bannerLayout10.setOnClickListener(this);

        bannerLayout11 =(RelativeLayout)findViewById(R.id.banner11);
        bannerLayout11.setOnClickListener(this);

        bannerLayout12 =(RelativeLayout)findViewById(R.id.banner12);
        bannerLayout12.setOnClickListener(this);

        bannerLayout13 =(RelativeLayout)findViewById(R.id.banner13);
        bannerLayout13.setOnClickListener(this);

        if (permissionGranted) {
            try {
                ConsentInformation consentInformation= ConsentInformation.getInstance(Menu.this);
                String[] pubIDs= {getResources().getString(R.string.pub)};
                consentInformation.requestConsentInfoUpdate(pubIDs, new ConsentInfoUpdateListener() {
                    @Override
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // May close the menu after it has appeared; a failed update leaves it
                        // open.
                        if (ConsentInformation.getInstance(Menu.this).isRequestLocationInEeaOrUnknown()) {
                            finish();
                        }
                    }

                    @Override
                    public void onFailedToUpdateConsentInfo(String errorDescription) {

                    }
                });
            } catch (Exception e) {

            }


            Locale locale;
            if (Build.VERSION.SDK_INT >= 24) {
                locale = getApplicationContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = getApplicationContext().getResources().getConfiguration().locale;
            }
            // 特定の言語の場合は本ページを表示せずに終了
            if (locale.toString().equals("pt_BR") || locale.toString().equals("pt_PT") || locale.toString().equals("de_DE") || locale.toString().equals("it_IT")) {
                // Same exact locale list as Agreement and MainActivity; keep all three in step.
                finish();
                return;
            }

            // Initialization is started before the first ad request below.
            MobileAds.initialize(this, status -> { });
            // Here the banner is taken from the layout, unlike MainActivity, which builds its
            // AdView in code. It is made visible only once the checks above pass.
            adView = (AdView) this.findViewById(R.id.adView);
            adView.setVisibility(View.VISIBLE);

            // テストデバイスに登録

            ArrayList<String> testDeviceIds = new ArrayList<String>();
            testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
            testDeviceIds.add("6066C2B6726AD5AF3718E42BBCE11F24");
            testDeviceIds.add("490F82798DCC82222D2D397AF81B17BB");
            testDeviceIds.add("9DEB06837AC07572A0B9F2A351B5284B");
            testDeviceIds.add("CCCADF5628C73F03BD857EC09977D11A");

            // Applies this test-device list to later ad requests made through MobileAds.
            MobileAds.setRequestConfiguration(new RequestConfiguration(testDeviceIds));

            AdRequest adRequest = new AdRequest(new AdRequest.Builder());
            adView.loadAd(adRequest);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if (typeOneButton == v) {
            intent = new Intent(Menu.this, MainActivity.class);
            // MainActivity hides its overlay for Type 1 and shows it for Type 2.
            intent.putExtra("Type", 1);
        } else if (typeTwoButton == v) {
            intent = new Intent(Menu.this, MainActivity.class);
            intent.putExtra("Type", 2);
        } else if (settingButton == v) {
            // Sent without a Type extra.
            intent = new Intent(Menu.this, SettingActivity.class);
        } else if (bannerLayout1 == v) {
            // The first tile opens a store search by publisher; the other tiles each open a single
            // app's detail page.
            intent = new Intent(Intent.ACTION_VIEW);
            // market: URIs need an installed app that handles them; without one, nothing opens.
            intent.setData(Uri.parse("market://search?q=pub:Nexpoint"));
        } else if (bannerLayout2 == v) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.nexpoint.margin"));
        } else if (bannerLayout3 == v) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.nexpoint.remove"));
        } else if (bannerLayout4 == v) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.nexpoint.vibrator"));
        } else if (bannerLayout5 == v) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.nexpoint.cap"));
        } else if (bannerLayout6 == v) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.nexpoint.wallpaper"));
        } else if (bannerLayout7 == v) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.nexpoint.goodnight"));
        } else if (bannerLayout8 == v) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.nexpoint.colorstopwatch"));
        } else if (bannerLayout9 == v) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.nexpoint.clock"));
        } else if (bannerLayout10 == v) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.nexpoint.text"));
        } else if (bannerLayout11 == v) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.nexpoint.count2"));
        } else if (bannerLayout12 == v) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.nexpoint.angle"));
        } else if (bannerLayout13 == v) {
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.nexpoint.dday"));
        } else {
            return;
        }
        // One catch covers every branch, so a missing handler for a store link leaves the menu
        // running.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app handles the store link.
        }
    }

    @Override
    public final void onDestroy() {
        // adView is null when the agreement or locale checks ended onCreate early.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (adView != null) {
            // Pauses the banner while the menu is in the background; onResume resumes it.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        if (adView != null) {
            adView.resume();
        }
        super.onResume();
    }
}
