/*
 * Reads and writes CooperativaNewsItem through TikXml's streaming XmlReader and XmlWriter. fromXml
 * drains the item's own attributes, then loops over its child elements. It looks up each tag in
 * childElementBinders and lets the matching binder copy that element's text into a mutable
 * ValueHolder. The immutable CooperativaNewsItem is built from the holder only after the loop
 * ends. config.exceptionOnUnreadXml() decides whether unknown attributes, tags or stray text throw
 * an IOException or are skipped. toXml goes the other way, writing one wrapper element and one
 * child per non-null field.
 */
package com.pelreto.infiny.codebase

import com.tickaroo.tikxml.TikXmlConfig
import com.tickaroo.tikxml.XmlReader
import com.tickaroo.tikxml.XmlWriter
import com.tickaroo.tikxml.typeadapter.ChildElementBinder
import com.tickaroo.tikxml.typeadapter.TypeAdapter

import java.io.IOException
import java.util.HashMap

// TikXml finds the adapter for CooperativaNewsItem by this class name
class `CooperativaNewsItem$$TypeAdapter` : TypeAdapter<CooperativaNewsItem> {

    /**
     * Collects field values while child elements arrive in any order; every field starts null, so
     * a missing element stays null until the final constructor call.
     */
    class ValueHolder {
        var title: String? = null
        var link: String? = null
        var prontus_horap: String? = null
        var prontus_foto640: String? = null
    }
    
    /**
     * Maps an exact, case-sensitive tag name to the binder that fills one ValueHolder field; it is
     * filled once in init and only read afterwards.
     */
    private var childElementBinders = HashMap<String, ChildElementBinder<ValueHolder>> ()

    init {

        // Each binder consumes the element's attributes before reading its text. Attributes
        // starting with xmlns are skipped silently even in strict mode, and any other attribute
        // throws when exceptionOnUnreadXml() is true. The four binders differ only in the field
        // they assign.
        childElementBinders["title"] = object : ChildElementBinder<ValueHolder> {
            override fun fromXml(reader: XmlReader, config: TikXmlConfig, value: ValueHolder) {
                while (reader.hasAttribute()) {
                    val attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml()) {
                        if (!attributeName.startsWith("xmlns")) {
                          throw IOException("Unread attribute '" + attributeName + "' at path "+ reader.getPath());
                        }
                    }
                    reader.skipAttributeValue();
                }
                // A repeated <title> element overwrites the earlier value, because each call
                // simply assigns the latest text.
                value.title = reader.nextTextContent()
            }
        }
        childElementBinders["link"] = object : ChildElementBinder<ValueHolder> {
            override fun fromXml(reader: XmlReader, config: TikXmlConfig, value: ValueHolder) {
                while (reader.hasAttribute()) {
                    val attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml()) {
                        if (!attributeName.startsWith("xmlns")) {
                          throw IOException("Unread attribute '" + attributeName + "' at path "+ reader.getPath());
                        }
                    }
                    reader.skipAttributeValue();
                }
                value.link = reader.nextTextContent()
            }
        }
        childElementBinders["prontus_horap"] = object : ChildElementBinder<ValueHolder> {
            override fun fromXml(reader: XmlReader, config: TikXmlConfig, value: ValueHolder) {
                while (reader.hasAttribute()) {
                    val attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml()) {
                        if (!attributeName.startsWith("xmlns")) {
                          throw IOException("Unread attribute '" + attributeName + "' at path "+ reader.getPath());
                        }
                    }
                    reader.skipAttributeValue();
                }
                value.prontus_horap = reader.nextTextContent()
            }
        }
        childElementBinders["prontus_foto640"] = object : ChildElementBinder<ValueHolder> {
            override fun fromXml(reader: XmlReader, config: TikXmlConfig, value: ValueHolder) {
                while (reader.hasAttribute()) {
                    val attributeName = reader.nextAttributeName();
                    if (config.exceptionOnUnreadXml()) {
                        if (!attributeName.startsWith("xmlns")) {
                          throw IOException("Unread attribute '" + attributeName + "' at path "+ reader.getPath());
                        }
                    }
                    reader.skipAttributeValue();
                }
                value.prontus_foto640 = reader.nextTextContent()
            }
        }
    }

    /**
     * Reads attributes first and never calls beginElement or endElement for the item itself, so
     * the caller must position the reader on the item and close it afterwards.
     */
    override fun fromXml(reader: XmlReader, config: TikXmlConfig): CooperativaNewsItem {

        val valueHolder = ValueHolder()

        // Attributes on the item element are never mapped; this loop drains them so the child loop
        // starts at the content.
        while (reader.hasAttribute()) {
            val attributeName = reader.nextAttributeName();
            if (config.exceptionOnUnreadXml()) {
                if (!attributeName.startsWith("xmlns")) {
                  throw IOException(
                      "Could not map the xml attribute with the name '" + attributeName
                          + "' at path " + reader.getPath()
                          + " to java class. Have you annotated such a field in your java class"
                          + " to map this xml attribute? Otherwise you can turn this error"
                          + " message off with TikXml.Builder().exceptionOnUnreadXml(false).build()."
        
                );
                }
            }
            reader.skipAttributeValue();
        }

        // Runs until neither a child element nor text content remains; children are accepted in
        // any order, and repeats overwrite earlier values.
        while (true) {
            if (reader.hasElement()) {
                // beginElement opens the child before its name is read; endElement after the
                // binder closes it, so the next pass starts at the following sibling.
                reader.beginElement()
                val tagName = reader.nextElementName()
                val childElementBinder = childElementBinders[tagName]
                if (childElementBinder != null) {
                    childElementBinder.fromXml(reader, config, valueHolder)
                    reader.endElement()
                } else {
                    // For example, an unexpected <description> child throws here in strict mode;
                    // otherwise skipRemainingElement discards it along with all its nested
                    // content.
                    if (config.exceptionOnUnreadXml()) {
                        throw IOException("Could not map the xml element with the tag name <"
                            + tagName + "> at path '" + reader.getPath()
                            + "' to java class. Have you annotated such a field in your java class"
                            + " to map this xml attribute? Otherwise you can turn this error"
                            + " message off with TikXml.Builder().exceptionOnUnreadXml(false).build().");
                    } else {
                        reader.skipRemainingElement()
                    }
                }
            } else if (reader.hasTextContent()) {
                // Text directly inside the item, outside any child, follows the same
                // exceptionOnUnreadXml() rule as an unknown tag.
                if (config.exceptionOnUnreadXml()) {
                    throw IOException("Could not map the xml element's text content at path"
                         + " '" + reader.getPath() + " to java class. Have you annotated such a"
                         + " field in your java class to map the xml element's text content?"
                         + " Otherwise you can turn this error message off with"
                         + " TikXml.Builder().exceptionOnUnreadXml(false).build().");
                } else {
                    reader.skipTextContent()
                }
            } else {
                break
            }
        }

        // title!! throws a NullPointerException when no <title> child was read, as with an item
        // holding only <link>; the other three fields pass through as null.
        return CooperativaNewsItem(valueHolder.title!!, valueHolder.link
            , valueHolder.prontus_horap, valueHolder.prontus_foto640)

    }

    /**
     * A null value writes nothing at all, not even an empty element.
     */
    override fun toXml(writer: XmlWriter, config: TikXmlConfig, value: CooperativaNewsItem?,
        overridingXmlElementTagName: String?) {

        if (value != null) {
            // Without an override the wrapper tag defaults to cooperativaNewsItem; callers can
            // pass another tag name instead.
            if (overridingXmlElementTagName == null) {
                writer.beginElement("cooperativaNewsItem")
            } else {
                writer.beginElement(overridingXmlElementTagName)
            }
            // Children are written in the fixed order title, link, prontus_horap, prontus_foto640.
            // A null field is omitted entirely, and fromXml reads it back as null.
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
            if (value.prontus_horap != null) {
                writer.beginElement("prontus_horap")
                if (value.prontus_horap != null) {
                    writer.textContent(value.prontus_horap)
                }
                writer.endElement()
            }
            if (value.prontus_foto640 != null) {
                writer.beginElement("prontus_foto640")
                if (value.prontus_foto640 != null) {
                    writer.textContent(value.prontus_foto640)
                }
                writer.endElement()
            }
            writer.endElement()
        }
    }

}
