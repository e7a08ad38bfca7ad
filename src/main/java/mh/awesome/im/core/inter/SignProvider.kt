/*
 * Supplies the LoginSign on demand through a single suspending fetch callback.
 */
package mh.awesome.im.core.inter

import androidx.annotation.WorkerThread
import mh.awesome.im.core.data.LoginSign

interface SignProvider {


    /**
     * 获取IMSign的回调
     */
    @WorkerThread
    suspend fun onSignFetch(): LoginSign

}
