/*
 * Reads a PerfilImage from an XML element by keeping its url attribute and consuming everything
 * else the element holds. toXml writes it back as an element with at most that one attribute. When
 * the config asks for exceptions on unread XML, any other attribute except namespace declarations,
 * any child element and any text make reading fail with IOException; otherwise they are skipped.
 */
package com.pelreto.infiny.codebase

import com.tickaroo.tikxml.TikXmlConfig
import com.tickaroo.tikxml.XmlReader
import com.tickaroo.tikxml.XmlWriter
import com.tickaroo.tikxml.typeadapter.TypeAdapter
import java.io.IOException

/**
 * TikXml TypeAdapter for class PerfilImage.
 */
class `PerfilImage$$TypeAdapter` : TypeAdapter<PerfilImage> {

    @Throws(IOException::class)
    override fun fromXml(reader: XmlReader, config: TikXmlConfig): PerfilImage {
        // This stays null when the element has no url attribute, and the image is built with a
        // null url.
        var url: String? = null
        // Only url is mapped; other attributes such as medium or type are skipped, or rejected in
        // strict mode.
        while (reader.hasAttribute()) {
            val attributeName = reader.nextAttributeName()
            if (attributeName == "url") {
                url = reader.nextAttributeValue()
            } else if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                reader.skipAttributeValue()
            } else {
                throw IOException("Could not map the xml attribute with the name '" + attributeName
                    + "' at path " + reader.getPath() + " to java class.")
            }
        }
        // media:content is usually empty; any children or text it has are skipped the same way.
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement()
                val elementName = reader.nextElementName()
                if (config.exceptionOnUnreadXml()) {
                    throw IOException("Could not map the xml element with the tag name <" + elementName
                        + "> at path '" + reader.getPath() + "' to java class.")
                }
                reader.skipRemainingElement()
                // The loop repeats until neither a child element nor text is left, which means the
                // element's end is next.
                continue
            }
            if (reader.hasTextContent()) {
                if (config.exceptionOnUnreadXml()) {
                    throw IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class.")
                }
                reader.skipTextContent()
                continue
            }
            return PerfilImage(url)
        }
    }

    @Throws(IOException::class)
    override fun toXml(writer: XmlWriter, config: TikXmlConfig, value: PerfilImage?, overridingXmlTag: String?) {
        // A null value writes nothing at all.
        if (value == null) {
            return
        }
        writer.beginElement(overridingXmlTag ?: "perfilImage")
        // A null url is left out, not written as an empty attribute.
        if (value.url != null) {
            writer.attribute("url", value.url)
        }
        writer.endElement()
    }
}
