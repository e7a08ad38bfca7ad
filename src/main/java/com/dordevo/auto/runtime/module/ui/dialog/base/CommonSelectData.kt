/*
 * Turns a script-side V8 array into selection entries, each keeping its title and the V8 object it
 * came from.
 */
package com.dordevo.auto.runtime.module.ui.dialog.base

import com.dordevo.auto.runtime.module.V8Extension.expandToList
import com.eclipsesource.v8.V8Array
import com.eclipsesource.v8.V8Object

/**
 * 公共选择数据对象
 */
data class CommonSelectData(val title:String,val data:V8Object?){

    companion object{
        /**
         * 转换list对象
         */
        fun parse(jsParams:V8Array):List<CommonSelectData>{
            return jsParams.expandToList().map {
                // An element is kept only if it is a defined V8Object whose title is a String. Any
                // other element makes the whole parse throw, so no partial list is returned.
                if(it is V8Object && it.toString()!="undefined" && it["title"] is String){
                    CommonSelectData(it.getString("title"),it)
                }else
                    throw IllegalArgumentException("不支持的待选择数据类型:${it?.javaClass?.name}")
            }
        }
    }
}
