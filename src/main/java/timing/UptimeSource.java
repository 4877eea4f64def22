package timing;

/** The time since boot, for the event store's timestamps. */
public class UptimeSource {
}
