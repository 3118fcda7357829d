/*
 * A callback type receiving the position of the item that was tapped.
 */
package com.pelreto.infiny.commons

typealias ItemTappedHandler = (position: Int) -> Unit
