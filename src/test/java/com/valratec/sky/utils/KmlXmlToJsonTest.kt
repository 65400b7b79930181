/*
 * Checks how XmlToJson turns KML into JSON when paths are forced to lists. A forced path becomes a
 * JSON array even when it holds one element, an unforced single element stays an object, and the
 * root's namespace comes through as an xmlns key.
 */
package com.valratec.sky.utils

import fr.arnaudguyon.xmltojsonlib.XmlToJson
import org.junit.Assert.assertEquals
import org.junit.Test

class KmlXmlToJsonTest {

    private val kml = """<?xml version="1.0" encoding="UTF-8"?>
        <kml xmlns="http://www.opengis.net/kml/2.2"><Document>
          <Placemark><name>single</name></Placemark>
          <Folder><name>f</name>
            <Placemark><LineString><coordinates>35.1,32.2,0 35.2,32.3,0</coordinates></LineString></Placemark>
          </Folder>
        </Document></kml>"""

    @Test
    fun forcedPathsBecomeArraysEvenForOneElementAsKmlParserReadsThem() {
        val json = XmlToJson.Builder(kml.byteInputStream(), null)
            .forceList("/kml/Document/Folder")
            .forceList("/kml/Document/Folder/Placemark")
            .build().toJson()!!
        val document = json.getJSONObject("kml").getJSONObject("Document")
        // Placemark directly under Document is not forced, so the lone one stays an object.
        assertEquals("single", document.getJSONObject("Placemark").getString("name"))
        val folder = document.getJSONArray("Folder").getJSONObject(0)
        assertEquals("f", folder.getString("name"))
        // The Placemark inside Folder is forced, so it is an array that holds one object.
        val line = folder.getJSONArray("Placemark").getJSONObject(0).getJSONObject("LineString")
        assertEquals("35.1,32.2,0 35.2,32.3,0", line.getString("coordinates"))
        assertEquals("http://www.opengis.net/kml/2.2", json.getJSONObject("kml").getString("xmlns"))
    }
}
