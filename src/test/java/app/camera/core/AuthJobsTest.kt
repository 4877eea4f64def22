package app.camera.core

import android.app.Activity
import android.content.SharedPreferences
import appcheck.AppCheckState
import appcore.AppInstance
import auth.*
import authimpl.UserRecord
import authinternal.FactorResolver
import callbacks.ActivityCallback
import channels.Reply
import com.google.android.gms.tasks.*
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.T_2
import com.google.firebase.storage.*
import components.*
import credentials.AuthCredentialsProvider
import heartbeat.*
import inject.Provider
import io.flutter.plugins.firebase.auth.*
import io.flutter.plugins.localauth.b_2
import mfa.*
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.shadows.ShadowLooper
import platform.UserAgentSource
import platform.bridge.DelegatingAdapter
import tracking.ListenerRegistry
import java.util.concurrent.*

@RunWith(RobolectricTestRunner::class)
class AuthJobsTest {
    private fun app(name: String) = AppInstance.getInstanceByName(name)
    private val context = RuntimeEnvironment.getApplication()

    @Test fun f1_f2_deferredAuthOnceLazySetQueues() {
        val credentials = AuthCredentialsProvider()
        val component = DeferredComponent().apply { handler = CameraCallbackHandler(credentials, 0) }
        val auth = FirebaseAuth.getInstance(app("f1"))
        T_2(19, component, Provider { auth }).run()
        assertEquals(listOf(auth, 1, listOf(credentials.idTokenListener), 1),
            listOf(credentials.internalAuth, credentials.tokenCounter, auth.c_2, auth.x.listenerCount))
        assertThrows(IllegalStateException::class.java) { T_2(19, component, Provider { auth }).run() }
        val set = LazyValueSet()
        T_2(20, set, Provider { "a" }).run()
        assertNull(set.values)
        assertEquals(setOf("a"), set.get())
        T_2(20, set, Provider { "b" }).run()
        assertEquals(setOf("a", "b"), set.values)
    }

    @Test fun f3_resolveMultiFactorSignIn() {
        val user = UserRecord("f3")
        j_2.c["r"] = FactorResolver("f3", FactorResolver.Session("s"), user)
        j_2.d["totp"] = TotpFactorAssertion()
        j_2.d["other"] = object : FactorAssertion {}
        val replies = ArrayList<Any?>()
        fun resolve(vararg args: Any?) = CameraCallbackHandler(null, 0).resolveMultiFactorSignIn(arrayListOf(*args), Reply { replies += it })
        resolve("none", null, "totp")
        resolve("r", I_2().apply { a = "id"; b = "123" }, null)
        resolve("r", null, "totp")
        assertThrows(IllegalArgumentException::class.java) { resolve("r", null, "other") }
        ShadowLooper.idleMainLooper()
        assertEquals(listOf(listOf("Exception", "Resolver not found", null), listOf(user), listOf(user)), replies)
    }

    @Test fun f4_tokenToLinkSettingsCall() {
        val adapter = DelegatingAdapter(UserRecord("f4"), 0)
        val call = { (adapter.then(Tasks.forResult(TokenResult("token"))) as Task<*>).result }
        assertNull(call())
        FirebaseAuth.getInstance(app("f4")).i = "finish"
        assertEquals("finish", (call() as LinkSettings).setting)
    }

    @Test fun f5_createComponent() {
        val lookup = object : ComponentLookup {
            override fun get(type: Class<*>) = if (type == AppInstance::class.java) app("f5") else context
            override fun setOf(key: QualifiedKey) = hashSetOf(key)
            override fun getProvider(type: Class<*>) = Provider { type }
            override fun getQualified(key: QualifiedKey) = Executor(Runnable::run)
        }
        val beats = CameraCallbackHandler(QualifiedKey.unqualified(Executor::class.java), 6).createComponent(lookup) as HeartBeatController
        assertEquals(listOf(app("f5").persistenceKey(), setOf(QualifiedKey.unqualified(HeartBeatConsumer::class.java)), UserAgentSource::class.java),
            listOf(beats.persistenceKey, beats.consumers, beats.userAgent.get()))
        assertSame(app("f5"), (CameraCallbackHandler(StorageRegistrar(), 17).createComponent(lookup) as StorageRegistrar.Component).app)
    }

    @Test fun f6_removeStorageListenerEverywhere() {
        val listener = Any()
        val tasks = D_2().apply { c_2 = hashMapOf(listener to 1); b = ConcurrentLinkedQueue(listOf(listener)); d = w_2() }
        val registered = ListenerRegistry.instance.listeners.apply { add(listener) }
        T_2(1, tasks, listener).run()
        assertTrue((tasks.c_2 as Map<*, *>).isEmpty() && (tasks.b as Collection<*>).isEmpty() && registered.isEmpty())
    }

    @Test fun f7_loadStoredAppCheckToken() {
        val state = AppCheckState(context, app("f7"))
        val prefs = state.storage.preferences.get() as SharedPreferences
        val keys = listOf("TOKEN_TYPE", "APP_CHECK_TOKEN").map { "com.google.firebase.appcheck.$it" }
        val expiries = listOf("DEFAULT_APP_CHECK_TOKEN" to """{"token":"t","receivedAt":1,"expiresIn":2}""",
            "UNKNOWN_APP_CHECK_TOKEN" to "h.eyJleHAiOjJ9.s", "BAD" to "x").map { (type, token) ->
            prefs.edit().putString(keys[0], type).putString(keys[1], token).commit()
            val done = TaskCompletionSource<Void>()
            T_2(2, state, done).run()
            assertTrue(done.task.isSuccessful)
            state.cachedToken?.expiresAtMillis.also { state.cachedToken = null }
        }
        assertEquals(listOf(3L, 2000L, null), expiries)
        assertFalse(keys.any(prefs::contains))
    }

    @Test fun f8_signOutTeardownLocalAuthActivity() {
        val plugin = c().apply { streamCancellers += Runnable {} }
        c.Z[1] = 1
        val done = TaskCompletionSource<Void>()
        T_2(3, plugin, done).run()
        assertTrue(plugin.streamCancellers.isEmpty() && c.Z.isEmpty() && done.task.isSuccessful)
        val activity = Activity()
        var attached: Any? = null
        T_2(11, b_2().apply { Y = activity }, ActivityCallback { attached = it }).run()
        assertSame(activity, attached)
    }
}
