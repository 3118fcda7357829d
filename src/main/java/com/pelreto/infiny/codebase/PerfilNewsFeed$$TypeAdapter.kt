/*
 * Walks an RSS document two levels down and collects every item of every channel into one list, in
 * document order, through the PerfilNewsItem adapter. readChildren drives both levels: its
 * callback reports whether it consumed a child, and the loop then closes that child or skips it.
 * toXml writes the same shape back as rss, one channel, then each item.
 */
package com.pelreto.infiny.codebase

import com.tickaroo.tikxml.TikXmlConfig
import com.tickaroo.tikxml.XmlReader
import com.tickaroo.tikxml.XmlWriter
import com.tickaroo.tikxml.typeadapter.TypeAdapter
import java.io.IOException

/**
 * TikXml TypeAdapter for class PerfilNewsFeed: rss > channel > item.
 */
class `PerfilNewsFeed$$TypeAdapter` : TypeAdapter<PerfilNewsFeed> {

    @Throws(IOException::class)
    override fun fromXml(reader: XmlReader, config: TikXmlConfig): PerfilNewsFeed {
        // One list is shared by all channels, so items from two channels end up joined in a single
        // feed.
        val items = ArrayList<PerfilNewsItem>()
        skipAttributes(reader, config)
        // These are the children of the root element; anything other than channel is skipped, or
        // rejected in strict mode.
        readChildren(reader, config) { channelName ->
            if (channelName == "channel") {
                skipAttributes(reader, config)
                // Every item of the channel goes through the PerfilNewsItem adapter; title, link
                // and the channel's other children are skipped.
                readChildren(reader, config) { itemName ->
                    if (itemName == "item") items.add(config.getTypeAdapter(PerfilNewsItem::class.java).fromXml(reader, config))
                    // True only for item, whose contents the item adapter has just read, so
                    // readChildren closes its end tag; title, link and other children get false.
                    itemName == "item"
                }
            }
            // A channel is consumed by the inner loop, so its end tag can be closed.
            channelName == "channel"
        }
        return PerfilNewsFeed(items)
    }

    private fun skipAttributes(reader: XmlReader, config: TikXmlConfig) {
        while (reader.hasAttribute()) {
            val attributeName = reader.nextAttributeName()
            // This follows the same rule as the image adapter: xmlns attributes always pass,
            // others only outside strict mode.
            if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                reader.skipAttributeValue()
            } else {
                throw IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath())
            }
        }
    }

    /**
     * Hands each child element to read, which returns false for a tag it does not map; those, and
     * stray text, are skipped unless strict mode is on. The child's end tag is closed here.
     */
    private fun readChildren(reader: XmlReader, config: TikXmlConfig, read: (String) -> Boolean) {
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement()
                val elementName = reader.nextElementName()
                if (read(elementName)) {
                    // read has consumed the child's contents, so only its end tag is left to close
                    // here.
                    reader.endElement()
                } else if (config.exceptionOnUnreadXml()) {
                    throw IOException("Could not map the xml element with the tag name <" + elementName
                        + "> at path '" + reader.getPath() + "' to java class.")
                } else {
                    reader.skipRemainingElement()
                }
            } else if (reader.hasTextContent()) {
                if (config.exceptionOnUnreadXml()) {
                    throw IOException("Could not map the xml element's text content at path '" + reader.getPath() + " to java class.")
                }
                reader.skipTextContent()
            } else {
                // With no element or text left, the parent's end tag is next, and the caller
                // closes it.
                return
            }
        }
    }

    @Throws(IOException::class)
    override fun toXml(writer: XmlWriter, config: TikXmlConfig, value: PerfilNewsFeed?, overridingXmlTag: String?) {
        if (value == null) {
            return
        }
        writer.beginElement(overridingXmlTag ?: "rss")
        writer.beginElement("channel")
        // A null item list writes an empty channel.
        value.items?.forEach {
            config.getTypeAdapter(PerfilNewsItem::class.java).toXml(writer, config, it, "item")
        }
        // The channel is closed first, then rss, matching the order they were opened.
        writer.endElement()
        writer.endElement()
    }
}
