package com.dordevo.call_center.utils

import com.dordevo.call_center.im.IMCommandData
import app.parcel.PhoneBuilder
import app.parcel.PhoneType

/**
 * Sets the kind to mobile and the number to the contact's plain number.
 */
class AddMobilePhoneAction(
    private val contact: IMCommandData.ContactsExt.Contact
) : (PhoneBuilder) -> Unit {
    override operator fun invoke(builder: PhoneBuilder) {
        builder.kind = PhoneType.MOBILE
        builder.number = contact.plainNumber
    }
}
