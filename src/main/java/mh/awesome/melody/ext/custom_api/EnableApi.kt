/*
 * Lists the custom API sets a caller can enable. Each one carries the factory that
 * CustomApiManager calls. The built-in variants build a new implementation on every call, while
 * Custom takes any factory.
 */
package mh.awesome.melody.ext.custom_api

import mh.awesome.melody.ext.internal.custom_api.CommonCustomApiImpl
import mh.awesome.melody.ext.internal.custom_api.SystemShareCustomApiImpl
import mh.awesome.melody.ext.internal.custom_api.WorkWxCustomApiImpl
import mh.awesome.melody.ext.internal.custom_api.WxCustomApiImpl
import mh.awesome.melody.ext.internal.utils.WechatUtil

sealed class EnableApi {
    abstract val factory: CustomApiFactory

    object Common : EnableApi() {
        override val factory: CustomApiFactory = CustomApiFactory { CommonCustomApiImpl() }
    }

    object SystemShare : EnableApi() {
        override val factory: CustomApiFactory = CustomApiFactory { SystemShareCustomApiImpl() }
    }

    object Wwx : EnableApi() {
        override val factory: CustomApiFactory = CustomApiFactory { WorkWxCustomApiImpl() }
    }

    data class Wx(val appId: String) : EnableApi() {
        /**
         * Each Wx instance creates one WechatUtil and shares it with every WxCustomApiImpl its
         * factory builds. The factory ignores the runtime context.
         */
        private val wechatUtil = WechatUtil(appId)
        override val factory: CustomApiFactory = CustomApiFactory { _ ->
            WxCustomApiImpl(wechatUtil)
        }
    }

    data class Custom(override val factory: CustomApiFactory) : EnableApi()
}
