package com.melmemex.yo.call.flash.util;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.Build;

public class FlashlightController {

    Context context;
    boolean blinking = true;
    // Below API 23, the camera that turnOn opened, kept until turnOff releases it.
    Camera camera;

    static FlashlightController instance;
    /**
     * Keeps the first caller's context, which the blink thread uses.
     */
    public static FlashlightController getInstance(Context context) {
        if (instance == null) {
            synchronized (FlashlightController.class) {
                if (instance == null) {
                    instance = new FlashlightController(context);
                }
            }
        }

        return instance;
    }

    public FlashlightController(Context context) {
        this.context = context;
    }

    /**
     * On API 23 and up, turns off torch mode on the first camera id; older devices use the legacy
     * Camera that turnOn opened, or open one, and release it. Any error, including no camera, is
     * printed and ignored.
     */
    public void turnOff(Context context) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                String cameraId = cameraManager.getCameraIdList()[0];
                cameraManager.setTorchMode(cameraId, false);
            } else {
                Camera mCamera = camera != null ? camera : Camera.open();
                Camera.Parameters mParameters = mCamera.getParameters();
                mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                mCamera.setParameters(mParameters);
                mCamera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The blink thread returns at its next check of the flag, after finishing its current sleep.
     */
    public void stopBlinking(Context context) {
        this.blinking = false;
        turnOff(context);
    }

    /**
     * Each call starts a new thread, so two calls run two loops at once. One cycle is a 400 ms
     * pause, two 200/200 ms flashes, then a 300/300 ms flash, 1800 ms in all.
     */
    public void startBlinking() {
        this.blinking = true;

        Thread thread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    // two short flashes followed by one longer flash, repeated
                    while (blinking) {
                        sleep(400L);
                        for (int i=0; i<2; i++) {
                            if (!blinking) return;
                            turnOn(context);
                            sleep(200L);
                            turnOff(context);
                            sleep(200L);
                        }

                        if (!blinking) return;
                        turnOn(context);
                        sleep(300L);
                        turnOff(context);
                        sleep(300L);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };

        thread.start();
    }

    public void turnOn(Context context) {
        try {
            /* Get the CameraManager. */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
                String cameraId = cameraManager.getCameraIdList()[0];
                cameraManager.setTorchMode(cameraId, true);
            } else {
                if (camera == null) camera = Camera.open();
                Camera mCamera = camera;
                Camera.Parameters mCameraParameters = mCamera.getParameters();
                mCameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(mCameraParameters);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A torch that fails ends the blink loop at its next check. Success leaves the flag
            // alone, so a stopBlinking during a flash still holds.
            blinking = false;
        }
    }
}
