/*
 * Builds NavDirections for the navigate_to_detail action and carries a nullable URL in its
 * argument bundle.
 */
package com.pelreto.infiny.ui.home

import android.os.Bundle
import androidx.navigation.NavDirections
import com.pelreto.infiny.R

class HomeFragmentDirections private constructor() {
  companion object {
    fun navigateToDetail(detailUrl: String?): NavDirections = NavigateToDetail(detailUrl)
  }

  private data class NavigateToDetail(val detailUrl: String?) : NavDirections {
    override fun getActionId(): Int = R.id.navigate_to_detail

    override fun getArguments(): Bundle {
      val result = Bundle()
      // A null detailUrl is still put under the detail_url key rather than left out.
      result.putString("detail_url", this.detailUrl)
      return result
    }
  }
}
