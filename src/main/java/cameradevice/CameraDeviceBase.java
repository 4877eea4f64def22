package cameradevice;

import android.hardware.camera2.CameraDevice;

/** A camera device behind the compat layer; before API 28 its callbacks go to the provided handler. */
public class CameraDeviceBase {
    public final CameraDevice device;
    public final wiring.SelectorProvider handlerProvider;

    public CameraDeviceBase(CameraDevice device, wiring.SelectorProvider handlerProvider) {
        this.device = device;
        // Both fields are final, so a device stays bound to one platform device and provider.
        this.handlerProvider = handlerProvider;
    }
}
