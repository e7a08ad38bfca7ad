/*
 * Empty marker supertype that every other interface here extends, directly or through
 * JsLambdaFunction.
 */
package com.dordevo.auto.model.internal.doc

interface JsDeclareInterface
