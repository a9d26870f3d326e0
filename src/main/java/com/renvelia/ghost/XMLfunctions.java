package com.renvelia.ghost;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import android.util.Log;

/**
 * Lecture des reponses XML des serveurs.
 */
public class XMLfunctions {

	/* Construit le document DOM d'une chaine XML, null si elle n'est pas lisible */
	public static Document XMLfromString(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Log.e("XMLfromString", e.toString());
			return null;
		}
	}

	/* Texte du premier element "tag" contenu dans e, "" s'il n'y en a pas */
	public static String getValue(Element e, String tag) {
		NodeList n = e.getElementsByTagName(tag);
		if (n.getLength() == 0) return "";
		return n.item(0).getTextContent();
	}
}
