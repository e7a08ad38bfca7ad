package com.dordevo.auto.runtime.model.action.item.needscreen

import com.dordevo.auto.runtime.model.params.RecentParams

/**
 * 最近应用
 */
class Recent(params: RecentParams) : GlobalButton<RecentParams>(params) {
}
