/*
 * Packs thirty small functions into one (Any?) -> Any? class, choosing the behaviour by the kind
 * given to the constructor. The companion object holds one shared instance per kind from 0 to 29.
 * Each branch casts arg to the type that kind expects, so an argument of the wrong type throws
 * ClassCastException. Some private helpers switch on kind again: kinds 3, 5 and 7 test fields of a
 * ContactRequest, and kinds 4 and 6 run a query that turns one request into a list. Kind 29, the
 * else branch, builds an account filter over the m0_2 columns.
 */
package app.auth

import app.helpers.requireNull

import android.Manifest
import android.accounts.Account
import android.content.ContentResolver
import android.net.Uri
import android.provider.ContactsContract
import c1.e2_2
import c1.k_2
import c1.l_2
import c1.m0_2
import c1.r2
import com.dordevo.auto.State
import com.dordevo.call_center.network.data.CallRecord
import com.dordevo.call_center.network.data.ContactRequest
import com.dordevo.call_center.utils.ImageLoaderHolder
import com.dordevo.call_center.utils.MultiKeyComparator
import com.dordevo.call_center.utils.NumberEncryptor
import com.dordevo.call_center.utils.WhereLambda
import app.parcel.b0_2
import app.parcel.g0_2
import app.parcel.i_2
import expr.rewrite.MappingLambda
import f1.n_2
import i1.e
import k2.d
import mh.awesome.log.LsLog
import mh.awesome.ui.permission.util.PermissionConstants

class ContactLambda(private val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? = when (kind) {
        0 -> {
            // Kinds 0 and 1 start a retry session with 1 or 2 and return Unit, so callers get no
            // value back.
            CallCenterClient.defaultRetryPolicy.startSession(1)
            Unit
        }
        1 -> {
            CallCenterClient.defaultRetryPolicy.startSession(2)
            Unit
        }
        2 -> {
            // Appends a newline and a dashed separator line to the record's text.
            val record = arg as CallRecord
            "$record\n" +
                    "----------------------------------------\n"
        }
        3 -> hasContactValue(arg as ContactRequest)
        4 -> expandContacts(arg as ContactRequest)
        5 -> hasContactValue(arg as ContactRequest)
        6 -> expandContacts(arg as ContactRequest)
        7 -> hasContactValue(arg as ContactRequest)
        8 -> {
            val request = arg as ContactRequest
            // Removes every whitespace character, so "12 34 56" becomes "123456"; a null number
            // stays null.
            request.copy(plainNumber = request.plainNumber?.replace("\\s".toRegex(), ""))
        }
        9 -> d.g(l_2.h.e as k_2, false)
        10 -> {
            arg as State
            LsLog.i("LoadPermanentScript", "常驻脚本状态->$arg")
            Unit
        }
        11 -> {
            arg as String
            // GET_ACCOUNTS gets a fixed label, and every other permission name goes to the default
            // name provider.
            if (arg == Manifest.permission.GET_ACCOUNTS) {
                "访问手机账户"
            } else {
                PermissionConstants.defaultNameProvider.invoke(arg)
            }
        }
        12 -> {
            arg as e2_2
            arg.g()
        }
        13 -> {
            arg as r2
            r2(arg.a, arg.b, true)
        }
        14 -> {
            arg as Account
            // Collects the account types of sync adapters for the contacts authority; if the
            // lookup throws, the list is empty and every account passes.
            val systemAccountTypes = try {
                ContentResolver.getSyncAdapterTypes()
                    .filter { it.authority == ContactsContract.AUTHORITY }
                    .map { it.accountType }
            } catch (e: Exception) {
                emptyList()
            }
            // True when no contacts sync adapter is registered for the account's type.
            arg.type !in systemAccountTypes
        }
        15 -> {
            arg as g0_2
            arg.l()
        }
        16 -> {
            requireNull(arg)
            null
        }
        17 -> isSelectable(arg as i_2)
        18 -> isSelectable(arg as i_2)
        19 -> {
            val n = arg as n_2
            // The value from e(n, 0) is invoked only when n.a() is true; otherwise the result is
            // null.
            val next = e(n, 0)
            (if (n.a()) next.invoke() else null) as Long?
        }
        20 -> groupIdOf(arg as b0_2)
        21 -> groupIdOf(arg as b0_2)
        22 -> toInt(arg as Boolean?)
        // Calling toString() on a null Uri yields the string "null", not a null value.
        23 -> (arg as Uri?).toString()
        24 -> toInt(arg as Boolean?)
        25 -> toInt(arg as Boolean?)
        26 -> (arg as Uri?).toString()
        27 -> toInt(arg as Boolean?)
        28 -> k2.l_2.N(arg as Account)
        else -> {
            val account = arg as Account?
            if (account != null) {
                // With an account, the filter combines a d.h term on m0_2.i with the account name
                // and a d.h term on m0_2.j_3 with its type.
                d.b(d.h(m0_2.i, account.name), d.h(m0_2.j_3, account.type))
            } else {
                // 无账户时：未关联账户、本机账户或默认账户
                val nameIsNull = d.n(m0_2.i)
                val typeIsNull = d.n(m0_2.j_3)
                // Three candidate pairs over m0_2.i and m0_2.j_3 are built: both null, both the
                // phone-local literal, or the default name and type. Two d.u calls then fold them
                // together.
                val simple = d.b(nameIsNull, typeIsNull)
                val phoneLocal = d.b(
                    d.g(m0_2.i, "vnd.sec.contact.phone"),
                    d.g(m0_2.j_3, "vnd.sec.contact.phone")
                )
                val default = d.b(
                    d.g(m0_2.i, "default"),
                    d.g(m0_2.j_3, "com.android.contacts.default")
                )
                d.u(d.u(simple, phoneLocal), default)
            }
        }
    }

    /**
     * Kinds 3 and 7 test name and kind 5 tests plainNumber; any other kind falls back to testing
     * name.
     */
    private fun hasContactValue(request: ContactRequest): Boolean {
        return when (kind) {
            3 -> request.name != null
            5 -> request.plainNumber != null
            else -> request.name != null
        }
    }

    /**
     * Kind 17 also requires ui.H() to be null; kind 18 requires only that i.o() is false.
     */
    private fun isSelectable(i: i_2): Boolean {
        return when (kind) {
            17 -> {
                !(ui.H() != null || i.o())
            }
            else -> !i.o()
        }
    }

    /**
     * Maps true to 1, and maps both false and null to 0.
     */
    private fun toInt(b: Boolean?): Int {
        return if (b != null) if (b) 1 else 0 else 0
    }

    private fun groupIdOf(membership: b0_2): Long? {
        return membership.groupId
    }

    /**
     * Each query result becomes one copy of the request, so no results give an empty list.
     */
    private fun expandContacts(request: ContactRequest): ArrayList<ContactRequest> {
        return when (kind) {
            4 -> {
                val query = ImageLoaderHolder.imageLoader.a()
                // A null name throws here; kind 3 tests the same field.
                query.c(WhereLambda(request.name!!, 2))
                query.a()
                    .map {
                        // Flattens the result's c_2 items, sorts them with MultiKeyComparator(4)
                        // and keeps the first; with no items, plainNumber becomes null.
                        val n = it.c_2
                            .asSequence()
                            .flatMap(MappingLambda.collectionItems)
                            .sortedWith(MultiKeyComparator(4))
                            .toList()
                            .firstOrNull()
                        request.copy(plainNumber = n?.h?.let(NumberEncryptor::a))
                    } as ArrayList<ContactRequest>
            }
            else -> {
                val query = ImageLoaderHolder.imageLoader.a()
                // A null plainNumber throws here; kind 5 tests the same field.
                query.c(WhereLambda(request.plainNumber!!, 1))
                query.a()
                    .map { request.copy(name = it.d_2) } as ArrayList<ContactRequest>
            }
        }
    }

    /**
     * Holds one shared instance per kind; kind 29 reaches the else branch of invoke.
     */
    companion object {
        val ON_ERROR_RESET_A = ContactLambda(0)
        val ON_ERROR_RESET_B = ContactLambda(1)
        val RECORD_TO_STRING = ContactLambda(2)
        val HAS_PHONE = ContactLambda(3)
        val EXPAND_BY_NAME = ContactLambda(4)
        val HAS_EMAIL = ContactLambda(5)
        val EXPAND_BY_ADDRESS = ContactLambda(6)
        val HAS_PHONE_ALT = ContactLambda(7)
        val STRIP_WHITESPACE = ContactLambda(8)
        val CONTACTS_WHERE = ContactLambda(9)
        val LOG_STATE = ContactLambda(10)
        val PERMISSION_LABEL = ContactLambda(11)
        val REDACTED_COPY = ContactLambda(12)
        val COPY_WITH_FLAG = ContactLambda(13)
        val NOT_IN_SYNC_TYPES = ContactLambda(14)
        val GET_FLAG = ContactLambda(15)
        val NOOP_NULL = ContactLambda(16)
        val IS_VISIBLE = ContactLambda(17)
        val IS_VISIBLE_ALT = ContactLambda(18)
        val LONG_VALUE = ContactLambda(19)
        val GROUP_ID = ContactLambda(20)
        val GROUP_ID_ALT = ContactLambda(21)
        val TO_INT = ContactLambda(22)
        val URI_TO_STRING = ContactLambda(23)
        val TO_INT_ALT = ContactLambda(24)
        val TO_INT_B = ContactLambda(25)
        val URI_TO_STRING_B = ContactLambda(26)
        val TO_INT_C = ContactLambda(27)
        val ACCOUNT_NAME_N = ContactLambda(28)
        val ACCOUNT_DEFAULT_FILTER = ContactLambda(29)
    }
}
