// Stand-in for the camera library's quirk marking devices whose reported display size is too small.
package androidx.camera.camera2.internal.compat.quirk;

public class SmallDisplaySizeQuirk {
}
