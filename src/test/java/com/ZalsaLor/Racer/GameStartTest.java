/*
 * Launches the activity as Android would and checks the results of starting. These are the GL view
 * in the main layout with the screen kept on, the application path and locale handed to the
 * engine, and the assets copied out byte for byte.
 */
package com.ZalsaLor.Racer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

// Starts the game: launches MainActivity as Android would (create, start, resume).
@RunWith(RobolectricTestRunner.class)
public class GameStartTest
{
    static byte[] asset(String name) throws Exception
    {
        // Reads from the source tree relative to the directory the tests run in, so the expected
        // bytes come from the asset files themselves.
        return Files.readAllBytes(Paths.get("src/main/assets", name));
    }

    @Test
    public void startExtractsTheDataAndShowsTheGlView() throws Exception
    {
        // The list is static and shared by every test, so it is emptied before the start is
        // recorded.
        ShadowGameLib.calls.clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        View gl_view = ((FrameLayout) activity.findViewById(R.id.layout_main)).getChildAt(0);
        assertTrue(gl_view instanceof MainGLSurfaceView);
        assertTrue(gl_view.getKeepScreenOn());

        String outPath = AssetUtil.getExternalFilesDir_My(activity);
        assertTrue(outPath.endsWith("/Android/data/com.ZalsaLor.Racer/files"));
        assertTrue(ShadowGameLib.calls.contains("nativeSetApplicationPath[" + outPath + "]"));
        assertTrue(ShadowGameLib.calls.contains("nativeSetCurrentLocale[en]"));

        ByteArrayOutputStream joined = new ByteArrayOutputStream();
        joined.write(asset("data.xvpq.1"));
        joined.write(asset("data.xvpq.2"));
        // The split asset must arrive as pieces 1 and 2 joined in that order, with nothing between
        // them.
        assertArrayEquals(joined.toByteArray(), Files.readAllBytes(new File(outPath, "data.xvpq").toPath()));
        assertArrayEquals(asset("texts_en.xvml"), Files.readAllBytes(new File(outPath, "texts_en.xvml").toPath()));
        assertArrayEquals(asset("texts_ru.xvml"), Files.readAllBytes(new File(outPath, "texts_ru.xvml").toPath()));
    }
}
