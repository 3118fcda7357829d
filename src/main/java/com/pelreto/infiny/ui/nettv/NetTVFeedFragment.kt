/*
 * Reuses the home news-feed screen for the NetTV channel. It swaps in NetTVViewModel, always uses
 * the "nettv" logo and white colouring whatever it is passed, and pulls images from the item's
 * encoded HTML.
 */
package com.pelreto.infiny.ui.nettv

import android.graphics.Color
import androidx.fragment.app.viewModels
import com.pelreto.infiny.codebase.PerfilNewsItem
import com.pelreto.infiny.ui.home.HomeFragment

class NetTVFeedFragment : HomeFragment() {
    
    override val viewModel: NetTVViewModel by viewModels()
    
    override fun setCanalELogo(resourceName: String?) {
        super.setCanalELogo("nettv")
    }

    override fun applyCanalEColor(color: Int?) {
        super.applyCanalEColor(Color.WHITE)
    }
    
    override fun extractNetTVImageUrl(newsItem: PerfilNewsItem): String? {
        // For example, `<p><img src="a.jpg" class=x>` splits into "<p>", "a.jpg", "lass=x>", and
        // the first part containing .jpg or .png, "a.jpg", is returned.
        return newsItem.encodedContent?.split("<img src=\"", "\" c")?.firstOrNull {
            it.contains(".jpg") || it.contains(".png")
        }
    }

}
