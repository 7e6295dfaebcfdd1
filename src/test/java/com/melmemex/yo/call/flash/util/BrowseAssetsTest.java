/*
 * Reads styles from the packaged assets through AssetItemLoader and checks the paired video names,
 * then checks PathUtil's name mapping. Each category code names files NNN00, NNN01 and NNN02. The
 * 00 and 02 files have a matching mp4 held in the style's note, and the 01 file has none.
 */
package com.melmemex.yo.call.flash.util;

import android.app.Application;

import com.melmemex.yo.call.flash.c.Category;
import com.melmemex.yo.call.flash.c.ParcelableContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Styles read from the shipped assets (NNN00/01/02.jpg per category, NNN00 and NNN02 with a video), and PathUtil's
 * name mapping.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseAssetsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void prefixLoadTakesUpToAmountAndPairsVideos() {
        for (Category category : Category.values()) {
            String code = category.getCode();
            // The first three styles of each code come out in file order. Only 00 and 02 find a
            // video, so the 01 style's note stays null.
            List<ParcelableContact> three = AssetItemLoader.loadAssetItemsByPrefix(app, code, 3);
            assertEquals(3, three.size());
            assertEquals(code + "00.mp4", three.get(0).getNote());
            assertEquals(code + "01.jpg", three.get(1).getPhone());
            assertNull(three.get(1).getNote());
            assertEquals(code + "02.mp4", three.get(2).getNote());
        }
        // The amount limits the list: the prefix "00" covers more than two files, yet only two
        // come back.
        assertEquals(2, AssetItemLoader.loadAssetItemsByPrefix(app, "00", 2).size());

        ParcelableContact saved = AssetItemLoader.loadAssetItem(app, "");
        // A single loaded style pairs its jpg with the mp4 of the same number.
        assertEquals("00002.jpg", saved.getPhone());
        assertEquals("00002.mp4", saved.getNote());
    }

    @Test
    public void pathUtilMapsNames() {
        // The picture's extension, jpg or png, is replaced by .mp4. splash_video.mp4 gets no video
        // name.
        assertEquals("00100.mp4", PathUtil.toVideoName("00100.jpg"));
        assertEquals("00100.mp4", PathUtil.toVideoName("00100.png"));
        assertEquals("", PathUtil.toVideoName("splash_video.mp4"));
        // containsName needs an exact element: "0100.mp4" is the end of "00100.mp4" but does not
        // count.
        assertTrue(PathUtil.containsName(new String[]{"00000.mp4", "00100.mp4"}, "00100.mp4"));
        assertFalse(PathUtil.containsName(new String[]{"00000.mp4", "00100.mp4"}, "0100.mp4"));
    }
}
