/*
 * Rebuilds app model objects from an Android Parcel, choosing the model by the integer kind given
 * at construction, and creates null-filled arrays typed to the same model. createFromParcel reads
 * each field straight off the parcel in the order its named arguments appear, so argument order
 * alone defines the byte layout and must match the order in which each model wrote itself.
 * Nullable values carry a leading int flag, booleans travel as ints, enums travel as their
 * constant names, and lists and the map are prefixed with an element count. Nested models are read
 * through their own CREATOR or readParcelable, so one call may consume several objects' worth of
 * data. Both methods share one kind numbering, and any value outside 0 to 28 falls through to
 * Placeholder.
 */
package app.parcel

import android.os.Parcel
import android.os.Parcelable
import app.entity.CustomDataEntityHolder
import java.util.Date
import java.util.LinkedHashMap

/**
 * Shared [Parcelable.Creator] for the app's parcelable models; [kind] selects the model type.
 */
class ParcelCreator(val kind: Int) : Parcelable.Creator<Any?> {
    /**
     * Kotlin evaluates named arguments in the order they are written at the call site, not in
     * constructor-parameter order, so each branch's argument list is its wire format. Swapping two
     * lines of the same type silently swaps their values, and swapping lines of different types
     * misaligns every read after them. Every branch except Badge ends by reading deleted as an
     * int, where any nonzero value means true. Unknown kinds, including negative ones, produce
     * Placeholder instead of failing.
     */
    override fun createFromParcel(parcel: Parcel) = when (kind) {
        // Reads three longs, two int-encoded booleans, an optional Visibility, nine strings and
        // deleted. The optional enum is a present flag followed by the constant name only when the
        // flag is nonzero. Flag 0 leaves mutable null and reads nothing more for it. Flag 1 reads
        // a string that must match a Visibility constant exactly, because valueOf throws on an
        // unknown name and !! throws on a null one. Draft (kind 8) reads exactly the same
        // sequence.
        0 -> SyncTask(
            localRowId = parcel.readLong(),
            linkedRowId = parcel.readLong(),
            id = parcel.readLong(),
            success = parcel.readInt() != 0,
            updated = parcel.readInt() != 0,
            mutable = if ((parcel.readInt() != 0)) Visibility.valueOf(parcel.readString()!!) else null,
            host = parcel.readString(),
            subject = parcel.readString(),
            resourceType = parcel.readString(),
            resourceId = parcel.readString(),
            attachmentDescription = parcel.readString(),
            outgoingMimeType = parcel.readString(),
            conversationId = parcel.readString(),
            account = parcel.readString(),
            accountType = parcel.readString(),
            deleted = parcel.readInt() != 0
        )
        // The part list is a count followed by that many AttachmentPart records, each read in full
        // before the next, and a count of 0 gives an empty list. startTime must have been written
        // as a non-null serializable Date, because the non-null cast throws otherwise. size and
        // linked are nullable: flag 1 then long 42 yields 42, while flag 0 yields null without
        // reading a long. thumbnail and uri use this model's class loader so their concrete
        // classes can be resolved.
        1 -> Attachment(
            localRowId = parcel.readLong(),
            linkedText = parcel.readString(),
            linkedList = MutableList(parcel.readInt()) { AttachmentPart.CREATOR.createFromParcel(parcel) },
            html = parcel.readString(),
            text = parcel.readString(),
            startTime = parcel.readSerializable() as Date,
            selection = if ((parcel.readInt() != 0)) Region.CREATOR.createFromParcel(parcel) else null,
            size = if ((parcel.readInt() != 0)) parcel.readLong() else null,
            thumbnail = parcel.readParcelable(Attachment::class.java.classLoader),
            uri = parcel.readParcelable(Attachment::class.java.classLoader),
            linked = if ((parcel.readInt() != 0)) parcel.readInt() != 0 else null,
            deleted = parcel.readInt() != 0
        )
        // Reads the same three-long, two-flag prefix as the task models, then an optional Status
        // by name and two strings. Folder (kind 10) and Template (kind 21) have the same wire
        // shape under different field names, and Template uses a different enum type, so a change
        // to one layout does not carry over to the others.
        2 -> ArchivedTask(
            localRowId = parcel.readLong(),
            linkedRowId = parcel.readLong(),
            id = parcel.readLong(),
            success = parcel.readInt() != 0,
            updated = parcel.readInt() != 0,
            mutable = if ((parcel.readInt() != 0)) Status.valueOf(parcel.readString()!!) else null,
            content = parcel.readString(),
            resourceType = parcel.readString(),
            deleted = parcel.readInt() != 0
        )
        // category is an optional Category enum, and badge is an optional nested Badge read
        // through Badge.CREATOR right after its present flag. A present badge therefore consumes
        // its own fields before deleted is read. Label (kind 11) reads the identical sequence.
        3 -> ScheduledTask(
            localRowId = parcel.readLong(),
            linkedRowId = parcel.readLong(),
            id = parcel.readLong(),
            success = parcel.readInt() != 0,
            updated = parcel.readInt() != 0,
            category = if ((parcel.readInt() != 0)) Category.valueOf(parcel.readString()!!) else null,
            title = parcel.readString(),
            badge = if ((parcel.readInt() != 0)) Badge.CREATOR.createFromParcel(parcel) else null,
            deleted = parcel.readInt() != 0
        )
        // Badge is the only branch with no deleted field, so its last int becomes raw. The
        // drawable resource id is nullable, so the stream starts with a flag. Flag 1 then 7 gives
        // 7, and the next two ints are the colors. Flag 0 means the very next int is already
        // linkedColor.
        4 -> Badge(
            linkedDrawableResId = if ((parcel.readInt() != 0)) parcel.readInt() else null,
            linkedColor = parcel.readInt(),
            linkedBackgroundColor = parcel.readInt(),
            raw = parcel.readInt() != 0
        )
        // Reads a row id, host and username strings, three int-encoded requirement flags, an
        // optional nested parcelable through this class's loader, a callback string and an oauth
        // flag. readParcelable yields null when null was written. AccountLink (kind 12) uses the
        // same sequence.
        5 -> AccountSession(
            localRowId = parcel.readLong(),
            host = parcel.readString(),
            username = parcel.readString(),
            isUsernameRequired = parcel.readInt() != 0,
            isPasswordRequired = parcel.readInt() != 0,
            isDomainRequired = parcel.readInt() != 0,
            initialAccount = parcel.readParcelable(AccountSession::class.java.classLoader),
            callbackUrl = parcel.readString(),
            oauth = parcel.readInt() != 0
        )
        // mutable here is an optional Long rather than an enum. A nonzero flag is followed by the
        // long, and a zero flag by nothing, so in that case deleted is the very next int.
        6 -> Reminder(
            localRowId = parcel.readLong(),
            linkedRowId = parcel.readLong(),
            id = parcel.readLong(),
            success = parcel.readInt() != 0,
            updated = parcel.readInt() != 0,
            mutable = if ((parcel.readInt() != 0)) parcel.readLong() else null,
            deleted = parcel.readInt() != 0
        )
        // Reads an optional Importance by name, then category and name strings. Bookmark (kind 13)
        // reads the same sequence. The fallback Placeholder also starts with an optional
        // Importance but has no row-id prefix.
        7 -> Note(
            localRowId = parcel.readLong(),
            linkedRowId = parcel.readLong(),
            id = parcel.readLong(),
            success = parcel.readInt() != 0,
            updated = parcel.readInt() != 0,
            mutable = if ((parcel.readInt() != 0)) Importance.valueOf(parcel.readString()!!) else null,
            category = parcel.readString(),
            name = parcel.readString(),
            deleted = parcel.readInt() != 0
        )
        // Reads fields in the same order as SyncTask (kind 0), including the optional Visibility
        // name and nine strings before deleted.
        8 -> Draft(
            localRowId = parcel.readLong(),
            linkedRowId = parcel.readLong(),
            id = parcel.readLong(),
            success = parcel.readInt() != 0,
            updated = parcel.readInt() != 0,
            mutable = if ((parcel.readInt() != 0)) Visibility.valueOf(parcel.readString()!!) else null,
            host = parcel.readString(),
            subject = parcel.readString(),
            resourceType = parcel.readString(),
            resourceId = parcel.readString(),
            attachmentDescription = parcel.readString(),
            outgoingMimeType = parcel.readString(),
            conversationId = parcel.readString(),
            account = parcel.readString(),
            accountType = parcel.readString(),
            deleted = parcel.readInt() != 0
        )
        // Differs from Attachment (kind 1) in two places. First, the list holds QueryNode records
        // read through QueryNode.CREATOR. Second, where Attachment reads a flagged optional
        // Region, this branch reads avatar with readParcelable, which carries its own null marker
        // instead of a separate flag. A QueryNode itself contains many parcelables, so one list
        // element may consume a large span of the parcel.
        9 -> Thread(
            localRowId = parcel.readLong(),
            linkedText = parcel.readString(),
            linkedList = MutableList(parcel.readInt()) { QueryNode.CREATOR.createFromParcel(parcel) },
            html = parcel.readString(),
            text = parcel.readString(),
            startTime = parcel.readSerializable() as Date,
            avatar = parcel.readParcelable(Thread::class.java.classLoader),
            size = if ((parcel.readInt() != 0)) parcel.readLong() else null,
            thumbnail = parcel.readParcelable(Thread::class.java.classLoader),
            uri = parcel.readParcelable(Thread::class.java.classLoader),
            linked = if ((parcel.readInt() != 0)) parcel.readInt() != 0 else null,
            deleted = parcel.readInt() != 0
        )
        // Same shape as ArchivedTask: an optional Status name, then content and category strings,
        // then deleted.
        10 -> Folder(
            localRowId = parcel.readLong(),
            linkedRowId = parcel.readLong(),
            id = parcel.readLong(),
            success = parcel.readInt() != 0,
            updated = parcel.readInt() != 0,
            mutable = if ((parcel.readInt() != 0)) Status.valueOf(parcel.readString()!!) else null,
            content = parcel.readString(),
            category = parcel.readString(),
            deleted = parcel.readInt() != 0
        )
        // Reads the identical sequence to ScheduledTask (kind 3), including the optional nested
        // Badge.
        11 -> Label(
            localRowId = parcel.readLong(),
            linkedRowId = parcel.readLong(),
            id = parcel.readLong(),
            success = parcel.readInt() != 0,
            updated = parcel.readInt() != 0,
            category = if ((parcel.readInt() != 0)) Category.valueOf(parcel.readString()!!) else null,
            title = parcel.readString(),
            badge = if ((parcel.readInt() != 0)) Badge.CREATOR.createFromParcel(parcel) else null,
            deleted = parcel.readInt() != 0
        )
        // Same sequence as AccountSession (kind 5), but initialAccount is resolved with this
        // class's own loader.
        12 -> AccountLink(
            localRowId = parcel.readLong(),
            host = parcel.readString(),
            username = parcel.readString(),
            isUsernameRequired = parcel.readInt() != 0,
            isPasswordRequired = parcel.readInt() != 0,
            isDomainRequired = parcel.readInt() != 0,
            initialAccount = parcel.readParcelable(AccountLink::class.java.classLoader),
            callbackUrl = parcel.readString(),
            oauth = parcel.readInt() != 0
        )
        // Same layout as Note (kind 7): optional Importance, category, name, deleted.
        13 -> Bookmark(
            localRowId = parcel.readLong(),
            linkedRowId = parcel.readLong(),
            id = parcel.readLong(),
            success = parcel.readInt() != 0,
            updated = parcel.readInt() != 0,
            mutable = if ((parcel.readInt() != 0)) Importance.valueOf(parcel.readString()!!) else null,
            category = parcel.readString(),
            name = parcel.readString(),
            deleted = parcel.readInt() != 0
        )
        // There are no enums or nullable flags here. After the common prefix come nine strings in
        // fixed order, and any of them may be null because readString returns null for a null
        // write. Swapping two of these lines would not throw; it would only put each value in the
        // wrong field.
        14 -> Contact(
            localRowId = parcel.readLong(),
            linkedRowId = parcel.readLong(),
            id = parcel.readLong(),
            success = parcel.readInt() != 0,
            updated = parcel.readInt() != 0,
            displayName = parcel.readString(),
            nickname = parcel.readString(),
            email = parcel.readString(),
            first = parcel.readString(),
            locale = parcel.readString(),
            middle = parcel.readString(),
            organization = parcel.readString(),
            phone = parcel.readString(),
            locator = parcel.readString(),
            deleted = parcel.readInt() != 0
        )
        // This is the shortest prefixed layout: three longs, two flags, one title string and
        // deleted. Rule (kind 16) reads exactly the same.
        15 -> Tag(
            localRowId = parcel.readLong(),
            linkedRowId = parcel.readLong(),
            id = parcel.readLong(),
            success = parcel.readInt() != 0,
            updated = parcel.readInt() != 0,
            title = parcel.readString(),
            deleted = parcel.readInt() != 0
        )
        // Reads the same five-field prefix, title and deleted as Tag.
        16 -> Rule(
            localRowId = parcel.readLong(),
            linkedRowId = parcel.readLong(),
            id = parcel.readLong(),
            success = parcel.readInt() != 0,
            updated = parcel.readInt() != 0,
            title = parcel.readString(),
            deleted = parcel.readInt() != 0
        )
        // Each of the two nullable booleans takes a flag plus a value. Flag 1 then 0 yields false,
        // flag 1 then 5 yields true, and flag 0 yields null using one int instead of two.
        // linkedUri sits between them and relies on readParcelable's own null handling.
        17 -> Subscription(
            localRowId = parcel.readLong(),
            mutable = if ((parcel.readInt() != 0)) parcel.readInt() != 0 else null,
            linkedUri = parcel.readParcelable(Subscription::class.java.classLoader),
            linked = if ((parcel.readInt() != 0)) parcel.readInt() != 0 else null,
            deleted = parcel.readInt() != 0
        )
        // After the common prefix come seven plain strings in the listed order, then deleted. None
        // of them is flagged, so a written null reads back as null.
        18 -> Invitation(
            localRowId = parcel.readLong(),
            linkedRowId = parcel.readLong(),
            id = parcel.readLong(),
            success = parcel.readInt() != 0,
            updated = parcel.readInt() != 0,
            map = parcel.readString(),
            groups = parcel.readString(),
            source = parcel.readString(),
            destination = parcel.readString(),
            authId = parcel.readString(),
            authStage = parcel.readString(),
            authMethod = parcel.readString(),
            deleted = parcel.readInt() != 0
        )
        // Reads an optional PhoneType by name, then uri, schemeRegex and query strings. Each is
        // taken as an opaque string, with no parsing or checking here.
        19 -> Membership(
            localRowId = parcel.readLong(),
            linkedRowId = parcel.readLong(),
            id = parcel.readLong(),
            success = parcel.readInt() != 0,
            updated = parcel.readInt() != 0,
            mutable = if ((parcel.readInt() != 0)) PhoneType.valueOf(parcel.readString()!!) else null,
            uri = parcel.readString(),
            schemeRegex = parcel.readString(),
            query = parcel.readString(),
            deleted = parcel.readInt() != 0
        )
        // This is the largest layout: two longs, a parcelable, three strings, then count-prefixed
        // lists mixed with single parcelables, all resolved with QueryNode's loader. Each list
        // reads its count first, then exactly that many parcelables. Unlike the other row models,
        // it has no id, success or updated fields.
        20 -> QueryNode(
            localRowId = parcel.readLong(),
            linkedRowId = parcel.readLong(),
            linkedDrawable = parcel.readParcelable(QueryNode::class.java.classLoader),
            linkedBadge = parcel.readString(),
            linkedThread = parcel.readString(),
            tree = parcel.readString(),
            linkedThreadList = MutableList(parcel.readInt()) { parcel.readParcelable(QueryNode::class.java.classLoader) },
            linkedPeople = MutableList(parcel.readInt()) { parcel.readParcelable(QueryNode::class.java.classLoader) },
            linkedPublishers = MutableList(parcel.readInt()) { parcel.readParcelable(QueryNode::class.java.classLoader) },
            host = MutableList(parcel.readInt()) { parcel.readParcelable(QueryNode::class.java.classLoader) },
            consent = MutableList(parcel.readInt()) { parcel.readParcelable(QueryNode::class.java.classLoader) },
            location = parcel.readParcelable(QueryNode::class.java.classLoader),
            cover = parcel.readParcelable(QueryNode::class.java.classLoader),
            banner = parcel.readParcelable(QueryNode::class.java.classLoader),
            avatar = parcel.readParcelable(QueryNode::class.java.classLoader),
            preferences = parcel.readParcelable(QueryNode::class.java.classLoader),
            thread = MutableList(parcel.readInt()) { parcel.readParcelable(QueryNode::class.java.classLoader) },
            theme = parcel.readParcelable(QueryNode::class.java.classLoader),
            linked = MutableList(parcel.readInt()) { parcel.readParcelable(QueryNode::class.java.classLoader) },
            rating = parcel.readParcelable(QueryNode::class.java.classLoader),
            topic = MutableList(parcel.readInt()) { parcel.readParcelable(QueryNode::class.java.classLoader) },
            map = parcel.readInt().let { size ->
                LinkedHashMap<String?, CustomDataEntityHolder?>(size).apply {
                    // The map was written as a count followed by key-then-value pairs, and the
                    // count also sets the initial capacity. LinkedHashMap keeps the written order
                    // and allows a null key. A repeated key overwrites the earlier value, so two
                    // pairs with the same key give a map of size 1 while still consuming both
                    // pairs from the parcel.
                    repeat(size) { put(parcel.readString(), CustomDataEntityHolder.CREATOR.createFromParcel(parcel)) }
                }
            },
            deleted = parcel.readInt() != 0
        )
        // Same layout as Folder, except that mutable is a Mode enum name. A name that is not a
        // Mode constant makes valueOf throw.
        21 -> Template(
            localRowId = parcel.readLong(),
            linkedRowId = parcel.readLong(),
            id = parcel.readLong(),
            success = parcel.readInt() != 0,
            updated = parcel.readInt() != 0,
            mutable = if ((parcel.readInt() != 0)) Mode.valueOf(parcel.readString()!!) else null,
            content = parcel.readString(),
            category = parcel.readString(),
            deleted = parcel.readInt() != 0
        )
        // Reads the common prefix, one message string, then deleted.
        22 -> Comment(
            localRowId = parcel.readLong(),
            linkedRowId = parcel.readLong(),
            id = parcel.readLong(),
            success = parcel.readInt() != 0,
            updated = parcel.readInt() != 0,
            message = parcel.readString(),
            deleted = parcel.readInt() != 0
        )
        // Reads the common prefix, one linkedValue string, then deleted, the same layout as
        // Comment.
        23 -> Vote(
            localRowId = parcel.readLong(),
            linkedRowId = parcel.readLong(),
            id = parcel.readLong(),
            success = parcel.readInt() != 0,
            updated = parcel.readInt() != 0,
            linkedValue = parcel.readString(),
            deleted = parcel.readInt() != 0
        )
        // Reads the common prefix followed by ten strings in fixed order. The four option fields
        // are read by position, so their order here decides which written value lands in which
        // option.
        24 -> Poll(
            localRowId = parcel.readLong(),
            linkedRowId = parcel.readLong(),
            id = parcel.readLong(),
            success = parcel.readInt() != 0,
            updated = parcel.readInt() != 0,
            title = parcel.readString(),
            question = parcel.readString(),
            description = parcel.readString(),
            author = parcel.readString(),
            firstOption = parcel.readString(),
            secondOption = parcel.readString(),
            thirdOption = parcel.readString(),
            fourthOption = parcel.readString(),
            content = parcel.readString(),
            deleted = parcel.readInt() != 0
        )
        // From here on, models carry no row ids and start directly with an optional enum flag.
        // Unlike Attachment's Date, startTime is a plain string here, and allDay is one more
        // int-encoded boolean before deleted.
        25 -> Event(
            mutable = if ((parcel.readInt() != 0)) Visibility.valueOf(parcel.readString()!!) else null,
            subject = parcel.readString(),
            summary = parcel.readString(),
            sequenceId = parcel.readString(),
            organizerAccount = parcel.readString(),
            organizerDisplayName = parcel.readString(),
            selfAttendeeStatus = parcel.readString(),
            startTime = parcel.readString(),
            localTime = parcel.readString(),
            timezone = parcel.readString(),
            allDay = parcel.readInt() != 0,
            deleted = parcel.readInt() != 0
        )
        // Reads an optional Status by name, text and icon strings, then location as an int-encoded
        // boolean rather than a parcelable.
        26 -> Shortcut(
            mutable = if ((parcel.readInt() != 0)) Status.valueOf(parcel.readString()!!) else null,
            text = parcel.readString(),
            icon = parcel.readString(),
            location = parcel.readInt() != 0,
            deleted = parcel.readInt() != 0
        )
        // Handles the optional Category and nested Badge the same way as ScheduledTask, but
        // without the row-id prefix. persistent and deleted flags follow.
        27 -> Alert(
            category = if ((parcel.readInt() != 0)) Category.valueOf(parcel.readString()!!) else null,
            title = parcel.readString(),
            badge = if ((parcel.readInt() != 0)) Badge.CREATOR.createFromParcel(parcel) else null,
            persistent = parcel.readInt() != 0,
            deleted = parcel.readInt() != 0
        )
        // Reads only three values: an optional Long (flag, then long), persistent and deleted. For
        // example, ints 0, 1, 0 give mutable null, persistent true and deleted false.
        28 -> Counter(
            mutable = if ((parcel.readInt() != 0)) parcel.readLong() else null,
            persistent = parcel.readInt() != 0,
            deleted = parcel.readInt() != 0
        )
        else -> Placeholder(
            mutable = if ((parcel.readInt() != 0)) Importance.valueOf(parcel.readString()!!) else null,
            category = parcel.readString(),
            title = parcel.readString(),
            persistent = parcel.readInt() != 0,
            deleted = parcel.readInt() != 0
        )
    }

    /**
     * Returns an array of the given size with every slot null, whose element type is the model
     * class for the same kind numbering as createFromParcel. Android's typed-array reading fills
     * it with objects built by createFromParcel. Kinds outside 0 to 28 give a Placeholder array,
     * matching the fallback above.
     */
    override fun newArray(size: Int) = when (kind) {
        // Each entry must name the same class as the matching branch in createFromParcel, or the
        // array would not accept the objects built for that kind.
        0 -> arrayOfNulls<SyncTask?>(size)
        1 -> arrayOfNulls<Attachment?>(size)
        2 -> arrayOfNulls<ArchivedTask?>(size)
        3 -> arrayOfNulls<ScheduledTask?>(size)
        4 -> arrayOfNulls<Badge?>(size)
        5 -> arrayOfNulls<AccountSession?>(size)
        6 -> arrayOfNulls<Reminder?>(size)
        7 -> arrayOfNulls<Note?>(size)
        8 -> arrayOfNulls<Draft?>(size)
        9 -> arrayOfNulls<Thread?>(size)
        10 -> arrayOfNulls<Folder?>(size)
        11 -> arrayOfNulls<Label?>(size)
        12 -> arrayOfNulls<AccountLink?>(size)
        13 -> arrayOfNulls<Bookmark?>(size)
        14 -> arrayOfNulls<Contact?>(size)
        15 -> arrayOfNulls<Tag?>(size)
        16 -> arrayOfNulls<Rule?>(size)
        17 -> arrayOfNulls<Subscription?>(size)
        18 -> arrayOfNulls<Invitation?>(size)
        19 -> arrayOfNulls<Membership?>(size)
        20 -> arrayOfNulls<QueryNode?>(size)
        21 -> arrayOfNulls<Template?>(size)
        22 -> arrayOfNulls<Comment?>(size)
        23 -> arrayOfNulls<Vote?>(size)
        24 -> arrayOfNulls<Poll?>(size)
        25 -> arrayOfNulls<Event?>(size)
        26 -> arrayOfNulls<Shortcut?>(size)
        27 -> arrayOfNulls<Alert?>(size)
        // 28 is the last explicit kind. A new model needs a branch with the same number both here
        // and in createFromParcel, or it falls through to Placeholder in both places.
        28 -> arrayOfNulls<Counter?>(size)
        else -> arrayOfNulls<Placeholder?>(size)
    }
}
