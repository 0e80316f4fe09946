/*
 * Drives the running game through a Robolectric activity, using ShadowGameLib's call list as the
 * record of what reached the engine. Setup installs media info and an accelerometer before the
 * activity starts, reads the GL view and its renderer out of private fields, and creates the
 * surface by hand. Each test then sends touches, sensor events, lifecycle steps or dialog clicks.
 * It compares the recorded calls, started intents, dialogs or player state with what it expects.
 */
package com.ZalsaLor.Racer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

// The jobs of the running game, through MainActivity as Robolectric starts it. Robolectric's GL
// view never draws, so the tests play the GL thread's part by calling the renderer.
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest
{
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private MainGLSurfaceView gl_view;
    private MainRender render;
    private Sensor accelerometer;
    private ShadowSensorManager sensors;

    @Before
    public void startGame()
    {
        // The shadow player needs media info for a data source before it can prepare; every source
        // here gets a 60000 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        controller = Robolectric.buildActivity(MainActivity.class);
        activity = controller.get();
        sensors = shadowOf((SensorManager) activity.getSystemService(MainActivity.SENSOR_SERVICE));
        // The sensor is added before setup so the activity finds an accelerometer when it starts
        // listening.
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        sensors.addSensor(accelerometer);
        controller.setup();
        gl_view = ReflectionHelpers.getStaticField(MainActivity.class, "gl_view");
        render = ReflectionHelpers.getField(gl_view, "main_render");
        // The surface is created by hand and the list then cleared, so each test sees only the
        // calls its own steps cause.
        render.onSurfaceCreated(null, null);
        ShadowGameLib.calls.clear();
    }

    private static void idle()
    {
        // Runs the tasks queued on the main looper, so work the activity posted there is done
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void touch(int action, float x, float y)
    {
        // Down time, event time and meta state are all zero; only the action and position matter
        // here.
        gl_view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static MediaPlayer player()
    {
        // Reaches through the activity's static music holder to its player field, which end() sets
        // to null.
        return ReflectionHelpers.getField(ReflectionHelpers.getStaticField(MainActivity.class, "background_music"), "media_player");
    }

    @Test
    public void framesForwardTouchesToTheEngine()
    {
        // Creating the surface again puts nativeInit at the head of the list, since setup cleared
        // the earlier one.
        render.onSurfaceCreated(null, null);
        render.onSurfaceChanged(null, 800, 480);
        touch(MotionEvent.ACTION_DOWN, 10, 20);
        render.onDrawFrame(null);
        render.onDrawFrame(null);
        touch(MotionEvent.ACTION_MOVE, 30, 40);
        render.onDrawFrame(null);
        touch(MotionEvent.ACTION_UP, 50, 60);
        render.onDrawFrame(null);
        render.onDrawFrame(null);
        touch(MotionEvent.ACTION_DOWN, 70, 80);
        render.onDrawFrame(null);
        touch(MotionEvent.ACTION_CANCEL, 90, 100);
        render.onDrawFrame(null);

        String still = "nativeSetAccelerometerAngle[0.0, 0.0, 0.0]";
        // The expected order shows that a touch waits for the next frame and arrives after that
        // frame's render. Only frames carrying a touch also ask for the edit box. Every frame ends
        // with a zero angle because no sensor event was sent, and the cancel at 90, 100 is
        // expected as a touch end.
        assertEquals(Arrays.asList("nativeInit[]", "nativeResize[800, 480]",
                "nativeShowActiveEditBox[]", "nativeRender[]", "nativeSetTouchBegin[10.0, 20.0]", still,
                "nativeRender[]", still,
                "nativeShowActiveEditBox[]", "nativeRender[]", "nativeSetTouchMove[30.0, 40.0]", still,
                "nativeShowActiveEditBox[]", "nativeRender[]", "nativeSetTouchEnd[50.0, 60.0]", still,
                "nativeRender[]", still,
                "nativeShowActiveEditBox[]", "nativeRender[]", "nativeSetTouchBegin[70.0, 80.0]", still,
                "nativeShowActiveEditBox[]", "nativeRender[]", "nativeSetTouchEnd[90.0, 100.0]", still),
                ShadowGameLib.calls);
    }

    @Test
    public void accelerometerReachesTheEngineOnlyWhileResumed()
    {
        assertTrue(sensors.hasListener(gl_view, accelerometer));
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {1, 2, 3}).build());
        render.onDrawFrame(null);
        List<String> calls = ShadowGameLib.calls;
        // The values 1, 2, 3 are expected as the last call of the next frame, not when the event
        // arrives.
        assertEquals("nativeSetAccelerometerAngle[1.0, 2.0, 3.0]", calls.get(calls.size() - 1));

        controller.pause();
        assertFalse(sensors.hasListener(gl_view));
        controller.resume();
        assertTrue(sensors.hasListener(gl_view, accelerometer));
        controller.pause().stop().destroy();
        assertFalse(sensors.hasListener(gl_view));
    }

    @Test
    public void pauseResumeAndDestroyFollowTheActivity()
    {
        // The three bytes go to the music file, and with the media info from setup the shadow
        // player treats them as a one-minute tune.
        MainActivity.playBackgroundMusic(new byte[] {1, 2, 3}, true);

        controller.pause();
        assertFalse(gl_view.getKeepScreenOn());
        assertFalse(MainActivity.isBackgroundMusicPlaying());

        controller.resume();
        assertTrue(gl_view.getKeepScreenOn());
        assertTrue(MainActivity.isBackgroundMusicPlaying());

        controller.pause().stop().destroy();
        assertFalse(gl_view.getKeepScreenOn());
        // Setup cleared the list, so pause, resume, stop and destroy together are expected to
        // reach the engine once, with nativeDone.
        assertEquals(Arrays.asList("nativeDone[]"), ShadowGameLib.calls);
    }

    @Test
    public void nameEntrySendsTheEditedNameToTheEngine()
    {
        MainActivity.showMessageBox("Name", "Player");
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Name", shadowOf(dialog).getTitle());
        EditText input = (EditText) shadowOf(dialog).getView();
        assertEquals("Player", input.getText().toString());

        input.setText("Driver");
        // The button sends the field's edited text, not the name the dialog opened with.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("nativeSetPlayerName[Driver]"), ShadowGameLib.calls);
    }

    @Test
    public void openWebUrlViewsTheUrl()
    {
        MainActivity.openWebUrl("https://example.com/racer");
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("https://example.com/racer"), intent.getData());
    }

    @Test
    public void ratePromptOpensTheStoreOnceAndThenStaysAway()
    {
        MainActivity.openWebRateIt();
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Rate It", shadowOf(dialog).getTitle());
        assertEquals("Remind Me Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("Rate It Now", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Accepting leaves a rate_it marker file in the application folder.
        assertTrue(new File(AssetUtil.getExternalFilesDir_My(activity), "rate_it").exists());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse("market://details?id=com.ZalsaLor.Racer"), intent.getData());

        MainActivity.openWebRateIt();
        idle();
        // The marker stops the second call from building a dialog, so the latest dialog is still
        // the first one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void backgroundMusicPlaysStopsResumesRewindsAndEnds()
    {
        MainActivity.playBackgroundMusic(new byte[] {1, 2, 3}, true);
        MediaPlayer player = player();
        assertTrue(MainActivity.isBackgroundMusicPlaying());
        assertTrue(player.isLooping());

        MainActivity.stopBackgroundMusic();
        assertFalse(MainActivity.isBackgroundMusicPlaying());
        MainActivity.resumeBackgroundMusic();
        assertTrue(MainActivity.isBackgroundMusicPlaying());

        // The shadow player moves its position with the looper clock, so two idle seconds take it
        // past zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(player.getCurrentPosition() > 0);
        MainActivity.rewindBackgroundMusic();
        idle();
        assertEquals(0, player.getCurrentPosition());

        MainActivity.setBackgroundVolume(0.5f);
        // The shadow records the volume set on the player, which shows that the new level reaches
        // a tune that is already loaded.
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);

        MainActivity.playBackgroundMusic(null, false);
        assertSame(player, player());

        MainActivity.end();
        assertFalse(MainActivity.isBackgroundMusicPlaying());
        // end() releases the player, and the shadow reports that as the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
