/*
 * Rebuilds objects of many parcelable classes from an Android Parcel through one
 * Parcelable.Creator, where the integer type fixed at construction picks the class.
 * createFromParcel reads that class's constructor arguments in a fixed order, and newArray returns
 * a typed array for the same class, so both methods share one type-to-class mapping. The encoding
 * follows a few conventions: booleans are ints compared against zero, nullable values carry an int
 * presence flag before the value, lists and maps carry an int count before their elements, and
 * enums are stored by name. Any type outside 0 to 21 is treated as ImmutableCustomDataEntityHolder
 * in both methods.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable
import app.entity.CustomDataEntityHolder
import app.entity.ImmutableCustomDataEntityHolder
import app.entity.Kind

/** Creator shared by several parcelable classes; [type] selects the class that is read. */
class TypedParcelCreator(@JvmField val type: Int) : Parcelable.Creator<Any> {

    /**
     * A Parcel has no field names, so fields must be read in exactly the order they were written,
     * and one skipped or extra read shifts every later value. Branches 0 to 21 return directly,
     * and any other type falls out of the when to the final return.
     */
    override fun createFromParcel(parcel: Parcel): Any {
        when (type) {
            0 -> {
                // Nine nullable strings and then two flags are read. For example, ints 1 and 0
                // after the strings give true and false for the last two arguments, because any
                // nonzero int counts as true.
                return NameBuilder(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }
            // One nullable string and then two int-encoded booleans; types 2, 8 and 9 read the
            // same sequence.
            1 -> {
                return Label(
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }
            // Read exactly like type 1; only the class that is built differs.
            2 -> {
                return Memo(
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }
            3 -> {
                // The first and third arguments are nullable booleans stored as up to two ints. A
                // zero flag gives null and reads nothing more, while a nonzero flag is followed by
                // the value, so ints 1, 0 give false and a lone 0 gives null. The middle value is
                // a nested Parcelable resolved with Link's class loader.
                return Link(
                    parcel.readInt()
                        .let { if (it != 0) parcel.readInt() != 0 else null },
                    parcel.readParcelable(Link::class.java.classLoader),
                    parcel.readInt()
                        .let { if (it != 0) parcel.readInt() != 0 else null },
                    parcel.readInt() != 0
                )
            }
            // Seven nullable strings followed by two flags.
            4 -> {
                return Entry(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }
            5 -> {
                // The enum is stored by name behind a presence flag. A nonzero flag followed by a
                // null string fails at !!, and a name missing from PhoneType makes valueOf throw
                // IllegalArgumentException.
                return PhoneBuilder(
                    parcel.readInt().let { if (it != 0) PhoneType.valueOf(parcel.readString()!!) else null },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }
            6 -> {
                // Each list is a count followed by that many elements, each read inline by the
                // element class's CREATOR with no class name in front. Each single nested object
                // is a presence flag followed by the object. A count of 3 reads three elements in
                // a row, and a negative count makes the ArrayList constructor throw before any
                // element is read.
                return Profile(
                    parcel.readParcelable(Profile::class.java.classLoader),
                    parcel.readString(),
                    parcel.readInt().let { size -> ArrayList<Event2>(size).apply { repeat(size) { add(Event2.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { size -> ArrayList<Shortcut>(size).apply { repeat(size) { add(Shortcut.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { size -> ArrayList<Alert>(size).apply { repeat(size) { add(Alert.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { size -> ArrayList<Counter>(size).apply { repeat(size) { add(Counter.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { size -> ArrayList<Placeholder>(size).apply { repeat(size) { add(Placeholder.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { if (it != 0) NameBuilder.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { if (it != 0) Label.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { if (it != 0) Memo.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { if (it != 0) Link.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { if (it != 0) Entry.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { size -> ArrayList<PhoneBuilder>(size).apply { repeat(size) { add(PhoneBuilder.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { if (it != 0) Schedule.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { size -> ArrayList<Filter>(size).apply { repeat(size) { add(Filter.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { if (it != 0) Badge.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { size -> ArrayList<Flag>(size).apply { repeat(size) { add(Flag.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { size ->
                        LinkedHashMap<String?, CustomDataEntityHolder>(size).apply {
                            // Each entry is a nullable string key followed directly by its holder,
                            // so key reads and value reads alternate.
                            repeat(size) {
                                // LinkedHashMap keeps insertion order and accepts one null key. A
                                // repeated key replaces the earlier value, so the map can end up
                                // smaller than the count that was read.
                                put(
                                    parcel.readString(),
                                    CustomDataEntityHolder.CREATOR.createFromParcel(parcel)
                                )
                            }
                        }
                    },
                    parcel.readInt() != 0
                )
            }
            // A Mode read by name behind a presence flag, then two strings and two flags; an
            // unknown name makes valueOf throw.
            7 -> {
                return Filter(
                    parcel.readInt()
                        .let { if (it != 0) Mode.valueOf(parcel.readString()!!) else null },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }
            // Same sequence as type 1: a string and two flags.
            8 -> {
                return Badge(
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }
            // Same sequence as type 1: a string and two flags.
            9 -> {
                return Flag(
                    parcel.readString(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }
            // Three longs, two flags, a string and a final flag; types 11, 18 and 20 read the same
            // sequence.
            10 -> {
                return Job(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }
            // Read exactly like type 10.
            11 -> {
                return Record(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }
            // Like type 3 with a leading long; both nullable booleans use the flag-then-value
            // pair.
            12 -> {
                return Region2(
                    parcel.readLong(),
                    parcel.readInt().let { if (it != 0) parcel.readInt() != 0 else null },
                    parcel.readParcelable(Region2::class.java.classLoader),
                    parcel.readInt().let { if (it != 0) parcel.readInt() != 0 else null },
                    parcel.readInt() != 0
                )
            }
            // The type 10 prefix of three longs and two flags, followed by seven strings and then
            // the last flag.
            13 -> {
                return Session(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }
            // The type 10 prefix, then a PhoneType read by name behind a presence flag, three
            // strings and a final flag.
            14 -> {
                return TaskRecord(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt().let { if (it != 0) PhoneType.valueOf(parcel.readString()!!) else null },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }
            // The nullable long uses the same flag-then-value pattern as the nullable booleans, so
            // a zero flag gives null and the long is not read.
            15 -> {
                return Schedule(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt().let { if (it != 0) parcel.readLong() else null },
                    parcel.readInt() != 0
                )
            }
            // Types 16 and 19 read the same sequence, so a change to one layout must be repeated
            // in the other branch to stay in step with what was written. The Parcelable after the
            // two longs is resolved with QueryBuilder's class loader.
            16 -> {
                return QueryBuilder(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readParcelable(QueryBuilder::class.java.classLoader),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt().let { size -> ArrayList<SyncTask>(size).apply { repeat(size) { add(SyncTask.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { size -> ArrayList<ArchivedTask>(size).apply { repeat(size) { add(ArchivedTask.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { size -> ArrayList<ScheduledTask>(size).apply { repeat(size) { add(ScheduledTask.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { size -> ArrayList<Reminder>(size).apply { repeat(size) { add(Reminder.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { size -> ArrayList<Note>(size).apply { repeat(size) { add(Note.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { if (it != 0) Poll.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { if (it != 0) Job.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { if (it != 0) Record.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { if (it != 0) Region2.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { if (it != 0) Session.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { size -> ArrayList<TaskRecord>(size).apply { repeat(size) { add(TaskRecord.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { if (it != 0) Schedule.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { size -> ArrayList<Cue>(size).apply { repeat(size) { add(Cue.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { if (it != 0) Option.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { size -> ArrayList<Tally>(size).apply { repeat(size) { add(Tally.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { size ->
                        LinkedHashMap<String?, ImmutableCustomDataEntityHolder>(size).apply {
                            // Each entry is a string key followed by an
                            // ImmutableCustomDataEntityHolder, and a duplicate key collapses into
                            // one entry that holds the later value.
                            repeat(size) {
                                put(
                                    parcel.readString(),
                                    ImmutableCustomDataEntityHolder.CREATOR.createFromParcel(parcel)
                                )
                            }
                        }
                    },
                    parcel.readInt() != 0
                )
            }
            // The type 10 prefix, then a Mode read by name behind a presence flag, two strings and
            // a final flag.
            17 -> {
                return Cue(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt().let { if (it != 0) Mode.valueOf(parcel.readString()!!) else null },
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }
            // Read exactly like type 10.
            18 -> {
                return Option(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }
            // Matches type 16 field for field; only the class that is built and the class loader
            // used for the nested Parcelable differ.
            19 -> {
                return Snapshot(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readParcelable(Snapshot::class.java.classLoader),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt().let { size -> ArrayList<SyncTask>(size).apply { repeat(size) { add(SyncTask.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { size -> ArrayList<ArchivedTask>(size).apply { repeat(size) { add(ArchivedTask.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { size -> ArrayList<ScheduledTask>(size).apply { repeat(size) { add(ScheduledTask.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { size -> ArrayList<Reminder>(size).apply { repeat(size) { add(Reminder.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { size -> ArrayList<Note>(size).apply { repeat(size) { add(Note.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { if (it != 0) Poll.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { if (it != 0) Job.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { if (it != 0) Record.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { if (it != 0) Region2.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { if (it != 0) Session.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { size -> ArrayList<TaskRecord>(size).apply { repeat(size) { add(TaskRecord.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { if (it != 0) Schedule.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { size -> ArrayList<Cue>(size).apply { repeat(size) { add(Cue.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { if (it != 0) Option.CREATOR.createFromParcel(parcel) else null },
                    parcel.readInt().let { size -> ArrayList<Tally>(size).apply { repeat(size) { add(Tally.CREATOR.createFromParcel(parcel)) } } },
                    parcel.readInt().let { size ->
                        LinkedHashMap<String?, ImmutableCustomDataEntityHolder>(size).apply {
                            // Same key-then-holder reading as in type 16, with the same collapsing
                            // of duplicate keys.
                            repeat(size) {
                                put(
                                    parcel.readString(),
                                    ImmutableCustomDataEntityHolder.CREATOR.createFromParcel(parcel)
                                )
                            }
                        }
                    },
                    parcel.readInt() != 0
                )
            }
            // Read exactly like type 10.
            20 -> {
                return Tally(
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readInt() != 0
                )
            }
            // A count of nullable Parcelables, each read with its class name, then a Kind read by
            // name and then a flag. The Kind has no presence flag, so a null name fails at !! and
            // an unknown name makes valueOf throw.
            21 -> {
                return CustomDataEntityHolder(
                    parcel.readInt().let { size ->
                        ArrayList<Parcelable?>(size).apply {
                            // readParcelable returns null for an element that was written as null,
                            // and the list keeps it, so the list length always equals the count.
                            repeat(size) {
                                add(
                                    parcel.readParcelable(CustomDataEntityHolder::class.java.classLoader)
                                )
                            }
                        }
                    },
                    Kind.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0
                )
            }
        }
        // Reached for every type other than 0 to 21, including negative values. The layout matches
        // type 21, but this builds the immutable holder and resolves elements with its class
        // loader.
        return ImmutableCustomDataEntityHolder(
            parcel.readInt().let { size ->
                ArrayList<Parcelable?>(size).apply {
                    repeat(size) {
                        add(
                            parcel.readParcelable(ImmutableCustomDataEntityHolder::class.java.classLoader)
                        )
                    }
                }
            },
            Kind.valueOf(parcel.readString()!!),
            parcel.readInt() != 0
        )
    }

    /**
     * Arrays are invariant in Kotlin, so an Array<NameBuilder?> is not an Array<Any?> at compile
     * time. The cast still succeeds at run time because JVM arrays are covariant.
     */
    @Suppress("UNCHECKED_CAST")
    override fun newArray(size: Int): Array<Any?> {
        // The returned array keeps its specific element class at run time, so storing an object of
        // any other class in it throws ArrayStoreException. This mapping must therefore stay the
        // same as the one in createFromParcel.
        return when (type) {
            0 -> arrayOfNulls<NameBuilder>(size)
            1 -> arrayOfNulls<Label>(size)
            2 -> arrayOfNulls<Memo>(size)
            3 -> arrayOfNulls<Link>(size)
            4 -> arrayOfNulls<Entry>(size)
            5 -> arrayOfNulls<PhoneBuilder>(size)
            6 -> arrayOfNulls<Profile>(size)
            7 -> arrayOfNulls<Filter>(size)
            8 -> arrayOfNulls<Badge>(size)
            9 -> arrayOfNulls<Flag>(size)
            10 -> arrayOfNulls<Job>(size)
            11 -> arrayOfNulls<Record>(size)
            12 -> arrayOfNulls<Region2>(size)
            13 -> arrayOfNulls<Session>(size)
            14 -> arrayOfNulls<TaskRecord>(size)
            15 -> arrayOfNulls<Schedule>(size)
            16 -> arrayOfNulls<QueryBuilder>(size)
            17 -> arrayOfNulls<Cue>(size)
            18 -> arrayOfNulls<Option>(size)
            19 -> arrayOfNulls<Snapshot>(size)
            20 -> arrayOfNulls<Tally>(size)
            // Any other type, including negatives, falls to the immutable holder, which matches
            // the fall-through in createFromParcel.
            21 -> arrayOfNulls<CustomDataEntityHolder>(size)
            else -> arrayOfNulls<ImmutableCustomDataEntityHolder>(size)
        } as Array<Any?>
    }
}
