package com.dordevo.call_center.utils

import app.auth.ContactLambda
import conditions.ConditionUtils
import mh.awesome.log.LsLog
import phonebook.ContactCondition
import phonebook.ContactFields
import phonebook.ContactsBatch
import java.util.LinkedHashSet

fun isContactsEmpty(): Boolean {
    val contacts = ContactsRepository.api
    val batch = ContactsBatch(contacts, LinkedHashSet(), LinkedHashSet(), null, null, null, null, false)
    val condition = ContactLambda.EMPTY_CONTACTS_WHERE.invoke(ContactFields.ROOT) as ContactCondition?
    batch.condition = if (condition != null) {
        ConditionUtils.adjust(condition, batch.conditionFlag) as ContactCondition
    } else {
        null
    }
    val result = batch.execute()
    LsLog.e("ContactsHelper", "emptyContacts:$result")
    // Returns the success flag of the executed batch.
    return result.isSuccessful
}
