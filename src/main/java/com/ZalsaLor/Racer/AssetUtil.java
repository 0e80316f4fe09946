/*
 * Copies files bundled in the app's assets out to a directory on external storage, and reads
 * assets as text. A file is copied either from one asset or rebuilt from numbered chunks:
 * extractSplitAsset counts the chunks with assetSize, falls back to extractAsset when there are
 * none, and joins them with copyData. Both extract paths skip copying when the existing output
 * file already has the asset's byte count, unless a replace is forced. The ToExternalStorage
 * wrappers fill in the folder from getExternalFilesDir_My. Failures are logged and returned as
 * false, 0 or null rather than thrown.
 */
package com.ZalsaLor.Racer;

import android.app.Activity;
import android.os.Environment;
import android.util.Log;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

//------------------------------------------------------------------------------

public class AssetUtil {


//------------------------------------------------------------------------------

    public static final String TAG = "AssetUtil";
    
//------------------------------------------------------------------------------

    public static String getExternalFilesDir_My(Activity activity){
	
		// Builds the path by string concatenation only and creates nothing; for package
		// com.ZalsaLor.Racer it ends in /Android/data/com.ZalsaLor.Racer/files under the external
		// storage root.
		return Environment.getExternalStorageDirectory() + "/Android/data/"
				+ activity.getApplication().getPackageName() + "/files"; 
    }

//------------------------------------------------------------------------------

    public static boolean extractAsset(Activity activity, String aOutPath, String aName, boolean aForceReplace)
    {
        // Stays true unless an IOException is caught below; the early exits return their own
        // values instead.
        boolean result = true;
        
        Log.d(TAG, "Checking asset: \"" + aName + "\"; output path: \"" + aOutPath + "\"");
        
        File dirs = new File(aOutPath);
        if (!dirs.exists())
        {
            try
            {
                // Only a SecurityException ends the call here; if mkdirs just returns false the
                // method carries on, and opening the output file later throws an IOException,
                // which gives false.
                dirs.mkdirs();
            }
            catch (SecurityException se)
            {
                Log.e(TAG, "Error creating \"" + aOutPath + "\", " + se);
                return false;
            }
        }
        
        String outFile = aOutPath + "/" + aName;
        File file = new File(outFile);
        try
        {
            // The asset is opened before the size check because its available() count serves as
            // the asset size; a missing asset throws here and the method returns false.
            InputStream in = activity.getAssets().open(aName);
            if (!aForceReplace)
            {
                if (file.exists())
                {
                    long assetSize = in.available();
                    long fileSize = file.length();
                    // Equal sizes count as an up-to-date copy: a 2048-byte asset over a 2048-byte
                    // file returns true with no copy, while a 1000-byte file is overwritten.
                    // Contents are not compared.
                    if (assetSize == fileSize)
                    {
                        Log.d(TAG, "....File already exists and has the same size: " + fileSize);
                        in.close();
                        return true;
                    }
                    else
                        Log.d(TAG, "....Replacing: old size: " + fileSize + " new size: " + assetSize);
                }
                else
                    Log.d(TAG, "....File does not exist yet, must be extracted: \"" + outFile + "\"");
            }
            
            // FileOutputStream truncates an existing file, so a forced or size-mismatched replace
            // rewrites it from the first byte.
            OutputStream out = new FileOutputStream(file);
            copyData(in, out);
            in.close();
            out.flush();
            out.close();
            
        }
        catch (IOException e)
        {
            result = false;
            Log.e(TAG, "......Error extracting resource to '" + outFile + "', " + e);
        }
        
        return result;
    }
    
//------------------------------------------------------------------------------

    public static void copyData(InputStream in, OutputStream out) throws IOException
    {
        // Copies in 1024-byte blocks until read returns -1, writing only the count actually read,
        // so a 2500-byte stream goes out as 1024, 1024 and 452. Neither stream is closed here; the
        // caller owns both.
        byte[] buffer = new byte[1024];
        int read;
        
        while ((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
        buffer = null;
    }

//------------------------------------------------------------------------------

    public static boolean extractAssetToExternalStorage(Activity activity, String aName, boolean aForceReplace)
    {
        String outPath = getExternalFilesDir_My(activity);
        return extractAsset(activity, outPath, aName, aForceReplace);
    }

//------------------------------------------------------------------------------
/**
 * Generates path to a given chunk. 
 * @param aName Base asset name
 * @param aIndex Index of chunk, 0-based
 * @return Generated name
 * @throws Exception 
 */

    private static String chunkName(String aName, int aIndex) throws Exception
    {
        // Chunk suffixes are 1-based: index 0 of data.xvpq gives data.xvpq.1, and index 1 gives
        // data.xvpq.2.
        return aName + "." + (aIndex+1);
    }

//------------------------------------------------------------------------------

    public static long assetSize(Activity activity, String aName)
    {
        // Returns 0 both for an empty asset and for one that cannot be opened, because the
        // IOException is swallowed; callers treat any size above 0 as present.
        long size = 0;
        try
        {
            InputStream in = activity.getAssets().open(aName);
            if (in != null)
            {
                size = in.available();
                in.close();
            }
        }
        catch (IOException e){}
        return size;
    }

//------------------------------------------------------------------------------
/**
 * Checks if the asset exists.
 * It may exist as an embedded asset, or as split chunks, or both.
 * @param aName Base name for the asset
 * @return <b>true</b> if either original asset, or the chunk #1 exists, <b>false</b> otherwise
 */

    public static boolean splitAssetExists(Activity activity, String aName)
    {
        try
        {
            // assetSize never throws for a missing asset, so the catch below only covers the
            // Exception that chunkName declares.
            if (assetSize(activity, aName) > 0)
                return true;
            return (assetSize(activity, chunkName(aName, 0)) > 0);
        }
        catch (Exception e){}
        
        return false;
    }

//------------------------------------------------------------------------------

    public static boolean extractSplitAsset(Activity activity, String aOutPath, String aName, boolean aForceReplace)
    {
        boolean result = true;
        
        Log.d(TAG, "Extract multi-chunk asset: " + aName);
        
        File outFile = new File(aOutPath + "/" + aName);
        
        try
        {
            File dirs = new File(aOutPath);
            if (!dirs.exists())
            {
                try
                {
                    dirs.mkdirs();
                }
                catch (SecurityException se)
                {
                    Log.e(TAG, "Error creating \"" + aOutPath + "\"", se);
                    return false;
                }
            }
            
            // For example, with .1 at 100 bytes, .2 at 50 and no .3, numParts ends at 2 and
            // totalSize at 150; a .4 after that gap is never looked at.
            long totalSize = 0;
            int numParts = 0;
            
            // Count number of consecutive, non-empty chunks
            
            while (true)
            {
                String chunkName = chunkName(aName, numParts);
                long size = assetSize(activity, chunkName);
                if (size <= 0)
                    break;
                
                numParts++;
                totalSize += size;
            }
            
            Log.d(TAG, "....Asset has " + numParts + " chunks, total size=" + totalSize + " bytes");
            
            // If only a non-split asset exists, just extract it
            
            if (numParts == 0)
            {
                // With no chunks, the plain asset goes to extractAsset with the same folder and
                // flag; if it is absent too, the result is false.
                if (assetSize(activity, aName) > 0)
                    return extractAsset(activity, aOutPath, aName, aForceReplace);
                
                return false;
            }
            
            // Check if output file already exists
            
            if (!aForceReplace)
            {
                // File.length() is 0 for a missing file and totalSize is above 0 here, so a
                // missing output never counts as up to date; only the byte total is compared.
                if (outFile.length() == totalSize)
                {
                    Log.d(TAG, "....File already exists and has the same size: " + totalSize);
                    return true;
                }
            }
            
            Log.d(TAG, "....Concatenating the chunks...");
            
            OutputStream out = new FileOutputStream(outFile);
            
            // Chunks are appended in index order to one output stream, so the file is rebuilt as
            // .1, then .2, and so on.
            for (int i = 0; i < numParts; i++)
            {
                String chunkName = chunkName(aName, i);
                Log.d(TAG, "....Chunk #" + i + ": " + chunkName);
                InputStream in = activity.getAssets().open(chunkName);
                
                copyData(in, out);
                in.close();
            }
            
            out.flush();
            out.close();
            
            Log.d(TAG, "....Success!");
        }
        catch (IOException e)
        {
            result = false;
            Log.e(TAG, "....I/O error extracting split resource to '" + outFile + "', " + e);
        }
        catch (Exception e)
        {
            result = false;
            Log.e(TAG, "....Error extracting split resource to '" + outFile + "', " + e);
        }
        
        return result;
    }

//------------------------------------------------------------------------------

    public static boolean extractSplitAssetToExternalStorage(Activity activity, String aName, boolean aForceReplace)
    {
        String outPath = getExternalFilesDir_My(activity);
        return extractSplitAsset(activity, outPath, aName, aForceReplace);
    }

//------------------------------------------------------------------------------

    public static String getAssetAsString(Activity activity, String aName, String aCharEncoding)
    {
        String result = null;
        
        try
        {
            InputStream in = activity.getAssets().open(aName);
            if (in == null)
                Log.e(TAG, "....Failed to open asset: '" + aName + "'");
            else
            {
                // Reads all available() bytes, however many read() calls that takes. The method
                // returns null when the asset is empty, unreadable or in an unknown encoding.
                int size = in.available();
                if (size <= 0)
                    Log.d(TAG, "....Asset is empty: '" + aName + "'");
                else
                {
                    byte[] data = new byte[size];
                    // readFully blocks until size bytes have arrived, or throws EOFException if
                    // the stream ends first, which leaves result null.
                    new DataInputStream(in).readFully(data, 0, size);
                    // An unsupported encoding name throws UnsupportedEncodingException, an
                    // IOException, so it is logged by the first catch.
                    result = new String(data, aCharEncoding);
                }
                in.close();
            }
        }
        catch (IOException e)
        {
            Log.e(TAG, "....I/O error reading asset: '" + aName + "', " + e);
        }
        catch (Exception e)
        {
            Log.e(TAG, "....Error reading asset: '" + aName + "', " + e);
        }
       
        return result;
    }

//------------------------------------------------------------------------------

    public static String getAssetAsString(Activity activity, String aName)
    {
        // Same as the three-argument form with UTF-8 decoding, so it also returns null for empty
        // or unreadable assets.
        return getAssetAsString(activity, aName, "UTF-8");
    }

//------------------------------------------------------------------------------

} // class AssetUtil

//------------------------------------------------------------------------------
