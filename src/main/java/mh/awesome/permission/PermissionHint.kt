/*
 * Holds a permission's hint text and an int layout, 0 by default.
 */
package mh.awesome.permission

data class PermissionHint(val hint:String, val layout:Int = 0)
