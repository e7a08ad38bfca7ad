/*
 * Empty JsDeclareInterface marker with no members of its own.
 */
package com.dordevo.auto.model.internal.doc

interface JsKeyAndValue : JsDeclareInterface
