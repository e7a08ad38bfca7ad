package com.dordevo.call_center.utils

import com.dordevo.call_center.im.IMCommandData
import app.parcel.NameBuilder

/**
 * Builder callback that copies the contact's name onto the builder.
 */
class SetNameLambda(
    private val contact: IMCommandData.ContactsExt.Contact
) : (NameBuilder) -> Unit {
    override operator fun invoke(builder: NameBuilder) {
        builder.name = contact.name
    }
}
