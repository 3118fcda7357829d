/*
 * Packs and unpacks the fragment's single detail_url argument to and from a Bundle under that key.
 * The key must be present, but its value may be null.
 */
package com.pelreto.infiny.ui.news.detail

import android.os.Bundle
import androidx.navigation.NavArgs

data class NewsFeedDetailFragmentArgs(
  val detailUrl: String?
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putString("detail_url", this.detailUrl)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): NewsFeedDetailFragmentArgs {
      // Sets the loader so the Bundle's contents can be read with this class's class loader.
      bundle.classLoader = NewsFeedDetailFragmentArgs::class.java.classLoader
      val __detailUrl : String?
      if (bundle.containsKey("detail_url")) {
        __detailUrl = bundle.getString("detail_url")
      } else {
        throw IllegalArgumentException("Required argument \"detail_url\" is missing and does not have an android:defaultValue")
      }
      return NewsFeedDetailFragmentArgs(__detailUrl)
    }
  }
}
