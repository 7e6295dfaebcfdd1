/*
 * Asks at runtime for the camera, storage and contacts permissions through the PermissionX
 * library. Denials first bring a rationale dialog. Permissions refused for good bring a dialog
 * that points the user to settings. Both dialogs take their text from string resources. The
 * callback is reached only when every permission is granted, and it has no failure method, so any
 * refusal ends silently.
 */
package com.melmemex.yo.call.flash.util;

import android.Manifest;

import com.melmemex.yo.call.flash.R;

import java.util.List;

public class PermissionRequester {
    public static void requestPermissions(androidx.fragment.app.FragmentActivity activity, final PermissionCallback callback) {
        com.permissionx.guolindev.request.PermissionBuilder request = com.permissionx.guolindev.PermissionX.init(activity)
                .permissions(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_CONTACTS);

        request.onExplainRequestReason(new com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam() {
            @Override
            public void onExplainReason(com.permissionx.guolindev.request.ExplainScope scope, List<String> denyList, boolean alwaysDeniedPermission) {
                scope.showRequestReasonDialog(denyList,
                        activity.getString(R.string.permission_title),
                        activity.getString(R.string.get_it));
            }
        });

        request.onForwardToSettings(new com.permissionx.guolindev.callback.ForwardToSettingsCallback() {
            @Override
            public void onForwardToSettings(com.permissionx.guolindev.request.ForwardScope scope, List<String> denyList) {
                scope.showForwardToSettingsDialog(denyList,
                        activity.getString(R.string.permission_setting_tip),
                        activity.getString(R.string.get_it));
            }
        });

        request.request(new com.permissionx.guolindev.callback.RequestCallback() {
            @Override
            public void onResult(boolean success, List<String> allowedList, List<String> deniedList) {
                // success is true only when all four permissions were allowed; otherwise nothing
                // is called.
                if (success) {
                    callback.onGranted();
                }
            }
        });
    }

    /**
     * Callers implement this to go on once all the requested permissions are held.
     */
    public interface PermissionCallback {
        void onGranted();
    }
}
