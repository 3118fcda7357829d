package com.pelreto.infiny.codebase

import com.tickaroo.tikxml.annotation.Element
import com.tickaroo.tikxml.annotation.Path
import com.tickaroo.tikxml.annotation.Xml

/**
 * An RSS document: the items of its channel, in feed order.
 */
@Xml(name = "rss")
data class PerfilNewsFeed(
    @Path("channel") @Element(name = "item") val items: List<PerfilNewsItem>?
)
