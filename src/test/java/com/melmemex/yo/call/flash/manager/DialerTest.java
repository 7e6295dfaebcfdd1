/*
 * Runs the call screen end to end. A proxy IInCallAdapter records each request the app makes to
 * telecom in the telecom list. Calls are built through hidden framework constructors and handed to
 * a freshly created YoDialerService, and the activity it starts is checked and then built from
 * that intent. Only a ringing call (CALL_IN) or a connecting call (CALL_OUT) that has a number
 * opens DialerActivity. setUp clears the static vibration, call and activity singletons and
 * registers a phone book in which Alice's number is stored with separators.
 */
package com.melmemex.yo.call.flash.manager;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.telecom.Call;
import android.telecom.InCallAdapter;
import android.telecom.ParcelableCall;
import android.view.View;
import android.widget.TextView;

import com.android.internal.telecom.IInCallAdapter;
import com.melmemex.yo.call.flash.R;
import com.melmemex.yo.call.flash.activity.DialerActivity;
import com.melmemex.yo.call.flash.d.PhoneBookProvider;
import com.melmemex.yo.call.flash.util.VibrationHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The call screen: telecom hands YoDialerService its calls, which open DialerActivity. The calls, with an adapter
 * recording what the app asks of telecom, and the phone book are the host's.
 */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The requests sent through the adapter, in order, as the method name followed by its
     * arguments, for example "answerCall [c1, 0]".
     */
    private final List<String> telecom = new ArrayList<>();
    private YoDialerService service;

    /** The host's phone book: Bob without a phone, Alice with "555-12 34" and "5554321". */
    public static class PhoneBook extends PhoneBookProvider {
        /**
         * Contacts lists Bob (id 3) and Alice (id 7). A number query returns rows only when the
         * selection is exactly contact_id=7, so Bob has no number.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            if (uri.equals(Contacts.CONTENT_URI)) {
                MatrixCursor contacts = new MatrixCursor(new String[]{Contacts._ID, Contacts.DISPLAY_NAME});
                contacts.addRow(new Object[]{"3", "Bob"});
                contacts.addRow(new Object[]{"7", "Alice"});
                return contacts;
            }
            // Phone numbers and nicknames are both the data1 column.
            MatrixCursor data = new MatrixCursor(new String[]{Phone.NUMBER});
            if (uri.equals(Phone.CONTENT_URI) && (Phone.CONTACT_ID + "=7").equals(selection)) {
                // The stored form "555-12 34" is Alice's, yet a call from 5551234 shows her name,
                // so numbers are compared without dashes or spaces.
                data.addRow(new Object[]{"555-12 34"});
                data.addRow(new Object[]{"5554321"});
            }
            return data;
        }
    }

    @Before
    public void setUp() {
        // The vibration helper, the current call and the held activity are static, so they are
        // reset here or they would carry over from the previous test.
        ReflectionHelpers.setStaticField(VibrationHelper.class, "instance", null);
        CallController.currentCall = null;
        DialerActivityHolder.getInstance().setActivity(null);
        // Registers the phone book under the contacts authority, so the app's contact lookups
        // reach it.
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        service = Robolectric.buildService(YoDialerService.class).create().get();
    }

    /** A call as telecom creates and updates it. */
    private Call call(String id, int state, String handle) {
        // Every adapter method is recorded and returns null. The call being tested cannot reach a
        // real telecom service.
        IInCallAdapter adapter = (IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    telecom.add(method.getName() + " " + Arrays.toString(args));
                    return null;
                });
        // Builds the Call through its hidden constructor: no Phone, the given id, an InCallAdapter
        // around the recording proxy, and the app's package name.
        Call call = ReflectionHelpers.callConstructor(Call.class, ClassParameter.from(android.telecom.Phone.class, null),
                ClassParameter.from(String.class, id), ClassParameter.from(InCallAdapter.class, new InCallAdapter(adapter)),
                ClassParameter.from(String.class, app.getPackageName()), ClassParameter.from(int.class, 35));
        ParcelableCall parcelable = new ParcelableCall.ParcelableCallBuilder().setId(id).setState(state)
                .setHandle(handle == null ? null : Uri.parse(handle)).setChildCallIds(Collections.emptyList())
                .setConferenceableCallIds(Collections.emptyList()).createParcelableCall();
        // internalUpdate applies the ParcelableCall, giving the call its state and handle as
        // telecom would. The empty map is the call lookup, which needs no entries because the call
        // has no child calls and no conferenceable calls.
        ReflectionHelpers.callInstanceMethod(call, "internalUpdate", ClassParameter.from(ParcelableCall.class, parcelable),
                ClassParameter.from(Map.class, new HashMap<String, Call>()));
        return call;
    }

    /** The screen the service started. */
    private ActivityController<DialerActivity> openedScreen(YoDialerService.CallDirection direction) {
        // The screen is started from a service, so it needs FLAG_ACTIVITY_NEW_TASK. The direction
        // travels in the EXTRA_MIME_TYPES extra, and the manifest entry for DialerActivity must
        // allow showing over the lock screen. setup then runs create, start and resume.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DialerActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(direction, intent.getSerializableExtra(Intent.EXTRA_MIME_TYPES));
        // Shown over the lock screen.
        assertTrue((app.getPackageManager().resolveActivity(intent, 0).activityInfo.flags & ActivityInfo.FLAG_SHOW_WHEN_LOCKED) != 0);
        return Robolectric.buildActivity(DialerActivity.class, intent).setup();
    }

    /** Which of answer, decline and hang-up show. */
    private static String buttons(DialerActivity screen) {
        // One character per button, in the order answer, decline, hang-up, "+" for visible: "++-"
        // is a ringing call, "--+" a call that is connected or dialling out.
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.call_up, R.id.call_cancel, R.id.call_close}) {
            shown.append(screen.findViewById(id).getVisibility() == View.VISIBLE ? "+" : "-");
        }
        return shown.toString();
    }

    private static String text(DialerActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void incomingCallAnsweredThenEndedByTheFarEnd() throws Exception {
        // A ringing call from 5551234 opens the incoming screen with Alice's name and makes the
        // phone vibrate.
        Call call = call("c1", Call.STATE_RINGING, "tel:5551234");
        service.onCallAdded(call);

        ActivityController<DialerActivity> controller = openedScreen(YoDialerService.CallDirection.CALL_IN);
        DialerActivity screen = controller.get();
        assertEquals("Alice 5551234", text(screen, R.id.contact_name) + " " + text(screen, R.id.contact_number));
        assertEquals("++-", buttons(screen));
        Vibrator vibrator = app.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        // While the call rings, Back does not close the screen.
        screen.onBackPressed();
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.call_up).performClick();
        // Answering sends answerCall with the id and a video state of 0. It turns the speaker on,
        // leaves only hang-up visible and stops the vibration.
        assertEquals("[answerCall [c1, 0]]", telecom.toString());
        assertTrue(screen.getSystemService(AudioManager.class).isSpeakerphoneOn());
        assertEquals("--+", buttons(screen));
        assertFalse(shadowOf(vibrator).isVibrating());
        // Leaving the answered call's screen and coming back does not ring again.
        controller.pause().resume();
        assertFalse(shadowOf(vibrator).isVibrating());
        // The call timer ticks on its own thread and posts to the screen.
        for (long end = System.currentTimeMillis() + 5000; text(screen, R.id.time_length).isEmpty() && System.currentTimeMillis() < end; ) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first tick shows one second.
        assertEquals("Calling: 00:01", text(screen, R.id.time_length));

        // The shadow first sets the state and then fires the callbacks. Once the far end
        // disconnects, the screen finishes and the controller is torn down.
        shadowOf(call).setState(Call.STATE_DISCONNECTED);
        shadowOf(call).triggerStateChanged(Call.STATE_DISCONNECTED);
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void firstCallEndingLeavesTheWaitingCallsScreenOpen() {
        // An active call alone opens no screen, so the screen here comes from the ringing c3. When
        // c1 ends, the screen stays open because c3 is still there.
        Call first = call("c1", Call.STATE_ACTIVE, "tel:5551234");
        service.onCallAdded(first);
        service.onCallAdded(call("c3", Call.STATE_RINGING, "tel:5554321"));
        DialerActivity screen = openedScreen(YoDialerService.CallDirection.CALL_IN).get();

        shadowOf(first).setState(Call.STATE_DISCONNECTED);
        shadowOf(first).triggerStateChanged(Call.STATE_DISCONNECTED);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void outgoingCallToAnUnknownNumberHungUp() {
        // A connecting call opens the outgoing screen. 5550000 is in no contact, so the name shows
        // unknown_number, and an outgoing call does not vibrate.
        Call call = call("c2", Call.STATE_CONNECTING, "tel:5550000");
        service.onCallAdded(call);

        DialerActivity screen = openedScreen(YoDialerService.CallDirection.CALL_OUT).get();
        assertEquals(screen.getString(R.string.unknown_number), text(screen, R.id.contact_name));
        assertEquals("--+", buttons(screen));
        assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());

        screen.findViewById(R.id.call_close).performClick();
        // Hang-up sends disconnectCall with only the call id.
        assertEquals("[disconnectCall [c2]]", telecom.toString());
        // Removed before telecom reports the disconnect (a disconnected call keeps its callbacks until destroyed).
        service.onCallRemoved(call);
        // An empty callback list shows the service unregistered its callback when the call was
        // removed.
        assertTrue(ReflectionHelpers.<List<?>>getField(call, "mCallbackRecords").isEmpty());
    }

    @Test
    public void callsInOtherStatesOrWithoutNumberOpenNoScreen() {
        // New, dialling, active and held calls, and a ringing call with no handle, all open
        // nothing, so no intent is queued.
        for (int state : new int[]{Call.STATE_NEW, Call.STATE_DIALING, Call.STATE_ACTIVE, Call.STATE_HOLDING}) {
            service.onCallAdded(call("c" + state, state, "tel:5551234"));
        }
        service.onCallAdded(call("hidden", Call.STATE_RINGING, null));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void elapsedTimeIsPaddedMinutesAndSeconds() {
        // The activity is only built, not set up: formatElapsed works from mElapsedSeconds alone
        // and needs no views.
        DialerActivity screen = Robolectric.buildActivity(DialerActivity.class).get();
        String formatted = "";
        // Minutes and seconds are padded to two digits, and minutes are not capped: 125 s gives
        // 02:05, and 6000 s gives 100:00.
        for (int seconds : new int[]{5, 60, 125, 6000}) {
            ReflectionHelpers.setField(screen, "mElapsedSeconds", seconds);
            formatted += ReflectionHelpers.callInstanceMethod(screen, "formatElapsed") + " ";
        }
        assertEquals("00:05 01:00 02:05 100:00 ", formatted);
    }
}
