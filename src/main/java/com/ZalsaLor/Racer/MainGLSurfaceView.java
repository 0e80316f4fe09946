/*
 * Holds one MainRender, installs it as the GL renderer in the constructor, and forwards the
 * folder, locale, player name and destroy calls straight to it. Touch and accelerometer events
 * from the UI thread are handed to the renderer, which stores them under its lock and passes them
 * to the engine on the next frame.
 */
package com.ZalsaLor.Racer;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

//------------------------------------------------------------------------------

class MainGLSurfaceView extends GLSurfaceView implements SensorEventListener
{
    
//------------------------------------------------------------------------------
// Private parameters.
    
    private MainRender main_render = new MainRender(); //initialize our renderer
    
//------------------------------------------------------------------------------
// Constructor.
    
    public MainGLSurfaceView(Context context)
    {
        // setRenderer runs once, right after super and before the view is shown; it starts the
        // render thread that calls MainRender.
        super(context);
        // we set our renderer
        setRenderer(main_render);
    }
    
//------------------------------------------------------------------------------
// Lifecycle helpers forwarded to the renderer.
    
    public void OnPause()
    {
    	// Distinct from GLSurfaceView.onPause; it calls the renderer, which sends nativePause on
    	// the caller's thread.
    	main_render.onPause();
    }
    
    public void OnDestroy()
    {
    	// Sends nativeDone through the renderer on the calling thread.
    	main_render.OnDestroy();
    }
    
    public void OnResume()
    {
    }
    
//------------------------------------------------------------------------------
// Other useful functions.
    
    public void SetApplicationFolder(String _app_path)
    {
    	main_render.SetApplicationFolder(_app_path);
    }
    
    public void SetPlayerName(String _player_name)
    {
    	main_render.SetPlayerName(_player_name);
    }
    
    public void SetCurrentLocale(String _locale_name)
    {
    	main_render.SetCurrentLocale(_locale_name);
    }      
    
//------------------------------------------------------------------------------
// Touch events.
    
    public boolean onTouchEvent(MotionEvent event)
    {
	// Returning true consumes each event so move and up events keep coming; each one overwrites
	// the stored one, so two between frames leave only the later.
	main_render.SetTouchEvent(event);
        
        return true;
    }
    
//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
// Sensor events.

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy)
    {
    }
    
    @Override
    public void onSensorChanged(SensorEvent event)
    {
	// Copies the three axis values; the renderer passes them on each frame.
	main_render.SetSensorChanged(event);
    }
    
//------------------------------------------------------------------------------
}
