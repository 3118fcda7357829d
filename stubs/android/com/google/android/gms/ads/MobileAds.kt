// Stand-in for the Google Mobile Ads SDK (play-services-ads with its Ad Manager API is not
// served): initialising it does nothing, and no ad ever fills.
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    @JvmStatic
    fun initialize(context: Context) {
    }
}
