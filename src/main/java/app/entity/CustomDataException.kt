/*
 * A BaseException built from a message alone, with null as its second argument.
 */
package app.entity

import app.errors.BaseException

class CustomDataException(
    message: String,
) : BaseException(
    message,
    null,
)
