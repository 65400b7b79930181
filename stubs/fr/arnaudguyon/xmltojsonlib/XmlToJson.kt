// Stand-in for XmlToJson (fr.arnaudguyon.xmltojsonlib, not served by Maven Central): converts XML to
// org.json. An element becomes an object of its attributes and children, or its text when it has
// neither (text beside them goes under "content"); children of the same name become an array, and
// so does a single child whose path ("/kml/Document/Folder") was given to forceList.
package fr.arnaudguyon.xmltojsonlib

import java.io.InputStream
import java.io.InputStreamReader
import javax.xml.parsers.DocumentBuilderFactory
import org.json.JSONArray
import org.json.JSONObject
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.xml.sax.InputSource

class XmlToJson private constructor(private val json: JSONObject?) {

    class Builder(private val inputStream: InputStream, private val inputEncoding: String?) {
        private val forcedLists = HashSet<String>()

        fun forceList(path: String): Builder = apply { forcedLists.add(path) }

        fun build(): XmlToJson {
            val source = InputSource(InputStreamReader(inputStream, inputEncoding ?: "UTF-8"))
            val root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).documentElement
            return XmlToJson(JSONObject().put(root.tagName, convert(root, "/" + root.tagName)))
        }

        private fun convert(element: Element, path: String): Any {
            val json = JSONObject()
            val attributes = element.attributes
            for (i in 0 until attributes.length) json.put(attributes.item(i).nodeName, attributes.item(i).nodeValue)
            val text = StringBuilder()
            var child = element.firstChild
            while (child != null) {
                when (child.nodeType) {
                    Node.ELEMENT_NODE -> {
                        val name = (child as Element).tagName
                        val value = convert(child, "$path/$name")
                        when (val existing = json.opt(name)) {
                            null -> json.put(name, if ("$path/$name" in forcedLists) JSONArray().put(value) else value)
                            is JSONArray -> existing.put(value)
                            else -> json.put(name, JSONArray().put(existing).put(value))
                        }
                    }
                    Node.TEXT_NODE, Node.CDATA_SECTION_NODE -> text.append(child.nodeValue)
                }
                child = child.nextSibling
            }
            val content = text.toString().trim()
            if (json.length() == 0) return content
            if (content.isNotEmpty()) json.put("content", content)
            return json
        }
    }

    fun toJson(): JSONObject? = json

    override fun toString(): String = json?.toString() ?: ""
}
