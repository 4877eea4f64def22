/*
 * Identifies a camera by a non-empty list of camera ID strings and an optional compat ID, and
 * compares by both. The constructor rejects an empty list, and internalId only works when the list
 * holds exactly one ID.
 */
package app.camera.core

import checks.Preconditions
import collections.CollectionUtils
import core.CompatId
import java.util.ArrayList

class CameraIdentifier(val cameraIds: ArrayList<String>, val compatId: CompatId?) {
    init {
        Preconditions.checkArgument("Camera ID set cannot be empty.", cameraIds.isNotEmpty())
    }

    /**
     * Any list size other than one fails checkState instead of returning a value.
     */
    val internalId: String?
        get() {
            Preconditions.checkState(
                "getInternalId() is only available for single-camera identifiers.",
                cameraIds.size == 1
            )
            return CollectionUtils.single(cameraIds) as String?
        }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // List comparison keeps order, so [a, b] and [b, a] are unequal identifiers.
        return other is CameraIdentifier && cameraIds == other.cameraIds && compatId == other.compatId
    }

    override fun hashCode(): Int {
        return (cameraIds.hashCode() * 31) + (if (compatId != null) compatId.hashCode() else 0)
    }

    override fun toString(): String {
        return "CameraIdentifier{cameraIds=" + CollectionUtils.joinToString(
            cameraIds,
            ",",
            null,
            null,
            null,
            62
        ) + (if (compatId == null) "" else ", compatId=" + compatId) + '}'
    }
}
