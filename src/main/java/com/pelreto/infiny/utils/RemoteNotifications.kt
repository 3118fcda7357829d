/*
 * Declares an empty marker interface with no members.
 */
package com.pelreto.infiny.utils

interface RemoteNotifications
