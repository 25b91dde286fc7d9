/*
 * Builds a LinkModel from id and action, keeping deepLink's default.
 */
package com.tallatix.android.component.router.links

fun createLinkModel(id: Int, action: String): LinkModel = LinkModel(linkId = id, action = action)
