/*
 * Binds the inherited SnsResource behaviour to this script uid only.
 */
package mh.awesome.melody.ext.internal.resource.parser

object ScriptWwxSnsResource : SnsResource() {

    override val scriptUid: String = "com.dordevo.wwx.sns"
}
