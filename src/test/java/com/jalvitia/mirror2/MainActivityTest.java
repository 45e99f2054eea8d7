/*
 * Drives MainActivity, the mirror, under Robolectric with shadow cameras and a fake preview
 * surface. Helpers grant the camera permission, register cameras with their listed preview sizes,
 * and fire the surface callbacks the mirror registered. The tests then check the permission flow,
 * which camera opens and at what size and orientation, release when the surface is lost, the
 * layout from the stored margin and hardware keys, and the banner size. Cameras are registered
 * before openPreview so they exist when the surface callback opens one.
 */
package com.jalvitia.mirror2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowViewConfiguration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Shared with SettingActivityTest. Without the grant the mirror only asks for the permission
     * and leaves surfaceView null.
     */
    static void grantCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    /**
     * Registers a camera id with its facing and preview sizes, each given as a {width, height}
     * pair.
     */
    private static void addCamera(int id, int facing, int[]... previewSizes) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        ShadowCamera.addCameraInfo(id, info);
        // The shadow keeps one Parameters per camera id, which the mirror gets when it opens it.
        Camera camera = Camera.open(id);
        Camera.Parameters params = camera.getParameters();
        // Starts a fresh list of supported sizes, so calling again for the same id replaces the
        // sizes instead of adding to them; previewSizeRules relies on this.
        shadowOf(params).initSupportedPreviewSizes();
        for (int[] size : previewSizes) {
            shadowOf(params).addSupportedPreviewSize(size[0], size[1]);
        }
        // Released so the id is free for the mirror to open.
        camera.release();
    }

    /** Opens the mirror and creates its preview surface through the callback it registered. */
    private static MainActivity openPreview() {
        MainActivity mirror = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(mirror.surfaceView).getFakeSurfaceHolder();
        assertSame(holder, mirror.surfaceHolder);
        // Every registered callback gets surfaceCreated, as the system would once the surface
        // exists. The camera checks in the tests expect mirror.camera to be open after this.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return mirror;
    }

    /** Whether the screen started Menu; the permission request starts an activity of its own. */
    private static boolean startedMenu(MainActivity mirror) {
        // Drains the queue of started intents, so a second call only sees starts made after the
        // first. Intents with no component are skipped.
        for (Intent i; (i = shadowOf(mirror).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(Menu.class.getName())) {
                return true;
            }
        }
        return false;
    }

    private static Camera.Size previewSize(MainActivity mirror) {
        return mirror.camera.getParameters().getPreviewSize();
    }

    @Test
    public void cameraPermissionIsRequestedAndItsAnswerHandled() {
        MainActivity mirror = Robolectric.buildActivity(MainActivity.class).setup().get();
        // With no grant yet, the mirror asks for CAMERA with request code 1 and builds no preview
        // surface until it is answered.
        assertEquals(1, shadowOf(mirror).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.CAMERA, shadowOf(mirror).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(mirror.surfaceView);
        // A grant answered on this first run sends the user to Menu and closes the mirror, rather
        // than opening the preview in place.
        mirror.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(startedMenu(mirror));
        assertTrue(mirror.isFinishing());

        // A denial and an empty result, as Android gives when the request is interrupted, both
        // just close the mirror.
        int[][] refusals = {{PackageManager.PERMISSION_DENIED}, {}};
        for (int[] answer : refusals) {
            MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
            refused.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA}, answer);
            assertFalse(startedMenu(refused));
            assertTrue(refused.isFinishing());
        }

        grantCamera();
        // With the permission already held there is no request, and the surface callback is
        // registered at once.
        MainActivity granted = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(shadowOf(granted).getLastRequestedPermission());
        assertTrue(shadowOf(granted.surfaceView).getFakeSurfaceHolder().getCallbacks().contains(granted.surfaceCallback));
    }

    @Test
    public void previewOpensTheLastFrontCameraAndReleasesItWithTheSurface() {
        grantCamera();
        // Cameras 0 and 3 face back, and 1 and 2 face front. The mirror is expected to open 2, the
        // front camera with the highest id, so the search must not stop at the first front match.
        int[] size = {900, 480};
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, size);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, size);
        addCamera(2, Camera.CameraInfo.CAMERA_FACING_FRONT, size);
        addCamera(3, Camera.CameraInfo.CAMERA_FACING_BACK, size);
        MainActivity mirror = openPreview();
        assertEquals(2, ShadowCamera.getLastOpenedCameraId());
        Camera camera = mirror.camera;
        // The preview is rotated 90 degrees, drawn into the mirror's holder and running.
        assertEquals(90, shadowOf(camera).getDisplayOrientation());
        assertSame(mirror.surfaceHolder, shadowOf(camera).getPreviewDisplay());
        assertTrue(shadowOf(camera).isPreviewing());

        // Losing the surface must release the camera and clear the field, so a later surface opens
        // a fresh one.
        mirror.surfaceCallback.surfaceDestroyed(mirror.surfaceHolder);
        assertTrue(shadowOf(camera).isReleased());
        assertNull(mirror.camera);
    }

    @Test
    public void previewSizeRules() {
        grantCamera();
        // No front camera: camera 0. The widest size whose height is the view's width wins.
        MainActivity probe = Robolectric.buildActivity(MainActivity.class).setup().get();
        int viewWidth = probe.surfaceView.getWidth();
        int viewHeight = probe.surfaceView.getHeight();
        assertTrue(viewWidth > 0 && viewHeight > 0);
        // Example: the sizes with height viewWidth have widths 640, 800 and 700, so 800, the
        // widest, is expected.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK,
                new int[] {640, viewWidth}, new int[] {800, viewWidth}, new int[] {700, viewWidth}, new int[] {900, 480});
        MainActivity exact = openPreview();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(800, previewSize(exact).width);
        assertEquals(viewWidth, previewSize(exact).height);

        // No match: the view's size, swapped.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, new int[] {900, 480});
        Camera.Size swapped = previewSize(openPreview());
        // Width gets the view's height and height gets its width, the same order as the listed
        // sizes, which put the view's width in the height.
        assertEquals(viewHeight, swapped.width);
        assertEquals(viewWidth, swapped.height);

        // No match on a screen of at least 1920x1080: forced to 1920x1080.
        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        Camera.Size forced = previewSize(openPreview());
        assertEquals(1920, forced.width);
        assertEquals(1080, forced.height);
    }

    /** Like a device, turns down a preview size that it doesn't list. */
    @Implements(Camera.class)
    public static class ListedSizesCamera extends ShadowCamera {
        @Implementation
        @Override
        protected void setParameters(Camera.Parameters params) {
            // Camera.Size equality compares width and height, so this asks whether the exact pair
            // is listed.
            if (!params.getSupportedPreviewSizes().contains(params.getPreviewSize())) {
                // The shadow shares one Parameters per camera, so a listed size is put back.
                Camera.Size listed = params.getSupportedPreviewSizes().get(0);
                params.setPreviewSize(listed.width, listed.height);
                // Thrown after the reset, so a caller that catches the failure and goes on finds a
                // listed size already in place.
                throw new RuntimeException("setParameters failed");
            }
            super.setParameters(params);
        }
    }

    @Test
    @Config(shadows = ListedSizesCamera.class)
    public void previewStartsWhenTheDeviceTurnsDownTheSize() {
        grantCamera();
        // Only 900x480 is listed, so any other size the mirror picks is refused. The test expects
        // the preview to run anyway, with the listed width of 900.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_FRONT, new int[] {900, 480});
        MainActivity mirror = openPreview();
        assertTrue(shadowOf(mirror.camera).isPreviewing());
        assertEquals(900, previewSize(mirror).width);
    }

    @Test
    public void layoutFollowsMarginAndHardwareKeysAndPauseFinishes() {
        // commit() writes synchronously, so the margin is stored before the mirror reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("Mirror_Margin", Context.MODE_PRIVATE)
                .edit().putInt("Margin", 20).commit();
        ShadowViewConfiguration.setHasPermanentMenuKey(true);
        MainActivity keys = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A stored margin of 20 gives bars 60 high, the same threefold ratio SettingActivityTest
        // expects for 30 and 90.
        assertEquals(60, keys.marginBar1.getLayoutParams().height);
        assertEquals(60, keys.marginBar2.getLayoutParams().height);
        // With a permanent menu key the black bar is hidden, and the window must keep the screen
        // on.
        assertEquals(View.GONE, keys.blackBar.getVisibility());
        assertTrue((keys.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        ShadowViewConfiguration.setHasPermanentMenuKey(false);
        MainActivity noKeys = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without hardware keys the black bar shows and the navigation bar is hidden in sticky
        // immersive mode. Only these two flags are checked, so others may be set too.
        assertEquals(View.VISIBLE, noKeys.blackBar.getVisibility());
        int ui = noKeys.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY,
                ui & (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY));

        assertFalse(noKeys.isFinishing());
        // Pausing alone finishes the mirror, while a mirror that is not paused stays open.
        MainActivity paused = Robolectric.buildActivity(MainActivity.class).setup().pause().get();
        assertTrue(paused.isFinishing());
    }

    @Test
    public void bannerAdSizeFollowsTheScreen() {
        // qualifiers, ad width in dp, ad height in dp
        String[] screens = {"w800dp-h1280dp-mdpi", "w640dp-h800dp-hdpi", "w411dp-h891dp-xhdpi", "w411dp-h300dp-xhdpi"};
        // Wide: 99 capped at 90; middle band: 81; narrow: scaled from 320x50; short: 15% is 45, floor 50.
        int[][] sizes = {{800, 90}, {640, 81}, {411, 64}, {411, 50}};
        for (int i = 0; i < screens.length; i++) {
            RuntimeEnvironment.setQualifiers(screens[i]);
            MainActivity mirror = Robolectric.buildActivity(MainActivity.class).setup().get();
            // The banner is placed inside adFrame, with its size worked out from the screen.
            assertSame(mirror.adFrame, mirror.adView.getParent());
            assertEquals(screens[i], sizes[i][0], mirror.adView.getAdSize().width);
            assertEquals(screens[i], sizes[i][1], mirror.adView.getAdSize().height);
            float density = mirror.getResources().getDisplayMetrics().density;
            // The placeholder frame reserves the ad's height in pixels. For example, at hdpi (1.5)
            // the 81 dp banner gives round(121.5) = 122 px.
            assertEquals(screens[i], Math.round(sizes[i][1] * density), mirror.emptyAdFrame.getLayoutParams().height);
            assertEquals(0xFFF6F6F6, ((ColorDrawable) mirror.emptyAdFrame.getBackground()).getColor());
        }
    }
}
