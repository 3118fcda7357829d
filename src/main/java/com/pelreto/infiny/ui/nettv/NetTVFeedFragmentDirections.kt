/*
 * Builds the navigation action from the NetTV feed to the detail screen. The action carries the
 * URL under "detail_url", which may be null.
 */
package com.pelreto.infiny.ui.nettv

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pelreto.infiny.R

class NetTVFeedFragmentDirections private constructor() {
  private data class NavigateToDetail(
    val detailUrl: String?
  ) : NavDirections {
    override fun getActionId(): Int = R.id.navigate_to_detail

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("detail_url", this.detailUrl)
      return result
    }
  }

  companion object {
    /**
     * This is the only way to build the action, since the class and its data class are private.
     */
    fun navigateToDetail(detailUrl: String?): NavDirections = NavigateToDetail(detailUrl)
  }
}
