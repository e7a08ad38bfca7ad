package com.dordevo.auto.runtime.model.action.item.needscreen

import com.dordevo.auto.runtime.model.params.BackParams

//全局按钮 返回
class Back(params: BackParams) : GlobalButton<BackParams>(params) {
}
