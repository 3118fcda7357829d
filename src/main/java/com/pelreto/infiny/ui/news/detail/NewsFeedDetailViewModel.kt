/*
 * ViewModel with no state or behavior, created by the detail fragment.
 */
package com.pelreto.infiny.ui.news.detail

import androidx.lifecycle.ViewModel

class NewsFeedDetailViewModel constructor(): ViewModel() {

}
