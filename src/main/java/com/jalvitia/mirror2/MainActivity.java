/*
 * Runs a full-screen front-camera mirror with a banner ad, opened from Menu with an int extra
 * "Type" that shows (2) or hides (1) an overlay layout. onCreate sizes two margin bars from saved
 * preferences and may finish for four exact locales, or later for an EEA-or-unknown consent
 * result. It then builds the banner sized by getAdSize, and either requests camera permission or
 * calls setupCameraPreview. The surface callback opens the camera when the surface exists and
 * releases it when the surface is destroyed, falling back to the screen size that onResume stores.
 * A granted permission goes back through Menu, and the settings button passes the Type on to
 * SettingActivity.
 */
package com.jalvitia.mirror2;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set in setupCameraPreview; surfaceCreated uses it to attach the preview.
     */
    public SurfaceHolder surfaceHolder;
    /**
     * Opened in surfaceCreated; released and set to null in surfaceDestroyed or after a failed
     * retry.
     */
    public Camera camera;
    /**
     * Display size in pixels, refreshed in each onResume; surfaceCreated falls back to it when the
     * SurfaceView reports no size.
     */
    public int screenWidth;
    public int screenHeight;
    public LinearLayout blackBar;
    public Button settingButton;

    public LinearLayout marginBar1;
    public LinearLayout marginBar2;

    /**
     * The "Type" extra, 0 when absent, forwarded unchanged to SettingActivity.
     */
    public int launchType;
    public RelativeLayout lightLayout;

    public SurfaceView surfaceView;
    public AdView adView;

    public FrameLayout emptyAdFrame;
    public FrameLayout adFrame;

    public final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Ends holding the last front-facing index. With no front camera it stays 0 and the
            // first camera opens.
            int id = 0;
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    id = i;
                }
            }
            camera = Camera.open(id);
            // The rotation is a fixed 90 degrees and does not follow the device's actual rotation.
            camera.setDisplayOrientation(90);

            int width = 0, height = 0;
            try {
                camera.setPreviewDisplay(surfaceHolder);
                Camera.Parameters params = camera.getParameters();

                /* プレビューサイズ設定 */
                int vWidth;
                if (surfaceView.getWidth() != 0 && surfaceView.getHeight() != 0) {
                    // 取得した viewのサイズ
                    vWidth = surfaceView.getWidth();
                } else {
                    // 取得したdisplay のサイズ
                    vWidth = screenWidth;
                }
                // Preview sizes are listed in landscape order, so the view width is compared with
                // each size's height and the widest match wins. For example, a 1080-wide view with
                // sizes 1440x1080 and 1920x1080 gives width 1920 and height 1080.
                height = vWidth;
                List<Camera.Size> supportedPreviewSizes = params.getSupportedPreviewSizes();
                for (int i = 0; i < supportedPreviewSizes.size(); i++) {
                    Camera.Size localSize = supportedPreviewSizes.get(i);
                    if (vWidth == localSize.height) {
                        if (width < localSize.width) {
                            width = localSize.width;
                        }
                    }
                }
                // When no size matched, the view size (or the screen size) is swapped into
                // landscape order. Screens of at least 1080x1920 instead force 1920x1080.
                if (width == 0) {
                    if (surfaceView.getWidth() != 0 && surfaceView.getHeight() != 0) {
                        width = surfaceView.getHeight();
                        height = surfaceView.getWidth();
                    } else {
                        width = screenHeight;
                        height = screenWidth;
                    }
                    if (screenHeight >= 1920 && screenWidth >= 1080) {
                        width = 1920;
                        height = 1080;
                    }
                }
                // This only records the request; setParameters below is where an unsupported size
                // throws.
                params.setPreviewSize(width, height);

                camera.setParameters(params);
                camera.startPreview();
            } catch (IOException | RuntimeException e) {
                // setParameters throws a RuntimeException for a preview size the device doesn't
                // support; the retry keeps the device's own parameters.
                e.printStackTrace();
                // If the retry throws IOException, the camera is released and set to null, so
                // surfaceDestroyed skips releasing it again.
                try {
                    camera.setPreviewDisplay(surfaceHolder);
                    Camera.Parameters parameters = camera.getParameters();
                    camera.setParameters(parameters);
                    camera.startPreview();
                } catch (IOException e1) {
                    e1.printStackTrace();
                    camera.release();
                    camera = null;
                }
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        // A null camera, for example after a failed retry, is skipped.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (camera != null) {
                camera.release();
            }
            camera = null;
        }

    };

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Keeps the display awake while the mirror is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        blackBar = (LinearLayout) findViewById(R.id.black_bar);
        settingButton = (Button) findViewById(R.id.setting);
        settingButton.setOnClickListener(this);

        marginBar1 = (LinearLayout) findViewById(R.id.black_bar1);
        marginBar2 = (LinearLayout) findViewById(R.id.black_bar2);
        try {
            SharedPreferences pref = getSharedPreferences("Mirror_Margin", Context.MODE_PRIVATE);
            // The margin defaults to 0. Each bar gets zero width and a height in pixels of three
            // times the stored value, so a stored 10 gives 30px bars.
            int margin = pref.getInt("Margin", 0);
            marginBar1.setLayoutParams(new LinearLayout.LayoutParams(0, margin * 3));
            marginBar2.setLayoutParams(new LinearLayout.LayoutParams(0, margin * 3));
        } catch (Exception e) {

        }

        lightLayout = (RelativeLayout) findViewById(R.id.light);

        Intent intent = this.getIntent();
        // Values other than 1 or 2 leave the overlay at its layout-defined visibility.
        launchType = intent.getIntExtra("Type", 0);

        if (launchType == 1) {
            lightLayout.setVisibility(View.GONE);
        } else if (launchType == 2) {
            lightLayout.setVisibility(View.VISIBLE);
        }

        try {
            ConsentInformation consentInformation= ConsentInformation.getInstance(MainActivity.this);
            String[] pubIDs= {getResources().getString(R.string.pub)};
            consentInformation.requestConsentInfoUpdate(pubIDs, new ConsentInfoUpdateListener() {
                @Override
                public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                    // Arrives asynchronously and may close the mirror after it is already shown. A
                    // failed update leaves it open.
                    if (ConsentInformation.getInstance(MainActivity.this).isRequestLocationInEeaOrUnknown()) {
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
            // Finishing here skips the ad and camera setup below, so adView stays null for the
            // lifecycle hooks.
            finish();
            return;
        }

        MobileAds.initialize(this, status -> { });
        emptyAdFrame = (FrameLayout) findViewById(R.id.emty_ad);
        adFrame = (FrameLayout) findViewById(R.id.adFrame);

        adView = new AdView(MainActivity.this);
        adView.setAdUnitId(getString(R.string.ad_id_mirror));
        adFrame.addView(adView);
        // The size must be set before loadAd. The empty frame gets the same pixel height so it
        // matches the banner's height.
        AdSize adSize = this.getAdSize();
        adView.setAdSize(adSize);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.height = adView.getAdSize().getHeightInPixels(this);
        emptyAdFrame.setLayoutParams(params);

        // テストデバイスに登録(テストモード時に使用)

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

        emptyAdFrame.setBackgroundColor(Color.parseColor("#F6F6F6"));

        /* パーミッションの取得 */

        if (Build.VERSION.SDK_INT >= 23) {
            // From API 23 the camera permission is requested at runtime with request code 1,
            // answered in onRequestPermissionsResult. The preview is set up here only if the
            // permission is already held, or on older versions.
            int permissionCheck = checkSelfPermission(Manifest.permission.CAMERA);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 1);
            } else {
                setupCameraPreview();
            }
        } else {
            setupCameraPreview();
        }

    }

    @Override
    public final void onResume() {
        ViewConfiguration vc = ViewConfiguration.get(this);
        boolean existsMenu = vc.hasPermanentMenuKey();
        boolean existsBack = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        // Devices with a hardware menu or back key hide the black bar. Others show it and hide the
        // navigation bar in sticky immersive mode.
        if ((existsMenu || existsBack) == true) {
            blackBar.setVisibility(View.GONE);
        } else {
            blackBar.setVisibility(View.VISIBLE);
            View decorView = getWindow().getDecorView();
            int uiOption = decorView.getSystemUiVisibility();
            uiOption |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            uiOption |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOption);
        }
        Display disp = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        // surfaceCreated uses these when the SurfaceView has not been measured yet.
        screenWidth = disp.getWidth();
        screenHeight = disp.getHeight();

        if (adView != null) {
            adView.resume();
        }

        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (settingButton == v) {
            // 設定画面へ遷移し、本画面は閉じる
            Intent intent = new Intent(MainActivity.this, SettingActivity.class);
            intent.putExtra("Type", launchType);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public final void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void onPause() {
        if (adView != null) {
            adView.pause();
        }
        // Finishing on every pause closes the mirror whenever it leaves the foreground.
        finish();
        super.onPause();
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent permissionMenuIntent = new Intent(MainActivity.this, Menu.class);
                    startActivity(permissionMenuIntent);
                }
                finish();
                break;
            }
        }
    }

    /**
     * Only registers the surface callback; the camera itself opens later in surfaceCreated, once
     * the surface exists.
     */
    public final void setupCameraPreview() {
        surfaceView = (SurfaceView) findViewById(R.id.sv_viewFinder);
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Example: a 1080px-wide screen at density 2.75 gives adWidth 392dp, which falls in the last
     * band: round(392/320*50) = 61. With a 2400px height (873dp) the cap is min(90, 131) = 90, so
     * the result is 392x61.
     */
    private AdSize getAdSize() {
        // Screen width in dp, used as the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Banner height scaled to the width, capped at 15% of the screen height and at least 50dp.
        Resources resources = (getApplicationContext() != null ? getApplicationContext() : this).getResources();
        DisplayMetrics displayMetrics;
        int screenHeightDp;
        if (resources != null && (displayMetrics = resources.getDisplayMetrics()) != null
                && resources.getConfiguration() != null) {
            screenHeightDp = Math.round(displayMetrics.heightPixels / displayMetrics.density);
        } else {
            // -1 marks missing metrics and leads to AdSize.INVALID below.
            screenHeightDp = -1;
        }
        AdSize adSize;
        if (screenHeightDp == -1) {
            adSize = AdSize.INVALID;
        } else {
            int maxHeight = Math.min(90, Math.round(screenHeightDp * 0.15F));
            int adHeight;
            // Each width band either uses a fixed height or scales one of the 728x90, 468x60 or
            // 320x50 banner shapes to the width.
            if (adWidth > 655) {
                adHeight = Math.round((adWidth / 728.0F) * 90.0F);
            } else if (adWidth > 632) {
                adHeight = 81;
            } else if (adWidth > 526) {
                adHeight = Math.round((adWidth / 468.0F) * 60.0F);
            } else if (adWidth > 432) {
                adHeight = 68;
            } else {
                adHeight = Math.round((adWidth / 320.0F) * 50.0F);
            }
            adSize = new AdSize(adWidth, Math.max(Math.min(adHeight, maxHeight), 50));
        }
        // Set on both the computed size and INVALID before returning.
        adSize.anchoredAdaptive = true;
        return adSize;
    }

}
