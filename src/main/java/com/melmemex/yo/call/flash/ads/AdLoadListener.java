/*
 * Two-method callback telling a caller whether an ad load succeeded or failed.
 */
package com.melmemex.yo.call.flash.ads;

/**
 * 广告是否加载完成接口
 */

public interface AdLoadListener {
    void onLoaded();

    void onFailure();
}
