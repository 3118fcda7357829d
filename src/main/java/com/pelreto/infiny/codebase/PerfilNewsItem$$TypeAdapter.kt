/*
 * Converts PerfilNewsItem objects to and from XML for TikXml. fromXml first deals with the item's
 * own attributes, then loops over its children. Each child tag name is looked up in
 * childElementBinders, and the matching binder writes into a fresh ValueHolder. When no child
 * element or text is left, the held values become one PerfilNewsItem. The media:content child is
 * handed to the PerfilImage adapter from config, in both directions. toXml writes the fields back
 * in a fixed order and leaves out any that are null.
 */
package com.pelreto.infiny.codebase

import com.tickaroo.tikxml.TikXmlConfig
import com.tickaroo.tikxml.XmlReader
import com.tickaroo.tikxml.XmlWriter
import com.tickaroo.tikxml.typeadapter.ChildElementBinder
import com.tickaroo.tikxml.typeadapter.TypeAdapter
import java.io.IOException

/**
 * TikXml TypeAdapter for class PerfilNewsItem.
 */
class `PerfilNewsItem$$TypeAdapter` : TypeAdapter<PerfilNewsItem> {
    /**
     * Maps a child tag name, taken literally with any prefix such as "media:content", to the
     * binder that fills its ValueHolder field; it is built once in init and only read after that.
     */
    private val childElementBinders: MutableMap<String, ChildElementBinder<ValueHolder>>

    init {
        childElementBinders = HashMap()
        childElementBinders.put("title", object : ChildElementBinder<ValueHolder> {
            @Throws(IOException::class)
            override fun fromXml(reader: XmlReader, config: TikXmlConfig, value: ValueHolder) {
                // Attributes on a child are never mapped. xmlns declarations are always skipped,
                // other attributes are skipped only when exceptionOnUnreadXml is off, and
                // otherwise the first one throws.
                while (reader.hasAttribute()) {
                    val attributeName = reader.nextAttributeName()
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue()
                    } else {
                        throw IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath())
                    }
                }
                // If the same child tag appears twice, the later text overwrites the earlier, so
                // the last one wins.
                value.title = reader.nextTextContent()
            }
        })
        childElementBinders.put("link", object : ChildElementBinder<ValueHolder> {
            @Throws(IOException::class)
            override fun fromXml(reader: XmlReader, config: TikXmlConfig, value: ValueHolder) {
                while (reader.hasAttribute()) {
                    val attributeName = reader.nextAttributeName()
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue()
                    } else {
                        throw IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath())
                    }
                }
                value.link = reader.nextTextContent()
            }
        })
        childElementBinders.put("pubDate", object : ChildElementBinder<ValueHolder> {
            @Throws(IOException::class)
            override fun fromXml(reader: XmlReader, config: TikXmlConfig, value: ValueHolder) {
                while (reader.hasAttribute()) {
                    val attributeName = reader.nextAttributeName()
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue()
                    } else {
                        throw IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath())
                    }
                }
                value.pubDate = reader.nextTextContent()
            }
        })
        childElementBinders.put("author", object : ChildElementBinder<ValueHolder> {
            @Throws(IOException::class)
            override fun fromXml(reader: XmlReader, config: TikXmlConfig, value: ValueHolder) {
                while (reader.hasAttribute()) {
                    val attributeName = reader.nextAttributeName()
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue()
                    } else {
                        throw IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath())
                    }
                }
                value.author = reader.nextTextContent()
            }
        })
        childElementBinders.put("media:content", object : ChildElementBinder<ValueHolder> {
            @Throws(IOException::class)
            override fun fromXml(reader: XmlReader, config: TikXmlConfig, value: ValueHolder) {
                // Attributes are left to the PerfilImage adapter, which reads the whole child.
                value.image = config.getTypeAdapter<PerfilImage>(PerfilImage::class.java).fromXml(reader, config)
            }
        })
        childElementBinders.put("category", object : ChildElementBinder<ValueHolder> {
            @Throws(IOException::class)
            override fun fromXml(reader: XmlReader, config: TikXmlConfig, value: ValueHolder) {
                while (reader.hasAttribute()) {
                    val attributeName = reader.nextAttributeName()
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue()
                    } else {
                        throw IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath())
                    }
                }
                value.category = reader.nextTextContent()
            }
        })
        childElementBinders.put("content:encoded", object : ChildElementBinder<ValueHolder> {
            @Throws(IOException::class)
            override fun fromXml(reader: XmlReader, config: TikXmlConfig, value: ValueHolder) {
                while (reader.hasAttribute()) {
                    val attributeName = reader.nextAttributeName()
                    if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                        reader.skipAttributeValue()
                    } else {
                        throw IOException("Unread attribute '" + attributeName + "' at path " + reader.getPath())
                    }
                }
                value.encodedContent = reader.nextTextContent()
            }
        })
    }

    /**
     * Expects the reader to be inside the item's start tag with its name already read, and leaves
     * the closing tag for the caller.
     */
    @Throws(IOException::class)
    override fun fromXml(reader: XmlReader, config: TikXmlConfig): PerfilNewsItem {
        val value = ValueHolder()

        // Attributes on the item itself follow the same rule as in the child binders: xmlns is
        // always skipped, and any other attribute throws when exceptionOnUnreadXml is on.
        while (reader.hasAttribute()) {
            val attributeName = reader.nextAttributeName()
            if (!config.exceptionOnUnreadXml() || attributeName.startsWith("xmlns")) {
                reader.skipAttributeValue()
            } else {
                throw IOException("Could not map the xml attribute with the name '" + attributeName
                    + "' at path " + reader.getPath() + " to java class. " + "Have you annotated such a field in your java class to map this xml attribute? "
                    + "Otherwise you can turn this error message off with " + "TikXml.Builder().exceptionOnUnreadXml(false).build().")
            }
        }

        // Exits only through the return below, once the reader has neither a child element nor
        // text left, which is the item's end. For example, with exceptionOnUnreadXml off,
        // <title>A</title><guid>x</guid> sets title to "A" and skips guid; with it on, guid
        // throws.
        while (true) {
            if (reader.hasElement()) {
                reader.beginElement()
                val elementName = reader.nextElementName()
                val binder = childElementBinders.get(elementName)
                if (binder != null) {
                    binder.fromXml(reader, config, value)
                    // The binder reads only the child's content, so the child has to be closed
                    // here, or the next hasElement would look inside it.
                    reader.endElement()
                    continue
                }
                if (config.exceptionOnUnreadXml()) {
                    throw IOException("Could not map the xml element with the tag name <" + elementName
                        + "> at path '" + reader.getPath() + "' to java class. "
                        + "Have you annotated such a field in your java class to map this xml attribute? "
                        + "Otherwise you can turn this error message off with "
                        + "TikXml.Builder().exceptionOnUnreadXml(false).build().")
                }
                // Consumes the rest of the unknown element, its closing tag included, which is why
                // no endElement follows.
                reader.skipRemainingElement()
                continue
            }
            // Text that sits directly in the item, outside any child, has no field to go to.
            if (reader.hasTextContent()) {
                if (config.exceptionOnUnreadXml()) {
                    throw IOException("Could not map the xml element's text content at path '" + reader.getPath()
                        + " to java class. Have you annotated such a field in your java class to map the xml element's text content? "
                        + "Otherwise you can turn this error message off with "
                        + "TikXml.Builder().exceptionOnUnreadXml(false).build().")
                }
                reader.skipTextContent()
                continue
            }
            // title is the only non-null constructor parameter, so an item with no <title> child
            // fails at the !! with a NullPointerException, not an IOException; every other missing
            // child becomes null.
            return PerfilNewsItem(
                title = value.title!!, link = value.link, pubDate = value.pubDate,
                author = value.author, image = value.image, category = value.category,
                encodedContent = value.encodedContent
            )
        }
    }

    /**
     * A null value writes nothing at all, not even an empty element.
     */
    @Throws(IOException::class)
    override fun toXml(writer: XmlWriter, config: TikXmlConfig, value: PerfilNewsItem?, overridingXmlTag: String?) {
        if (value == null) {
            return
        }

        // The tag is "perfilNewsItem" unless the caller passes overridingXmlTag, which replaces
        // it.
        val elementName: String
        if (overridingXmlTag == null) {
            elementName = "perfilNewsItem"
        } else {
            elementName = overridingXmlTag
        }

        // Children are written in the order title, link, pubDate, author, media:content, category,
        // content:encoded, and a null field gives no element at all rather than an empty one.
        writer.beginElement(elementName)
        if (value.title != null) {
            writer.beginElement("title")
            if (value.title != null) {
                writer.textContent(value.title)
            }
            writer.endElement()
        }
        if (value.link != null) {
            writer.beginElement("link")
            if (value.link != null) {
                writer.textContent(value.link)
            }
            writer.endElement()
        }
        if (value.pubDate != null) {
            writer.beginElement("pubDate")
            if (value.pubDate != null) {
                writer.textContent(value.pubDate)
            }
            writer.endElement()
        }
        if (value.author != null) {
            writer.beginElement("author")
            if (value.author != null) {
                writer.textContent(value.author)
            }
            writer.endElement()
        }
        if (value.image != null) {
            // The image goes out under "media:content", the same key the reader binds, so written
            // output can be read back.
            config.getTypeAdapter<PerfilImage>(PerfilImage::class.java).toXml(writer, config, value.image, "media:content")
        }
        if (value.category != null) {
            writer.beginElement("category")
            if (value.category != null) {
                writer.textContent(value.category)
            }
            writer.endElement()
        }
        if (value.encodedContent != null) {
            writer.beginElement("content:encoded")
            if (value.encodedContent != null) {
                writer.textContent(value.encodedContent)
            }
            writer.endElement()
        }
        writer.endElement()
    }

    /**
     * Holder that will be filled by the child element binders
     */
    class ValueHolder {
        /**
         * Every field starts null and is set only by a binder, so children may arrive in any order
         * before the PerfilNewsItem constructor takes them all at once.
         */
        var title: String? = null

        var link: String? = null

        var pubDate: String? = null

        var author: String? = null

        var image: PerfilImage? = null

        var category: String? = null

        var encodedContent: String? = null
    }
}
