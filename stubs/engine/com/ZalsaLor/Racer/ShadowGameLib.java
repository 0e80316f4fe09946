// Stand-in for the native engine (the "Racer" library behind GameLib), which is not in this
// source: a Robolectric shadow that loads no library and records each native call, with its
// arguments, in the order made. It has no game logic and calls nothing back.
package com.ZalsaLor.Racer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

//------------------------------------------------------------------------------

@Implements(GameLib.class)
public class ShadowGameLib
{

//------------------------------------------------------------------------------
// Each call as "name[arguments]", for example "nativeResize[800, 480]".

    public static final List<String> calls = new ArrayList<String>();

    private static void record(String name, Object... args)
    {
        // Nothing here clears the list. Each test clears it before the calls it checks.
        calls.add(name + Arrays.toString(args));
    }

//------------------------------------------------------------------------------

    @Implementation
    protected static void __staticInitializer__()
    {
    }

    @Implementation
    protected static void nativeInit() { record("nativeInit"); }
    @Implementation
    protected static void nativePause() { record("nativePause"); }
    @Implementation
    protected static void nativeDone() { record("nativeDone"); }
    @Implementation
    protected static void nativeResize(int w, int h) { record("nativeResize", w, h); }
    @Implementation
    protected static void nativeRender() { record("nativeRender"); }
    @Implementation
    protected static void nativeSetApplicationPath(String _app_path) { record("nativeSetApplicationPath", _app_path); }
    @Implementation
    protected static void nativeSetCurrentLocale(String _lang) { record("nativeSetCurrentLocale", _lang); }
    @Implementation
    protected static void nativeSetPlayerName(String player_name) { record("nativeSetPlayerName", player_name); }
    @Implementation
    protected static void nativeSetTouchBegin(float _x, float _y) { record("nativeSetTouchBegin", _x, _y); }
    @Implementation
    protected static void nativeSetTouchMove(float _x, float _y) { record("nativeSetTouchMove", _x, _y); }
    @Implementation
    protected static void nativeSetTouchEnd(float _x, float _y) { record("nativeSetTouchEnd", _x, _y); }
    @Implementation
    protected static void nativeSetAccelerometerAngle(float _x, float _y, float z) { record("nativeSetAccelerometerAngle", _x, _y, z); }
    @Implementation
    protected static void nativeShowActiveEditBox() { record("nativeShowActiveEditBox"); }

//------------------------------------------------------------------------------
}
