/*
 * Base activity joining AppCompatActivity with InfinyDrawerTabs; refreshDrawerMenu is written
 * against it.
 */
package com.pelreto.infiny.extensions

import androidx.appcompat.app.AppCompatActivity

import com.pelreto.infiny.InfinyDrawerTabs

open class InfinyDrawerActivity : AppCompatActivity(), InfinyDrawerTabs
