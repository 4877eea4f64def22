package heartbeat

import android.content.Context
import inject.Provider
import java.util.concurrent.Executor

/** Records the app's daily heart beats under [persistenceKey] for [consumers]. */
class HeartBeatController(
    val context: Context,
    val persistenceKey: String,
    val consumers: Set<*>,
    val userAgent: Provider,
    val executor: Executor,
)

/** A component that sends heart beats. */
interface HeartBeatConsumer
