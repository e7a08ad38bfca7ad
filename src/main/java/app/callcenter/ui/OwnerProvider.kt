/*
 * Casts the wrapped provider's result: kinds 0 to 4 expect a ViewModelStoreOwner, and any other
 * kind expects a List.
 */
package app.callcenter.ui

import androidx.lifecycle.ViewModelStoreOwner
import javax.net.ssl.SSLPeerUnverifiedException

/**
 * 按 [kind] 取出 [ViewModelStoreOwner]，或取出列表（对端未验证时返回空列表）
 */
class OwnerProvider(
    private val provider: () -> Any,
    private val kind: Int
) : () -> Any {

    override fun invoke(): Any = when (kind) {
        0, 1, 2, 3, 4 -> provider.invoke() as ViewModelStoreOwner
        else -> try {
            provider.invoke() as List<*>
        } catch (_: SSLPeerUnverifiedException) {
            emptyList<Nothing>()
        }
    }
}
