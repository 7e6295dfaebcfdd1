/*
 * Turns asset names into full asset URLs or content URIs by adding prefixes from MediaTypes. It
 * also maps an image name to its video name and tests whether a name is in an array.
 */
package com.melmemex.yo.call.flash.util;

import java.util.Arrays;
import java.util.List;

public class PathUtil {
    public static String toAssetUrl(String name) {
        StringBuffer buffer = new StringBuffer(MediaTypes.assetUrlPrefix);
        buffer.append(name);
        return buffer.toString();
    }

    public static String toContentUri(String name) {
        StringBuffer buffer = new StringBuffer(MediaTypes.contentUriPrefix);
        buffer.append(name);

        return buffer.toString();
    }

    //imageName e.g. "00000.png" -> "videoName" e.g. "00000.mp4"
    public static String toVideoName(String imageName) {
        String ext;
        String videoName;
        if (imageName.indexOf(MediaTypes.jpgExtension) != -1) {
            ext = MediaTypes.jpgExtension;
        } else if (imageName.indexOf(MediaTypes.pngExtension) != -1) {
            ext = MediaTypes.pngExtension;
        } else {
            return "";
        }

        // replace swaps every occurrence, so "jpg_01.jpg" becomes "mp4_01.mp4". jpg is checked
        // before png, so a name containing both uses jpg.
        videoName = imageName.replace(ext, MediaTypes.mp4Extension);

        return videoName;
    }

    public static boolean containsName(String[] names, String name) {
        List<String> list = Arrays.asList(names);
        // Exact, case-sensitive comparison by equals.
        if (list.indexOf(name) != -1) {
            return true;
        }

        return false;
    }
}
