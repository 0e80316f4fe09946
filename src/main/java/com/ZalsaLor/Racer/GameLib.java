package com.ZalsaLor.Racer;

//------------------------------------------------------------------------------

public class GameLib
{
	
//------------------------------------------------------------------------------
// Init function for JNI.
    
    static
    {
	// Loads the native "Racer" library once, when the class is first used. Every native method
	// below depends on it.
	System.loadLibrary("Racer");
		
    }

//------------------------------------------------------------------------------
// Native methods.
	
    public static native void nativeInit();
    public static native void nativePause();
    public static native void nativeDone();
    public static native void nativeResize(int w, int h);
    public static native void nativeRender();
    
    /**
     * All of these calls are made through MainRender. The touch and accelerometer calls run on
     * the GL thread; the others run on the UI thread, the path and locale from onCreate.
     */
    public static native void nativeSetApplicationPath(String _app_path);
    public static native void nativeSetCurrentLocale(String _lang);
    public static native void nativeSetPlayerName(String player_name);
    
    public static native void nativeSetTouchBegin(float _x, float _y);
    public static native void nativeSetTouchMove(float _x, float _y);
    public static native void nativeSetTouchEnd(float _x, float _y);
    public static native void nativeSetAccelerometerAngle(float _x, float _y, float z);
    public static native void nativeShowActiveEditBox();
	
//------------------------------------------------------------------------------
}
