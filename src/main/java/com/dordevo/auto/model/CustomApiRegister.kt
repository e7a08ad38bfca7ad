package com.dordevo.auto.model

/**
 * API注册
 */
@Target(AnnotationTarget.CLASS)
@Retention(AnnotationRetention.RUNTIME)
@MustBeDocumented
annotation class CustomApiRegister
