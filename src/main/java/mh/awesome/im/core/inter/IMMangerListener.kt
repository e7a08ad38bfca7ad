/*
 * Holds callbacks for IM manager lifecycle and session events. Every method has an empty default
 * body, so implementers override only what they need.
 */
package mh.awesome.im.core.inter

import androidx.annotation.MainThread

interface IMMangerListener{

    @MainThread
    fun onInitDone() {}

    fun onUnitDone() {}

    @MainThread
    fun onLoginDone() {}

    /**
     * 被踢下线
     */
    @MainThread
    fun onKickedOffline(){}

    /**
     * Sign过期
     */
    @MainThread
    fun onSignExpired(){}

    /**
     * 品牌厂商token更新的通知
     */
    @MainThread
    fun onBrandTokenUpdate(brand:String,token:String){}

}
