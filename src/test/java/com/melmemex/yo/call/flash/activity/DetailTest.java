/*
 * Drives DetailActivity under Robolectric after launching it the way the grids do, then checks the
 * preview effects, the apply-to-all flow and the contact picker. setUp clears the helper
 * singletons' static instances and registers a 3000 ms media entry for the default ringtone. It
 * records every MediaPlayer in creation order and adds camera "0" with its torch off. Tests act
 * through click(), which idles the main looper so that posted work runs before each assertion.
 * tearDown destroys the activity unless the test already did.
 */
package com.melmemex.yo.call.flash.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.res.Resources;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.ads.AdManager;
import com.melmemex.yo.call.flash.c.ParcelableContact;
import com.melmemex.yo.call.flash.util.AnalyticsTracker;
import com.melmemex.yo.call.flash.util.FlashlightController;
import com.melmemex.yo.call.flash.util.Prefs;
import com.melmemex.yo.call.flash.util.RingtonePlayer;
import com.melmemex.yo.call.flash.util.VibrationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The style detail screen, opened as the grids open it (startDetail): preview with vibration, flashlight and
 * ringtone; apply the style to all calls; pick contacts.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailTest {
    /**
     * Kept so that tests can pause, resume or destroy the screen themselves, and so that tearDown
     * can finish it.
     */
    private ActivityController<DetailActivity> controller;
    private DetailActivity activity;
    private CameraManager cameras;
    /**
     * Filled by the create listener in creation order. In the first test, index 0 is the first
     * preview's player. Index 2 belongs to the third preview, and index 3 is the player created
     * when that preview resumes.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The singletons keep the first context they see; each test starts from none.
        for (Class<?> singleton : Arrays.asList(VibrationHelper.class, FlashlightController.class, RingtonePlayer.class,
                AdManager.class, AnalyticsTracker.class)) {
            // getDeclaredField throws if one of these classes has no static "instance" field, and
            // that failure stops setUp for every test.
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Context app = RuntimeEnvironment.getApplication();
        // Records the detail tip as already shown before the screen starts, so no test meets it.
        Prefs.markDetailTipShown(app);
        // ShadowMediaPlayer can only prepare data sources it knows. This entry gives the default
        // ringtone a 3000 ms duration and a 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Settings.System.DEFAULT_RINGTONE_URI),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Registered before the activity exists, so the list also catches players that the screen
        // creates during setup.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

        ParcelableContact style = new ParcelableContact();
        // The phone field carries the style's picture name. The apply-to-all tests expect this
        // same "00100.jpg" to be saved as the dialer picture path.
        style.setPhone("00100.jpg");
        Activity grid = Robolectric.buildActivity(Activity.class).setup().get();
        // startDetail starts the screen for a result from a bare host activity, and the recorded
        // intent is then replayed. That way DetailActivity receives exactly the extras that
        // startDetail puts.
        DetailActivity.startDetail(grid, style, 6);
        controller = Robolectric.buildActivity(DetailActivity.class, shadowOf(grid).getNextStartedActivityForResult().intent).setup();
        activity = controller.get();
        cameras = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        // The camera is added after setup but before any preview starts. Setting the torch off
        // explicitly gives getTorchMode a known false state before blinking begins.
        shadowOf(cameras).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        cameras.setTorchMode("0", false);
        // Runs whatever the setup and the torch change posted to the main looper.
        idle();
    }

    @After
    public void tearDown() {
        // Leaving the screen stops the blink thread.
        if (!activity.isDestroyed()) {
            // The full lifecycle runs in order. It is skipped when a test such as the preview test
            // has already destroyed the screen.
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void previewStartsTheEffectsAndCallButtonsOrLeavingStopThem() throws Exception {
        // Robolectric's streams start at volume 0; this user has the alarm up.
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 5, 0);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The preview hides the bottom menu and shows the call layout. It also starts vibration,
        // the ringtone and the torch blinking.
        click(R.id.priview_btn);
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_menu).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.call_layout).getVisibility());
        assertTrue(shadowOf(vibrator).isVibrating());
        // A repeat index of 0 means the 199/399/599 ms pattern loops from its first element until
        // it is cancelled.
        assertArrayEquals(new long[]{199, 399, 599}, shadowOf(vibrator).getPattern());
        assertEquals(0, shadowOf(vibrator).getRepeat());
        ShadowMediaPlayer ringtone = shadowOf(players.get(0));
        assertEquals(ShadowMediaPlayer.State.STARTED, ringtone.getState());
        // The ringtone plays on the alarm stream, which is why the test raised the alarm volume to
        // 5 first.
        assertEquals(AudioManager.STREAM_ALARM, ringtone.getTheAudioStreamType());
        assertTrue(players.get(0).isLooping());
        // The blink cycle turns the torch on after its first 400 ms pause.
        for (long end = System.currentTimeMillis() + 2000; !shadowOf(cameras).getTorchMode("0")
                && System.currentTimeMillis() < end; ) {
            // The blinking runs on its own thread in real time rather than on the looper. The loop
            // therefore polls every 20 ms and gives up after 2000 ms.
            Thread.sleep(20);
        }
        assertTrue(shadowOf(cameras).getTorchMode("0"));

        // Cancelling the call ends the preview. It restores the menu, stops vibration, turns the
        // torch off and releases the player, so the player reaches END.
        click(R.id.call_cancel);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bottom_menu).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.call_layout).getVisibility());
        assertFalse(shadowOf(vibrator).isVibrating());
        assertFalse(shadowOf(cameras).getTorchMode("0"));
        // Stopped and released.
        assertEquals(ShadowMediaPlayer.State.END, ringtone.getState());

        click(R.id.priview_btn);
        // Answering the call ends the preview too; only the vibration is checked here.
        click(R.id.call_up);
        assertFalse(shadowOf(vibrator).isVibrating());

        click(R.id.priview_btn);
        // Leaving the running preview, e.g. for the home screen, stops it; coming back starts it again.
        controller.pause();
        // Pausing stops the third preview's effects and releases its player, which is players[2].
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());
        // Resuming creates a new player, players[3], and starts it along with the vibration.
        controller.resume();
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(3)).getState());
        // Destroying the screen stops everything as well, so tearDown finds it destroyed and skips
        // its own teardown.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(vibrator).isVibrating());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(3)).getState());
    }

    @Test
    public void blinkingStoppedDuringAFlashStaysStopped() {
        // This is the same singleton that setUp reset, now bound to this activity.
        FlashlightController flashlight = FlashlightController.getInstance(activity);
        // The preview is closed while the blink thread is inside turnOn: the loop's next check must end it.
        flashlight.stopBlinking(activity);
        // Calling turnOn after stopBlinking reproduces a flash that lands after the stop. The
        // private "blinking" flag must still read false afterwards.
        flashlight.turnOn(activity);
        assertFalse(ReflectionHelpers.<Boolean>getField(flashlight, "blinking"));
        // Leaves the torch off after the flash that this test triggered.
        flashlight.turnOff(activity);
    }

    @Test
    public void ringtoneStaysSilentAtAlarmVolumeZero() {
        ((AudioManager) activity.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_ALARM, 0, 0);
        // The alarm volume was set to 0 just before, so the preview must keep the ringtone silent.
        click(R.id.priview_btn);
        // INITIALIZED means the player received its data source but was never prepared or started,
        // while the vibration still runs.
        assertEquals(ShadowMediaPlayer.State.INITIALIZED, shadowOf(players.get(0)).getState());
        assertTrue(shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
    }

    @Test
    public void applyToAllSavesTheStyleThenAsksForTheDialerRole() {
        // With every permission already granted, the positive button goes straight to saving the
        // style without a permission request.
        grantPermissions();
        AlertDialog dialog = openApplyToAllDialog();
        assertEquals(activity.getString(R.string.tip_all_contact_text),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The button labels are compared as literal strings in the test locale.
        assertEquals("Determine", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // The style's picture name is saved before the dialer role is requested.
        assertEquals("00100.jpg", Prefs.getDialerPicPath(activity));
        ShadowActivity.IntentForResult role = shadowOf(activity).getNextStartedActivityForResult();
        // The test expects request code 9 for the role request.
        assertEquals(9, role.requestCode);
        assertEquals("android.app.role.action.REQUEST_ROLE", role.intent.getAction());
        assertEquals("android.app.role.DIALER", role.intent.getStringExtra("android.intent.extra.ROLE_NAME"));
        // No toast appears yet, because success is only reported after the role result arrives.
        assertEquals(0, ShadowToast.shownToastCount());

        // A RESULT_OK from the role screen produces the success toast.
        shadowOf(activity).receiveResult(role.intent, Activity.RESULT_OK, null);
        idle();
        assertEquals(activity.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyToAllAsDefaultDialerShowsSuccessAtOnce() {
        // Making this package the default dialer means no role request is needed. The test asserts
        // that none starts and that success shows at once.
        shadowOf((TelecomManager) activity.getSystemService(Context.TELECOM_SERVICE))
                .setDefaultDialerPackage(activity.getPackageName());
        grantPermissions();
        openApplyToAllDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("00100.jpg", Prefs.getDialerPicPath(activity));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertEquals(activity.getString(R.string.setting_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelARefusedPermissionOrARefusedRoleChangesNothing() {
        // The platform labels its permission groups; PermissionX's refusal dialog shows those labels.
        for (String group : new String[]{"CAMERA", "CONTACTS", "STORAGE"}) {
            // Each group is registered by full name, and its label is looked up among the
            // framework strings by the lowercased name, such as "permgrouplab_camera".
            PermissionGroupInfo info = new PermissionGroupInfo();
            info.name = "android.permission-group." + group;
            info.labelRes = Resources.getSystem().getIdentifier("permgrouplab_" + group.toLowerCase(), "string", "android");
            shadowOf(activity.getPackageManager()).addPermissionGroupInfo(info);
        }
        // The negative button dismisses the confirmation without starting anything.
        openApplyToAllDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Permissions are not granted this time, so confirming must lead to a permission request
        // instead of a save.
        AlertDialog confirm = openApplyToAllDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Every requested permission is denied, and the result is fed back to the activity
        // directly, as the platform would deliver it.
        int[] denied = new int[request.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        idle();
        // The refusal shows a new dialog that is not the confirmation.
        assertNotSame(confirm, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The path still reads "00002.jpg" rather than the style's "00100.jpg", so the refusal
        // saved nothing.
        assertEquals("00002.jpg", Prefs.getDialerPicPath(activity));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // Once permissions are granted, a cancelled role request must end without any success
        // toast.
        grantPermissions();
        openApplyToAllDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void pickContactsOpensTheContactPickerForResult() {
        grantPermissions();
        click(R.id.select_contact_btn);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The test expects the picker to be started for a result with request code 98.
        assertEquals(ContactSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(98, pick.requestCode);
    }

    /**
     * Grants the four permissions at the application level, so that the activity's own permission
     * checks pass.
     */
    private static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS);
    }

    /**
     * The cast fails with a ClassCastException if the latest dialog is not an AppCompat
     * AlertDialog.
     */
    private AlertDialog openApplyToAllDialog() {
        click(R.id.contact_all_btn);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idling after each click lets posted work finish before the next assertion.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Runs only tasks queued on the main looper; the blink thread is not affected.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
