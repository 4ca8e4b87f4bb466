package nl.jaldatix.parser;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Parses an XML document into a tree of XMLObjects. A document that can't be parsed gives a null
 * result.
 */
public class XMLHandler
{
    private XMLObject mResult;

    public XMLHandler(String xml)
    {
        this(new InputSource(new StringReader(xml)));
    }

    public XMLHandler(InputSource source)
    {
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(source).getDocumentElement();
            mResult = toObject(root);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private XMLObject toObject(Element element)
    {
        XMLObject object = new XMLObject(element.getTagName(), element.getTextContent());
        NodeList nodes = element.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            if (nodes.item(i).getNodeType() == Node.ELEMENT_NODE) {
                object.addChild(toObject((Element) nodes.item(i)));
            }
        }
        return object;
    }

    /**
     * @return the root element, or null when parsing failed
     */
    public XMLObject getXMLResult()
    {
        return mResult;
    }
}
