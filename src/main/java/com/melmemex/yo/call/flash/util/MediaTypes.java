/*
 * Shared string constants: file extensions without dots, used for name matching, and the prefixes
 * that PathUtil puts before asset names.
 */
package com.melmemex.yo.call.flash.util;

public class MediaTypes {
    public static String pngExtension = "png";
    public static String jpgExtension = "jpg";
    public static String mp4Extension = "mp4";
    public static String assetUrlPrefix = "file:///android_asset/";
    public static String contentUriPrefix = "content://com.melmemex.yo.call.flash/";
}
