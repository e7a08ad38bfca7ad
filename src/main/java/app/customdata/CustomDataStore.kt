package app.customdata

import app.helpers.Helpers
import app.entity.CustomDataException

/**
 * Used to store custom data
 */
class CustomDataStore {

    val entries: HashMap<String, Any>

    /**
     * The default store has no defined iteration order.
     */
    constructor() {
        entries = HashMap()
    }

    // Kind 1 keeps the insertion order of the entries
    constructor(mapKind: Int) {
        // Any kind other than 1 falls back to an unordered HashMap.
        entries = if (mapKind != 1) HashMap() else LinkedHashMap()
    }

    fun requireCustomData(mimeTypeValue: String) {
        Helpers.checkEntry(entries[mimeTypeValue])
        if (!entries.containsKey(mimeTypeValue)) {
            throw CustomDataException("Missing custom data entry for $mimeTypeValue")
        }
    }

    companion object
}
