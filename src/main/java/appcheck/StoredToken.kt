package appcheck

import android.util.Base64
import org.json.JSONObject

/** An App Check token and when it expires; the parsers give null for a malformed token. */
class StoredToken(val token: String, val expiresAtMillis: Long) {
    companion object {
        /** A token saved as JSON: token, receivedAt and expiresIn (milliseconds). */
        fun parseDefault(json: String): StoredToken? = runCatching {
            val saved = JSONObject(json)
            // Expiry is receivedAt plus expiresIn, e.g. 1000 + 3600000 gives 3601000.
            StoredToken(saved.getString("token"), saved.getLong("receivedAt") + saved.getLong("expiresIn"))
        }.getOrNull()

        /** A raw JWT: its payload's exp claim (seconds) is the expiry. */
        fun parseUnknown(raw: String): StoredToken? = runCatching {
            // A token without a second dot part throws here, and the parser returns null.
            val payload = String(Base64.decode(raw.split('.')[1], Base64.URL_SAFE))
            // Seconds to milliseconds: an exp of 1700 becomes 1700000.
            StoredToken(raw, JSONObject(payload).getLong("exp") * 1000)
        }.getOrNull()
    }
}

enum class StoredTokenType { DEFAULT_APP_CHECK_TOKEN, UNKNOWN_APP_CHECK_TOKEN }
