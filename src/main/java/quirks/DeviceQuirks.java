package quirks;

import java.util.ArrayList;
import java.util.List;

/** The quirks that apply to this device, found by class; null when the quirk does not apply. */
public final class DeviceQuirks {
    public static final DeviceQuirks ALL = new DeviceQuirks();

    // No quirk stand-in here matches a device, so the list stays empty.
    private final List<Object> quirks = new ArrayList<>();

    public Object get(Class type) {
        for (Object quirk : quirks) {
            // isInstance also matches subclasses. The first match wins, and no match gives null.
            if (type.isInstance(quirk)) {
                return quirk;
            }
        }
        return null;
    }
}
