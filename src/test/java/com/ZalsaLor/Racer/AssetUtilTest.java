/*
 * Checks the asset-copy rules against the files that starting the activity already wrote to its
 * external files folder. A copy of the same size is kept unless the copy is forced, while a copy
 * of another size is replaced. Split names fall back to the plain asset, and a missing asset gives
 * false or null. Each check compares bytes on disk with bytes read from the source assets.
 */
package com.ZalsaLor.Racer;

import static com.ZalsaLor.Racer.GameStartTest.asset;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

// The asset rules that the start rests on, through AssetUtil with the game's activity.
@RunWith(RobolectricTestRunner.class)
public class AssetUtilTest
{
    private MainActivity activity;
    private String outPath;

    @Before
    public void startGame()
    {
        // setup() runs create, start and resume, so extraction has already happened and every test
        // starts from extracted files, not an empty folder.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        outPath = AssetUtil.getExternalFilesDir_My(activity);
    }

    /**
     * Bytes of one letter at the asset's length make a file whose size matches but whose content
     * does not, which shows whether size alone decides to skip the copy.
     */
    private static byte[] filled(int size)
    {
        byte[] data = new byte[size];
        Arrays.fill(data, (byte) 'x');
        return data;
    }

    private byte[] extracted(String name) throws Exception
    {
        return Files.readAllBytes(new File(outPath, name).toPath());
    }

    private void write(String name, byte[] data) throws Exception
    {
        Files.write(new File(outPath, name).toPath(), data);
    }

    @Test
    public void onlyAFileOfAnotherSizeIsReplacedUnlessForced() throws Exception
    {
        byte[] texts = asset("texts_en.xvml");
        write("texts_en.xvml", filled(texts.length));
        // The planted copy has the asset's length, so an unforced call keeps it; the forced call
        // after the check overwrites it with the real asset.
        assertTrue(AssetUtil.extractAssetToExternalStorage(activity, "texts_en.xvml", false));
        assertArrayEquals(filled(texts.length), extracted("texts_en.xvml"));
        assertTrue(AssetUtil.extractAssetToExternalStorage(activity, "texts_en.xvml", true));
        assertArrayEquals(texts, extracted("texts_en.xvml"));
        // A three-byte file differs in size from the real texts, so even an unforced call replaces
        // it.
        write("texts_en.xvml", filled(3));
        assertTrue(AssetUtil.extractAssetToExternalStorage(activity, "texts_en.xvml", false));
        assertArrayEquals(texts, extracted("texts_en.xvml"));

        // The expected data comes from the copy the start wrote, because the split asset on disk
        // is its numbered pieces joined.
        byte[] data = extracted("data.xvpq");
        write("data.xvpq", filled(data.length));
        assertTrue(AssetUtil.extractSplitAssetToExternalStorage(activity, "data.xvpq", false));
        assertArrayEquals(filled(data.length), extracted("data.xvpq"));
        write("data.xvpq", filled(3));
        assertTrue(AssetUtil.extractSplitAssetToExternalStorage(activity, "data.xvpq", false));
        assertArrayEquals(data, extracted("data.xvpq"));
    }

    @Test
    public void splitAssetsFallBackToThePlainAsset() throws Exception
    {
        String folder = outPath + "/split";
        assertTrue(AssetUtil.extractSplitAsset(activity, folder, "texts_ru.xvml", false));
        assertArrayEquals(asset("texts_ru.xvml"), Files.readAllBytes(new File(folder, "texts_ru.xvml").toPath()));
        // No asset of this name exists in any form, so the call reports false.
        assertFalse(AssetUtil.extractSplitAsset(activity, folder, "missing.xvpq", false));

        assertTrue(AssetUtil.splitAssetExists(activity, "data.xvpq"));
        assertTrue(AssetUtil.splitAssetExists(activity, "texts_ru.xvml"));
        assertFalse(AssetUtil.splitAssetExists(activity, "missing.xvpq"));
    }

    @Test
    public void assetsReadAsText() throws Exception
    {
        assertEquals(new String(asset("texts_ru.xvml"), StandardCharsets.UTF_8), AssetUtil.getAssetAsString(activity, "texts_ru.xvml"));
        // A missing asset yields null rather than throwing.
        assertNull(AssetUtil.getAssetAsString(activity, "missing.xvml"));
    }
}
