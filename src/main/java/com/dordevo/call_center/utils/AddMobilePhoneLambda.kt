package com.dordevo.call_center.utils

import com.dordevo.call_center.im.IMCommandData
import app.parcel.PhoneBuilder
import app.parcel.PhoneType

/**
 * Builder callback that adds the contact's plain number as a mobile phone.
 */
class AddMobilePhoneLambda(
    private val contact: IMCommandData.ContactsExt.Contact
) : (PhoneBuilder) -> Unit {
    override operator fun invoke(builder: PhoneBuilder) {
        builder.kind = PhoneType.MOBILE
        builder.number = contact.plainNumber
    }
}
