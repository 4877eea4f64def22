/*
 * Checks that a CameraIdentifier, built from an ordered list of camera ids and an optional
 * CompatId, behaves as a value: equality, hash, string form and its single-id accessor.
 */
package app.camera.core

import core.CompatId
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CameraIdentifierTest {
    /**
     * The compatId defaults to "X", so every identifier carries one unless the caller passes null
     * explicitly.
     */
    private fun id(vararg ids: String, compatId: String? = "X") = CameraIdentifier(arrayListOf(*ids), compatId?.let { CompatId(it) })

    @Test
    fun orderedNonEmptyIdListWithCompatId() {
        assertEquals(id("a", "b"), id("a", "b"))
        assertEquals(id("a", "b").hashCode(), id("a", "b").hashCode())
        assertNotEquals(id("a", "b"), id("b", "a"))
        assertNotEquals(id("a", "b"), id("a", "b", compatId = null))
        assertEquals("CameraIdentifier{cameraIds=a,b, compatId=X}", id("a", "b").toString())
        // Without a compatId the string form leaves out the compatId part altogether.
        assertEquals("CameraIdentifier{cameraIds=0}", id("0", compatId = null).toString())
        assertEquals("0", id("0").internalId)
        // internalId needs exactly one camera id: two ids throw IllegalStateException, and an
        // empty list already fails when the identifier is built.
        assertThrows(IllegalStateException::class.java) { id("a", "b").internalId }
        assertThrows(IllegalArgumentException::class.java) { id() }
    }
}
