package cameradevice;

import android.hardware.camera2.CameraDevice;

/** The camera device from API 28 on, where sessions take their own executor and no handler is needed. */
public class CameraDeviceApi28 extends CameraDeviceBase {
    public CameraDeviceApi28(CameraDevice device, wiring.SelectorProvider handlerProvider) {
        // The provider is passed on to the base, though this level does not need it.
        super(device, handlerProvider);
    }
}
