/*
 * Empty JsDeclareInterface subtype that every interface here declaring an invoke method extends.
 */
package com.dordevo.auto.model.internal.doc

interface JsLambdaFunction : JsDeclareInterface {

}
