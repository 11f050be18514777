/*
 * build parses the XML text into memory with the platform DOM parser, then walks from the root
 * with the recursive convert. convert merges each element's attributes, child elements and
 * collected text into one value. The finished JSONObject is stored once in the immutable wrapper,
 * and toJson and toString only read it. Any parse or JSON error makes build return a wrapper
 * holding null instead of throwing.
 */
package com.rentalio.kitaboocloud.views.xmltojson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Converts an XML document to JSON: each element becomes a key holding a JSONObject of its
 * attributes and children, repeated children of one name become a JSONArray, an element with only
 * text becomes that text, and text next to attributes or children sits under "content".
 * Built with {@code new XmlToJson.Builder(xml).build()}; {@link #toJson()} is null when the XML
 * does not parse.
 */
public class XmlToJson {
  /**
   * Key for the trimmed text of an element that also has attributes or children.
   */
  private static final String CONTENT = "content";

  private final JSONObject json;

  private XmlToJson(JSONObject json) {
    this.json = json;
  }

  public JSONObject toJson() {
    return json;
  }

  @Override
  public String toString() {
    // Null when build failed.
    return json == null ? null : json.toString();
  }

  /** Builds an {@link XmlToJson} from XML text. */
  public static class Builder {
    private final String xml;

    public Builder(String xml) {
      this.xml = xml;
    }

    public XmlToJson build() {
      try {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document document = builder.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        Element root = document.getDocumentElement();
        JSONObject result = new JSONObject();
        // The root's own name becomes the single top-level key, so <a x="1"/> gives
        // {"a":{"x":"1"}}.
        result.put(root.getNodeName(), convert(root));
        return new XmlToJson(result);
      } catch (Exception e) {
        return new XmlToJson(null);
      }
    }

    private static Object convert(Element element) throws JSONException {
      JSONObject object = new JSONObject();
      NamedNodeMap attributes = element.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++) {
        Node attribute = attributes.item(i);
        // Attribute values stay strings, so n="3" gives "3".
        object.put(attribute.getNodeName(), attribute.getNodeValue());
      }
      StringBuilder text = new StringBuilder();
      NodeList children = element.getChildNodes();
      for (int i = 0; i < children.getLength(); i++) {
        Node child = children.item(i);
        if (child.getNodeType() == Node.ELEMENT_NODE) {
          String name = child.getNodeName();
          Object value = convert((Element) child);
          // A second child with the same name turns the stored value into an array in document
          // order, so <r><i>1</i><i>2</i></r> gives {"r":{"i":["1","2"]}}. An attribute of the
          // same name is merged into that array as well.
          if (object.has(name)) {
            Object existing = object.get(name);
            JSONArray array;
            if (existing instanceof JSONArray) {
              array = (JSONArray) existing;
            } else {
              array = new JSONArray();
              array.put(existing);
              object.put(name, array);
            }
            array.put(value);
          } else {
            object.put(name, value);
          }
        } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
          // Comments and processing instructions are skipped. Text pieces split by child elements
          // are joined with no separator.
          text.append(child.getNodeValue());
        }
      }
      String content = text.toString().trim();
      if (object.length() == 0) {
        // An element with no attributes and no children yields its trimmed text, so <t> hi </t>
        // gives "hi".
        return content;
      }
      // Whitespace-only text between child elements is dropped here.
      if (!content.isEmpty()) {
        object.put(CONTENT, content);
      }
      return object;
    }
  }
}
