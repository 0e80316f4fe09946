package com.ZalsaLor.Racer;

import android.hardware.SensorEvent;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//------------------------------------------------------------------------------
//------------------------------------------------------------------------------

class MainRender implements GLSurfaceView.Renderer
{

//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
// Private parameters.
    
    private float touch_position_x;
    private float touch_position_y;
    
    private int touch_event_state;
    
    private float accelerometer_x;
    private float accelerometer_y;
    private float accelerometer_z;
    
//------------------------------------------------------------------------------
    
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
	// init params
	touch_event_state = -1;
	// An off-screen sentinel position is used until the first touch arrives.
	touch_position_x = -10000.0f;
        touch_position_y = -10000.0f;
	
	accelerometer_x = 0.0f;
	accelerometer_y = 0.0f;
	accelerometer_z = 0.0f;
	
        // init the engine
	GameLib.nativeInit();
        
    }
    
    public void onPause()
    {
	GameLib.nativePause();
    }
    
    public void onSurfaceChanged(GL10 gl, int w, int h)
    {
        // resize the screen.
	GameLib.nativeResize(w, h);
    }
    
//------------------------------------------------------------------------------
    
    public void onDrawFrame(GL10 gl)
    {
	// use the engine to render a frame
	GameLib.nativeRender();
	
	synchronized (this)
	{
        // CANCEL ends the touch like UP. Each event is sent once, then touch_event_state is reset.
        if (touch_event_state == MotionEvent.ACTION_DOWN)
	{
            SetTouchBegin(touch_position_x, touch_position_y);
        }
	else
	    if (touch_event_state == MotionEvent.ACTION_MOVE)
	    {
		SetTouchMove(touch_position_x, touch_position_y);
	    }
	    else
		if (touch_event_state == MotionEvent.ACTION_UP || touch_event_state == MotionEvent.ACTION_CANCEL)
		{
		    SetTouchEnd(touch_position_x, touch_position_y);
        
		    // After UP or CANCEL the position moves off-screen.
		    touch_position_x = -1000.0f;
		    touch_position_y = -1000.0f;
		}
	touch_event_state = -1;
	SetAccelerometerAngle(accelerometer_x,accelerometer_y,accelerometer_z);
	}
    }
    
//------------------------------------------------------------------------------
    
    public void OnDestroy()
    {
	GameLib.nativeDone();
    }
    
//------------------------------------------------------------------------------

    public synchronized void SetTouchEvent(MotionEvent event)
    {
	// Written on the UI thread and read on the GL thread, both under this object's lock, so a
	// frame sees the state and coordinates of one event.
	touch_event_state = event.getAction();
	touch_position_x = event.getX();
	touch_position_y = event.getY();
	
	// Every touch event calls nativeShowActiveEditBox.
	ShowActiveEditBox();
    }
    
    public synchronized void SetSensorChanged(SensorEvent event)
    {
	// Sensor values are stored as axes x, y and z. They are read on the GL thread under the same lock.
	accelerometer_x = event.values[0];
	accelerometer_y = event.values[1];
	accelerometer_z = event.values[2];
    }
    
    public void SetApplicationFolder(String _app_path)
    {
    	GameLib.nativeSetApplicationPath(_app_path);
    }
    
    public void SetCurrentLocale(String _locale_name)
    {
    	GameLib.nativeSetCurrentLocale(_locale_name);
    }
    
    public void SetTouchBegin(float _x, float _y)
    {
    	GameLib.nativeSetTouchBegin(_x,_y);
    }
    
    public void SetTouchMove(float _x, float _y)
    {
    	GameLib.nativeSetTouchMove(_x,_y);
    }
    
    public void SetTouchEnd(float _x, float _y)
    {
    	GameLib.nativeSetTouchEnd(_x,_y);
    }

    public void SetAccelerometerAngle(float _x, float _y, float _z)
    {
    	GameLib.nativeSetAccelerometerAngle(_x,_y,_z);
    }
    
    public void ShowActiveEditBox()
    {
    	GameLib.nativeShowActiveEditBox();
    }
    
    public void SetPlayerName(String _player_name)
    {
    	GameLib.nativeSetPlayerName(_player_name);
    }
    
//------------------------------------------------------------------------------
}
