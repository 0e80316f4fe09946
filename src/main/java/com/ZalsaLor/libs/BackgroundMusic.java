package com.ZalsaLor.libs;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

//------------------------------------------------------------------------------
// Plays the game's background tune with Android's MediaPlayer. The engine hands the tune over as
// bytes, so it is written to a file in the application folder and played from there.

public class BackgroundMusic
{

//------------------------------------------------------------------------------

    public static final String TAG = "BackgroundMusic";

//------------------------------------------------------------------------------
// Private parameters.

    private String music_path;
    private MediaPlayer media_player;
    private boolean is_stopped;
    private float volume = 1.0f;

//------------------------------------------------------------------------------
// Constructor.

    public BackgroundMusic(Context context, String _app_path)
    {
        // Every tune goes to this one fixed file, so a new tune overwrites the last one on disk.
        music_path = _app_path + "/background_music";
    }

//------------------------------------------------------------------------------

    public void playBackgroundMusic(byte[] play_buffer, boolean isLoop)
    {
        // A new tune replaces the one playing.
        end();
        
        try
        {
            // MediaPlayer here reads from a path, not from bytes, so the whole buffer must be
            // written and closed before setDataSource.
            FileOutputStream out = new FileOutputStream(music_path);
            out.write(play_buffer);
            out.close();
            
            media_player = new MediaPlayer();
            media_player.setDataSource(music_path);
            media_player.setLooping(isLoop);
            // The volume field keeps the last setting, so a new tune starts at that volume, not at
            // full.
            media_player.setVolume(volume, volume);
            // prepare() is the blocking form and must finish before start().
            media_player.prepare();
            media_player.start();
        }
        catch (IOException e)
        {
            Log.e(TAG, "Error playing background music, " + e);
            // Only an IOException lands here. The half-built player is released, so
            // isBackgroundMusicPlaying reports false.
            end();
        }
    }
    
    // Stop halts the tune where it is, so that resume continues it.
    public void stopBackgroundMusic()
    {
        // A tune that is not playing is left alone, so resume cannot start it.
        if (media_player != null && media_player.isPlaying())
        {
            media_player.pause();
            is_stopped = true;
        }
    }
    
    // Only a tune that stop halted plays again.
    public void resumeBackgroundMusic()
    {
        if (media_player != null && is_stopped)
        {
            media_player.start();
            is_stopped = false;
        }
    }
    
    public void rewindBackgroundMusic()
    {
        if (media_player != null)
            media_player.seekTo(0);
    }
    
    public boolean isBackgroundMusicPlaying()
    {
        return media_player != null && media_player.isPlaying();
    }
    
    public void setBackgroundVolume(float _volume)
    {
        // The volume is kept even with no player, for the next tune.
        volume = _volume;
        if (media_player != null)
            media_player.setVolume(volume, volume);
    }
    
    public void end()
    {
        if (media_player != null)
        {
            media_player.release();
            // Set to null after release, because every method checks for null before touching the
            // player.
            media_player = null;
        }
        // A stop from the previous tune must not let resume restart the next one.
        is_stopped = false;
    }
    
//------------------------------------------------------------------------------
}
