package nl.jaldatix.parser;

import java.util.ArrayList;

/**
 * One element of a parsed XML document: its name, its text and its child elements in document
 * order.
 */
public class XMLObject
{
    private final String mName;
    private final String mValue;
    private final ArrayList<XMLObject> mChildren = new ArrayList<>();

    XMLObject(String name, String value)
    {
        mName = name;
        mValue = value;
    }

    void addChild(XMLObject child)
    {
        mChildren.add(child);
    }

    /**
     * @return the first child element with this name, or null when there is none
     */
    public XMLObject getChild(String name)
    {
        for (XMLObject child : mChildren) {
            if (child.mName.equals(name)) {
                return child;
            }
        }
        return null;
    }

    public ArrayList<XMLObject> getChildren()
    {
        return mChildren;
    }

    /**
     * @return the children of the named child element, or fallback when there is no such child
     */
    public ArrayList<XMLObject> optChildren(String name, ArrayList<XMLObject> fallback)
    {
        XMLObject child = getChild(name);
        return child != null ? child.getChildren() : fallback;
    }

    /**
     * @return the text as a number, or null when it is empty or not a number
     */
    public Integer getIntegerValue()
    {
        try {
            return Integer.valueOf(mValue.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public Long getLongValue()
    {
        try {
            return Long.valueOf(mValue.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    public String getStringValue()
    {
        return mValue;
    }

    /**
     * "true" (any case) and "1" are true, anything else false.
     */
    public boolean getBooleanValue()
    {
        String value = mValue.trim();
        return value.equalsIgnoreCase("true") || value.equals("1");
    }
}
