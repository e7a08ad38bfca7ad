/*
 * Holds a list of Parcelable entities, a count restriction and a redaction flag. writeToParcel
 * writes the entities one by one with writeParcelable through the iterable that
 * writeSizeAndIterate returns, then the restriction's name, then the flag as 1 or 0. redactedCopy
 * passes the entities through redacted() and sets the flag.
 */
package app.entity

import app.helpers.writeSizeAndIterate

import android.os.Parcel
import android.os.Parcelable
import app.parcel.TypedParcelCreator
import app.utils.redacted

data class CustomDataEntityHolder(
    override val entities: List<Parcelable>,
    val countRestriction: CountRestriction,
    val isRedacted: Boolean,
) : AdapterNotifyRunnable(),
    Parcelable {

    override fun describeContents(): Int = 0

    /**
     * Fields are written in a fixed order, and a Parcel must be read back in the same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        writeSizeAndIterate(entities, out).forEach {
            out.writeParcelable(it, flags)
        }
        out.writeString(countRestriction.name)
        out.writeInt(if (isRedacted) 1 else 0)
    }

    override fun redactedCopy(): CustomDataEntityHolder {
        return copy(
            entities.asSequence().redacted().toMutableList(),
            isRedacted = true
        )
    }

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<CustomDataEntityHolder> = TypedParcelCreator(21)
    }
}
