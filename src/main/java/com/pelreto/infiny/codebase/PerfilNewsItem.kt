/*
 * Holds one news item's parsed fields; TikXml annotations map each property to a child element,
 * and only title is non-null, so a title must be present.
 */
package com.pelreto.infiny.codebase

import com.tickaroo.tikxml.annotation.Element
import com.tickaroo.tikxml.annotation.PropertyElement
import com.tickaroo.tikxml.annotation.Xml

@Xml
data class PerfilNewsItem(
    @PropertyElement val title: String,
    @PropertyElement val link: String?,
    @PropertyElement val pubDate: String?,
    @PropertyElement val author: String?,
    @Element(name = "media:content") val image: PerfilImage?,
    @PropertyElement val category: String?,
    @PropertyElement(name = "content:encoded") val encodedContent: String?
)
