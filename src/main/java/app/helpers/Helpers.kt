/*
 * Standalone top-level helpers, each wrapping one or two library calls: Intrinsics null checks
 * before iterating or measuring, map slots filled with fresh lists, unsigned and range arithmetic,
 * indexed lookups handed to a callback, Parcel and ASN.1 reads, Kotlin reflection, and string
 * building for messages and logs. None of them keeps state. Each works only from its arguments, so
 * they can be called in any order.
 */
package app.helpers

import android.os.Parcel
import android.os.Parcelable

import java.io.File
import java.io.IOException

import kotlin.reflect.KProperty1
import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.PropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker

import mh.awesome.log.LsLog

import org.bouncycastle.asn1.ASN1OctetString
import org.bouncycastle.asn1.ASN1Sequence
import org.bouncycastle.util.Arrays

import utils.Utils

// Checks both arguments against the given parameter names before iterating.
fun iterableIterator(iterable: Iterable<*>?, name: String, function: Function1<*, *>?, name1: String): Iterator<*> {
    // The function argument is only null-checked and never invoked. The iterator comes straight
    // from the iterable, with no mapping applied.
    Intrinsics.checkNotNullParameter(iterable, name)
    Intrinsics.checkNotNullParameter(function, name1)
    return iterable!!.iterator()
}

// Checks both arguments against the given parameter names before iterating.
fun sequenceIterator(sequence: Sequence<*>?, name: String, function: Function1<*, *>?, name1: String): Iterator<*> {
    Intrinsics.checkNotNullParameter(sequence, name)
    Intrinsics.checkNotNullParameter(function, name1)
    return sequence!!.iterator()
}

fun property(type: Class<*>, name: String, signature: String, flags: Int): KProperty1<*, *> {
    // Builds a reflective read-only property from its owner class, name, JVM signature and flags.
    return Reflection.property1(PropertyReference1Impl(type, name, signature, flags))
}

fun childFq(s: String, name: FqName, message: String): FqName {
    val child = name.child(Name.identifier(s))
    Intrinsics.checkNotNullExpressionValue(child, message)
    return child
}

fun toList0(iterable: Iterable<*>): List<Any?> {
    return Utils.transformSequence(iterable.asSequence()).toMutableList()
}

/**
 * Any value already stored under key is replaced by a new empty list. The list is returned so the
 * caller can fill it in place.
 */
fun getListPut(map: MutableMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map[key] = list
    return list
}

/**
 * With a LinkedHashMap, an existing key keeps its original place in iteration order, while a new
 * key goes last.
 */
fun getListPutLinked(map: LinkedHashMap<Any?, Any?>, key: Any?): ArrayList<Any?> {
    val list = ArrayList<Any?>()
    map[key] = list
    return list
}

fun hash0(value: Long, i: Int, len: Int): Int {
    // Long.hashCode mixes the high and low halves, and the additions wrap on overflow. For
    // example, value 5, i 2 and len 3 give (5 + 2) * 3 = 21.
    return (value.hashCode().toUInt() + i.toUInt()).toInt() * len
}

fun stageName(value: Int): String {
    // Any value outside 1 to 6, including 0 and negatives, returns the four-letter string "null",
    // not a null reference.
    return when (value) {
        1 -> "INITIALIZE"
        2 -> "RESOURCE_CACHE"
        3 -> "DATA_CACHE"
        4 -> "SOURCE"
        5 -> "ENCODE"
        6 -> "FINISHED"

        else -> "null"
    }
}

fun appendWithLong(builder: StringBuilder, s: String, value: Long, s1: String) {
    builder.append(s)
    builder.append(value)
    builder.append(s1)
}

fun Any.prefixedClassName(s: String): String {
    return s + this.javaClass.name
}

fun describeException(message: String, e: IOException): String {
    return java.lang.StringBuilder(message).append(e).toString()
}

fun File.child(childName: String): String {
    // No separator is inserted, so File("/tmp").child("x") gives "/tmpx".
    return this.toString() + childName
}

fun describeType(prefix: String, marker: SimpleTypeMarker?, suffix: String): StringBuilder {
    return java.lang.StringBuilder(prefix).append(marker).append(suffix)
}

// Checks both arguments against the given parameter names before measuring.
fun checkedLength(sequence: CharSequence?, name: String, function: Function1<*, *>?, name1: String): Int {
    Intrinsics.checkNotNullParameter(sequence, name)
    Intrinsics.checkNotNullParameter(function, name1)
    return sequence!!.length
}

fun uintPlus(value: UInt?, any: Int): UInt {
    // A null value throws NullPointerException. The sum wraps modulo 2^32, so UInt.MAX_VALUE plus
    // 1 gives 0, and any of -1 acts as subtracting 1.
    return value!!.plus(any.toUInt())
}

fun rangeEndPlus(range: IntRange, any: Int): Int {
    // For 0..9 and 1, this gives 10. An empty range such as 5..3 still yields 3 plus any.
    return range.endInclusive + any
}

fun applyToChar(sequence: CharSequence, any: Int, block: Function1<Char, Any?>): Any? {
    // An index outside the valid range throws an IndexOutOfBoundsException before block runs. The
    // unsigned array variants below behave the same way.
    return block.invoke(sequence[any])
}

fun applyToUByte(array: UByteArray, any: Int, block: Function1<UByte, Any?>): Any? {
    return block.invoke(array[any])
}

fun applyToUInt(array: UIntArray, any: Int, block: Function1<UInt, Any?>): Any? {
    return block.invoke(array[any])
}

fun applyToULong(array: ULongArray, any: Int, block: Function1<ULong, Any?>): Any? {
    return block.invoke(array[any])
}

fun applyToUShort(array: UShortArray, any: Int, block: Function1<UShort, Any?>): Any? {
    return block.invoke(array[any])
}

fun writeSizeAndIterate(list: List<*>, output: Parcel): Iterator<*> {
    // The count is written first so a reader knows how many entries follow. The caller must then
    // write each element from the returned iterator, in order.
    output.writeInt(list.size)
    return list.iterator()
}

fun flagValue(field: Flags.BooleanFlagField, flags: Int, message: String): Boolean {
    val value = field.get(flags)
    Intrinsics.checkNotNullExpressionValue(value, message)
    return value
}

fun octetsAt(sequence: ASN1Sequence, index: Int): ByteArray {
    // The caller receives a fresh copy of the octets, so changing it leaves the sequence's element
    // untouched.
    return Arrays.clone(ASN1OctetString.getInstance(sequence.getObjectAt(index)).octets)
}

fun addFromParcel(creator: Parcelable.Creator<*>, parcel: Parcel, list: ArrayList<Any?>, index: Int, step: Int): Int {
    list.add(creator.createFromParcel(parcel))
    // The advanced index lets a caller's loop step through the parcel's entries. For example,
    // index 2 with step 1 returns 3.
    return index + step
}

@Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNREACHABLE_CODE", "EXPOSED_FUNCTION_RETURN_TYPE")
fun nothingValueException(): kotlin.KotlinNothingValueException {
    kotlinx.coroutines.flow.noImpl()
    return kotlin.KotlinNothingValueException()
}

fun rangeIterator(start: Int, end: Int): IntIterator {
    // Both ends are inclusive, so (2, 4) yields 2, 3 and 4, while a start above the end yields
    // nothing.
    return IntRange(start, end).iterator()
}

fun logInfo(prefix: String, value: String, log: LsLog, tag: String) {
    log.i(tag, java.lang.StringBuilder(prefix).append(value).toString())
}

fun requireNull(value: Any?) {
    // Any non-null value, whatever its type, throws ClassCastException.
    if (value != null) {
        throw ClassCastException()
    }
}
