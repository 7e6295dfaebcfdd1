package com.melmemex.yo.call.flash.util;

import android.Manifest;

import com.melmemex.yo.call.flash.R;

import java.util.List;

public class PermissionRequester {
    /**
     * Requests camera, storage and contacts together. The callback runs only on success; a denial
     * reports nothing to the caller.
     */
    public static void requestPermissions(androidx.fragment.app.d_2 fragment, final PermissionCallback callback) {
        c.f.a.h.f_2 request = c.f.a.b_2.a(fragment)
                .b(Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.READ_CONTACTS);

        request.e(new c.f.a.f.b_2() {
            @Override
            public void a(c.f.a.h.c_2 rationale, List<String> denyList, boolean alwaysDeniedPermission) {
                rationale.a(denyList,
                        fragment.getString(R.string.permission_title),
                        fragment.getString(R.string.get_it));
            }
        });

        request.f(new c.f.a.f.c_2() {
            @Override
            public void a(c.f.a.h.d_2 doNotAsk, List<String> denyList) {
                doNotAsk.a(denyList,
                        fragment.getString(R.string.permission_setting_tip),
                        fragment.getString(R.string.get_it));
            }
        });

        request.g(new c.f.a.f.d_2() {
            @Override
            public void a(boolean success, List<String> allowedList, List<String> deniedList) {
                // A false success is dropped, and the allowed and denied lists are not inspected.
                if (success) {
                    callback.onGranted();
                }
            }
        });
    }

    public interface PermissionCallback {
        void onGranted();
    }
}
