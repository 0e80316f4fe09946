/*
 * Hosts the game. onCreate copies the data and text assets to external storage, builds the GL view
 * and the background music player, hands the data folder and language to the engine, and then
 * creates a UI-thread Handler. The static helpers post DialogMessage objects to that handler or
 * call the static music player, so they depend on onCreate having set those static fields. The
 * lifecycle methods pause and resume the GL view, the music and the accelerometer listener
 * together. showDialog builds either a one-time rate prompt, remembered through a rate_it marker
 * file, or a text-entry dialog whose text becomes the player name.
 */
package com.ZalsaLor.Racer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.ZalsaLor.libs.BackgroundMusic;
import com.adwhirl.AdWhirlLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

//------------------------------------------------------------------------------

public class MainActivity extends Activity implements AdWhirlLayout.AdWhirlInterface
{

//------------------------------------------------------------------------------
//------------------------------------------------------------------------------

    private static final int HANDLER_SHOW_DIALOG = 1;
    /**
     * Values for Message.what; the handler acts only on the dialog and URL codes, and any other
     * value falls to its default case.
     */
    private static final int HANDLER_SHOW_URL = 2;
    private static final int HANDLER_SHOW_ADS = 3;

//------------------------------------------------------------------------------
// Private parameters.

    
    private Sensor sensor_accelerometer;
    private SensorManager sensor_manager;
    /**
     * Static so the static helpers can reach them without an activity reference; each onCreate
     * replaces them.
     */
    private static GLSurfaceView gl_view;
    private static BackgroundMusic background_music;
    private static String package_name;
    
    private static AdWhirlLayout ad_whirl_layout;

//------------------------------------------------------------------------------
// handler is used to show dialogs and open URLs on the UI thread

    private static Handler handler;

//------------------------------------------------------------------------------
// Activity events.


    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        // With false, a file already present with the asset's byte count is not copied again.
        boolean replace_files = false;
        
        // data.xvpq may be stored as numbered chunks, so it goes through the split extractor; all
        // copies finish before the folder path is passed to the engine below.
        AssetUtil.extractSplitAssetToExternalStorage(this,"data.xvpq", replace_files);
        AssetUtil.extractAssetToExternalStorage(this,"texts_en.xvml", replace_files);
        AssetUtil.extractAssetToExternalStorage(this,"texts_ru.xvml", replace_files);
        
        String outPath = AssetUtil.getExternalFilesDir_My(this);
        
        gl_view = new MainGLSurfaceView(this);
        background_music = new BackgroundMusic(this,outPath);
        package_name = getPackageName();
	
	// A language code such as en, passed as-is to the engine through the view.
	String lang = Locale.getDefault().getLanguage();
	
	sensor_manager = (SensorManager)getSystemService(SENSOR_SERVICE);
	// getDefaultSensor returns null on a device with no accelerometer; this value is what onResume
	// registers.
	sensor_accelerometer = sensor_manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	
	((MainGLSurfaceView)gl_view).SetApplicationFolder(outPath);
	((MainGLSurfaceView)gl_view).SetCurrentLocale(lang);
 
        setContentView(R.layout.main);
        
        FrameLayout mainLayout = findViewById(R.id.layout_main);
        FrameLayout.LayoutParams glViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER_HORIZONTAL);
        
        mainLayout.addView(gl_view, glViewParams);
        
        // The screen stays on while playing; onPause and onDestroy clear this and onResume sets it
        // again.
        gl_view.setKeepScreenOn(true);
        
        // Created last in onCreate, so showMessageBox, openWebUrl and openWebRateIt must not run
        // before this point, since they send to this handler.
        handler = new Handler()
        {
        
            @Override
            public void handleMessage(Message msg)
            {
		Intent myIntent;
		
                switch (msg.what)
                {
                    case HANDLER_SHOW_DIALOG:                    		  
                    	try
                        {
			    // The type field selects the dialog; an IOException from showDialog is only
			    // printed.
			    showDialog(((DialogMessage) msg.obj).title, ((DialogMessage) msg.obj).message, ((DialogMessage) msg.obj).type);
                        }
                        catch (IOException e)
                        {
                            e.printStackTrace();
                        }
                        System.gc();
                        break;
                    case HANDLER_SHOW_URL:
	                myIntent = new Intent(Intent.ACTION_VIEW);
	                // For URL messages the address travels in the title field.
	                myIntent.setData(Uri.parse(((DialogMessage) msg.obj).title));
	                startActivity(myIntent);
	                System.gc();
	                break;
                    default:
                        break;
                }
            }
        };
        
        System.gc();
    }
    
//------------------------------------------------------------------------------
// Helper functions inside activity.
    
    public static void showMessageBox(String title, String message)
    {
        // Type 0 means the dialog shows message as editable text, and pressing Ok sends that text
        // to the engine as the player name.
        Message msg = new Message();
        msg.what = HANDLER_SHOW_DIALOG;
        msg.obj = new DialogMessage(title, message, 0);
        handler.sendMessage(msg);
    }

    public static void openWebUrl(String _open_url)
    {
    	Message msg = new Message();
        msg.what = HANDLER_SHOW_URL;
        // The URL is placed in both fields; the handler reads only the title.
        msg.obj = new DialogMessage(_open_url, _open_url, 0);      
        handler.sendMessage(msg);
    }
    
    public static void showAds(String _show_state)
    {
    }
    
    public static void openWebRateIt()
    {
    	Message msg = new Message();
        msg.what = HANDLER_SHOW_DIALOG;
        String _title = "Rate It";
        String _message = "If you enjoy using this game, would you mind taking a moment to rate it? It won't take more than a minute. Thanks for your support!";
        // Type 1 selects the rate prompt, which shows only while no rate_it file exists in the
        // data folder.
        msg.obj = new DialogMessage(_title, _message, 1);
        handler.sendMessage(msg);
    }
    
//------------------------------------------------------------------------------
// Activity methods.
   
    protected void onPause()
    {
	super.onPause();
        
        // This is GLSurfaceView's onPause, which pauses the render thread; MainGLSurfaceView's
        // OnPause, with a capital O, is a separate method.
        gl_view.onPause();
	gl_view.setKeepScreenOn(false);
	background_music.stopBackgroundMusic();
	// The cast holds because gl_view is always a MainGLSurfaceView, which implements
	// SensorEventListener.
	sensor_manager.unregisterListener( (SensorEventListener) gl_view );
    }
    
    protected void onResume()
    {
        super.onResume();
        
        gl_view.onResume();
	gl_view.setKeepScreenOn(true);
        background_music.resumeBackgroundMusic();
        // Registered here and unregistered in onPause, so no accelerometer events arrive while the
        // activity is paused.
        sensor_manager.registerListener( (SensorEventListener) gl_view, sensor_accelerometer, SensorManager.SENSOR_DELAY_NORMAL );
        
    }
    
    public void onDestroy()
    {
	super.onDestroy();
	
	((MainGLSurfaceView)gl_view).OnDestroy();
	// OnDestroy above shuts the engine down through the renderer on the UI thread before the
	// screen lock and sensor are released.
	gl_view.setKeepScreenOn(false);
	sensor_manager.unregisterListener( (SensorEventListener) gl_view );
    }
    
//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
// Private methods.

    private void showDialog(String title, String message, int _type) throws IOException
    {
    	AlertDialog.Builder dialog = new AlertDialog.Builder(this);
    	
        dialog.setTitle(title);
        
        // For type 1, nothing at all is shown once the marker file exists.
        if(_type == 1)
        {
	    
	    String outPath = AssetUtil.getExternalFilesDir_My(this);
	    
	    // The marker is written only from Rate It Now; Remind Me Later leaves it absent, so the
	    // next request shows the prompt again.
	    final File temp_rate = new File(outPath + "/rate_it");
	    
	    if (temp_rate.exists() == false)
            {
		dialog.setMessage(message);
		
		dialog.setNegativeButton("Remind Me Later", null);
		dialog.setPositiveButton("Rate It Now", new DialogInterface.OnClickListener()
		{
		    public void onClick(DialogInterface dialog, int whichButton)
		    {
			try
			{
			    // Only the file's existence is checked later; the single byte written is not read
			    // back.
			    temp_rate.createNewFile();
			    FileOutputStream temp_file = new FileOutputStream(temp_rate);
			    temp_file.write(1);
			    temp_file.close();
			}
			catch (IOException e)
			{
			    
			    e.printStackTrace();
			}
			
			// Builds a store URI from the package name saved in onCreate.
			String open_url = "market://details?id=" + package_name;
			Intent myIntent = new Intent(Intent.ACTION_VIEW);
			myIntent.setData(Uri.parse(open_url));
			startActivity(myIntent);
		    }
		});
		dialog.create();
		dialog.show();
	    }
        }
        else
        {    
       	    // Any type other than 1 gets an editable field prefilled with the message text.
       	    final EditText input = new EditText(this);
       	    dialog.setView(input);
            input.setText(message);
	    
	    dialog.setPositiveButton("Ok", new DialogInterface.OnClickListener()
	    {
	        public void onClick(DialogInterface dialog, int whichButton)
		{
		    ((MainGLSurfaceView)gl_view).SetPlayerName(input.getText().toString());
		}
	    });
	    
	    dialog.create();
            dialog.show();
        }
        System.gc();
    }
    
//------------------------------------------------------------------------------
//------------------------------------------------------------------------------
// BackgroundMusic methods.
    
    public static void playBackgroundMusic(byte[] play_buffer, boolean isLoop)
    {
    	// A null buffer is ignored rather than passed to the player.
    	if(play_buffer != null)
    	    background_music.playBackgroundMusic(play_buffer, isLoop);
    }
    
    public static void stopBackgroundMusic()
    {
    	// These music wrappers need onCreate to have set background_music.
    	background_music.stopBackgroundMusic();
    	
    }
    
    public static void resumeBackgroundMusic()
    {
    	background_music.resumeBackgroundMusic();
    	
    }
    
    public static void rewindBackgroundMusic()
    {
    	background_music.rewindBackgroundMusic();
    	
    }
    
    public static boolean isBackgroundMusicPlaying()
    {
    	return background_music.isBackgroundMusicPlaying();
    	
    }
    
    public static void setBackgroundVolume(float volume)
    {
    	background_music.setBackgroundVolume(volume);
    	
    }
    
    public static void end()
    {
    	background_music.end();
    	
    }

    @Override
    public void adWhirlGeneric()
    {
    }
    
//------------------------------------------------------------------------------
}
