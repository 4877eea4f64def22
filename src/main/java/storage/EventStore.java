package storage;

/** An event store: wall clock and uptime for timestamps, its limits, and the schema manager of its database. */
public class EventStore {
    public final runtime.ClockSource clock;
    public final timing.UptimeSource uptime;
    public final StoreConfig config;
    public final SchemaManager schemaManager;

    /**
     * Every dependency is passed in and kept as given; none is created here.
     */
    public EventStore(runtime.ClockSource clock, timing.UptimeSource uptime, StoreConfig config, SchemaManager schemaManager) {
        this.clock = clock;
        this.uptime = uptime;
        this.config = config;
        this.schemaManager = schemaManager;
    }
}
