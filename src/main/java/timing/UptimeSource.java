package timing;

public class UptimeSource {
    public long getTime() {
        return android.os.SystemClock.uptimeMillis();
    }
}
