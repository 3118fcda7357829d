/*
 * Declares three top-level view properties whose getters throw unconditionally, plus two functions
 * with empty bodies that do nothing when called.
 */
package com.pelreto.infiny.utils

import android.widget.Button
import android.widget.ProgressBar

import androidx.recyclerview.widget.RecyclerView

val progressbarMenu: ProgressBar
    get() {
        throw Exception()
    }

val buttonRetry: Button
    get() {
        throw Exception()
    }

val recyclerviewMenu: RecyclerView
    get() {
        throw Exception()
    }

fun askPermission() {
}


fun registerFIRToken() {

}
