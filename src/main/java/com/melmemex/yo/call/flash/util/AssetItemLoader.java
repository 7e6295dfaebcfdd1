/*
 * Builds ParcelableContact items that pair an image asset with its video asset, with the image
 * name in the phone field and the video name in the note field. Names come from AssetFiles, and
 * PathUtil.toVideoName maps each image to its video. loadAssetItems keeps only images that have a
 * video. The single-item and prefix loaders keep an image even without one, leaving note unset.
 */
package com.melmemex.yo.call.flash.util;

import android.content.Context;
import android.text.TextUtils;

import com.melmemex.yo.call.flash.c.ParcelableContact;

import java.util.ArrayList;
import java.util.List;

public class AssetItemLoader {
    public static List<ParcelableContact> loadAssetItems(Context context) {
        if (context == null) {
            return null;
        }

        List<ParcelableContact> items = new ArrayList<>();

        String videoName;
        String[] imageAssets = AssetFiles.listImageAssets(context);
        String[] videoAssets = AssetFiles.listVideoAssets(context);
        // No images gives null, while images without videos are only skipped, which can give an
        // empty list.
        if (imageAssets == null || imageAssets.length < 1) {
            return null;
        }

        for (String imageName : imageAssets) {
            ParcelableContact assetItem = new ParcelableContact();
            assetItem.setPhone(imageName);//image name

            videoName = PathUtil.toVideoName(imageName);
            // Example: "00001.jpg" maps to "00001.mp4", and the item is kept only if that exact
            // name is among the video assets.
            if ((!TextUtils.isEmpty(videoName)) && PathUtil.containsName(videoAssets, videoName)) {
                assetItem.setNote(videoName);
                items.add(assetItem);
            }

        }

        return items;
    }

    public static List<ParcelableContact> loadAssetItemsByPrefix(Context context, String prefix, int amount) {
        List<ParcelableContact> items = new ArrayList<>();

        String[] imageAssets = AssetFiles.listImageAssets(context);
        if (imageAssets == null || imageAssets.length < 1) {
            return null;
        }

        int count = 0;
        for (String imageName : imageAssets) {
            if (imageName.startsWith(prefix)) {
                count++;
                items.add(loadAssetItem(context, imageName));
                // The check follows the add, so an amount of 0 or less still returns the first
                // matching image.
                if (count >= amount) {
                    break;
                }
            }
        }

        return items;
    }

    public static ParcelableContact loadAssetItem(Context context, String imageName) {
        // An empty or null name falls back to the saved dialer picture name, which Prefs defaults
        // to "00002.jpg".
        if (TextUtils.isEmpty(imageName)) {
            imageName = Prefs.getDialerPicPath(context);
        }

        ParcelableContact assetItem = new ParcelableContact();
        String videoName;
        assetItem.setPhone(imageName);//image name
        String[] videoAssets = AssetFiles.listVideoAssets(context);
        videoName = PathUtil.toVideoName(imageName);
        if ((!TextUtils.isEmpty(videoName)) && PathUtil.containsName(videoAssets, videoName)) {
            assetItem.setNote(videoName);
        }

        return assetItem;
    }


}
