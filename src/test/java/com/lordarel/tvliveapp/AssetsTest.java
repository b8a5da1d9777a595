/*
 * Checks the two asset readers against the bundled test assets. copyAssetFile must reproduce an
 * asset byte for byte. getLiveData turns each listed asset into a group of name and url items, and
 * stops at the first asset that cannot be opened.
 */
package com.lordarel.tvliveapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AssetsTest {
    private final Context mApp = RuntimeEnvironment.getApplication();

    @Test
    public void copyAssetFileWritesTheAssetsBytes() throws Exception {
        File dest = new File(mApp.getFilesDir(), "copy.txt");
        ChannelManager.copyAssetFile(mApp, "全部港台.txt", dest.getPath());

        try (InputStream asset = mApp.getAssets().open("全部港台.txt")) {
            // Raw bytes are compared, so any change of charset or line endings during the copy
            // makes this fail.
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(dest.toPath()));
        }
    }

    @Test
    public void listsAreReadUpToAMissingAsset() {
        List<LiveChanelBeanV2> groups = FileUtils.getLiveData(mApp, new ArrayList<>(Arrays.asList(
                new LiveTxt("CCTV", "CCTV.txt"), new LiveTxt("none", "missing.txt"), new LiveTxt("港台", "全部港台.txt"))));

        // Three entries are listed but the second asset does not exist. Reading stops there, so
        // the third asset, which does exist, is never read, and only CCTV is returned.
        assertEquals(1, groups.size());
        assertEquals("CCTV", groups.get(0).name);
        List<String> lines = new ArrayList<>();
        for (LiveChanelBeanV2.ItemsBean item : groups.get(0).items) {
            lines.add(item.name + " " + item.url);
        }
        // Each item keeps the asset's order, with the name and url split out of one asset line.
        assertEquals(Arrays.asList("CCTV-1 http://live.example/cctv1.m3u8", "CCTV-2 http://live.example/cctv2.m3u8",
                "CCTV-5 http://live.example/cctv5.m3u8"), lines);
    }
}
