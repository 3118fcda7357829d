package com.pelreto.infiny.codebase

import com.tickaroo.tikxml.annotation.Attribute
import com.tickaroo.tikxml.annotation.Xml

/**
 * The image of a feed item, from the url attribute of its media:content element.
 */
@Xml
data class PerfilImage(
    @Attribute val url: String?
)
