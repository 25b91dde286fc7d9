/*
 * Holds two route ID strings as compile-time constants.
 */
package com.tallatix.android.component.router.constants

/**
 * 路由相关的ID常量
 */
object RouteIds {

    const val FIRST_ROUTE_ID = "1002"

    const val SECOND_ROUTE_ID = "1003"
}
