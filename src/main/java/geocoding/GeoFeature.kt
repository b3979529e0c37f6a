/*
 * Holds one geocoding result that is filled in from XML tag values and can be turned into an
 * android Location.
 */
package geocoding

import android.location.Location

class GeoFeature(
    private var id: String? = null,
    private var latitude: String? = null,
    private var longitude: String? = null,
    name: String? = null
) {

    var name: String? = name
        private set

    /** Parses expected coordinates in format "long,lat" */
    private fun parseCoordinates(coordinates: String) {
        // For "139.7,35.6", longitude becomes "139.7" and latitude becomes "35.6". Any other
        // number of parts leaves both unchanged.
        coordinates.split(",").also {
            if (it.size == 2) {
                longitude = it[0]
                latitude = it[1]
            }
        }
    }

    fun applyTag(tagName :String, tagValue: String) {
        when {
            tagName.equals("Id", ignoreCase = true) -> id = tagValue
            // Only the first non-empty Name is kept, and later Name tags are ignored.
            tagName.equals("Name", ignoreCase = true) ->if (name.isNullOrEmpty()) name = tagValue
            tagName.equals("Coordinates", ignoreCase = true) -> parseCoordinates(tagValue)
        }
    }

    fun toLocation(): Location {
        return Location(name).also {
            it.latitude = latitude?.toDouble() ?: 0.0
            it.longitude = longitude?.toDouble() ?: 0.0
        }
    }

    override fun toString(): String {
        return "$name-($latitude/$longitude)"
    }

}
