/*
 * Models one XML item read by TikXml, where title is required and link, prontus_horap and
 * prontus_foto640 are nullable.
 */
package com.pelreto.infiny.codebase

import com.tickaroo.tikxml.annotation.PropertyElement
import com.tickaroo.tikxml.annotation.Xml

@Xml
data class CooperativaNewsItem(
        @PropertyElement val title: String,
        @PropertyElement val link: String?,
        @PropertyElement val prontus_horap: String?,
        @PropertyElement val prontus_foto640: String?
)
