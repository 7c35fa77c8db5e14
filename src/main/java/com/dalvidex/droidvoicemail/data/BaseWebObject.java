/*
 * Wraps one DOM element and offers typed lookups of text inside it, which subclasses use to fill
 * their fields. Each lookup finds the first matching descendant and falls back to a default ("",
 * 0, false or null) instead of throwing, so a missing or malformed tag does not stop a subclass
 * constructor.
 */
package com.dalvidex.droidvoicemail.data;

import org.w3c.dom.Element;

public abstract class BaseWebObject {
    private Element mRootElement = null;

    public BaseWebObject(Element e) {
        mRootElement = e;
    }

    public Element getBaseElement() {
        return mRootElement;
    }

    public String getElementValue(String name) {
        return getElementValue(null, name);
    }

    /**
     * A null parent means the wrapped root. getElementsByTagName searches all descendants, not
     * only direct children, so a same-named tag nested deeper is returned if it comes first in
     * document order.
     */
    public String getElementValue(Element parent, String name) {
        if (parent == null) {
            parent = mRootElement;
        }

        if (parent != null && parent.getElementsByTagName(name).getLength() > 0)
            return parent.getElementsByTagName(name).item(0).getTextContent();
        else
            return "";
    }

    /**
     * Uses the same first-descendant search as getElementValue but returns the element itself, or
     * null when there is no root or no match.
     */
    public Element getChildElement(String name) {
        if (mRootElement != null && mRootElement.getElementsByTagName(name).getLength() > 0)
            return (Element) mRootElement.getElementsByTagName(name).item(0);
        else
            return null;
    }

    public Double getElementDoubleValue(Element parent, String name) {
        // A missing tag gives "", which parseDouble rejects, so the result is 0.0; "12.5" gives
        // 12.5.
        Double val = (double) 0;
        try {
            val = Double.parseDouble(getElementValue(parent, name));
        } catch (NumberFormatException e) {
            ;
        }
        return val;
    }

    public Double getElementDoubleValue(String name) {
        return getElementDoubleValue(null, name);
    }

    public int getElementIntegerValue(Element parent, String name) {
        // Integer.parseInt accepts no spaces or decimals, so " 7" or "7.0" both yield 0.
        int val = 0;
        try {
            val = Integer.parseInt(getElementValue(parent, name));
        } catch (NumberFormatException e) {
            ;
        }
        return val;
    }

    public int getElementIntegerValue(String name) {
        return getElementIntegerValue(null, name);
    }

    public float getElementFloatValue(Element parent, String name) {
        float val = 0;
        try {
            val = Float.parseFloat(getElementValue(parent, name));
        } catch (NumberFormatException e) {
            ;
        }
        return val;
    }

    public float getElementFloatValue(String name) {
        return getElementFloatValue(null, name);
    }

    public boolean getElementBooleanValue(String name) {
        return getElementBooleanValue(null, name);
    }

    public boolean getElementBooleanValue(Element parent, String name) {
        // parseBoolean does not throw; only "true" in any letter case gives true, so "1", "yes" or
        // an absent tag give false.
        boolean val = false;
        try {
            val = Boolean.parseBoolean(getElementValue(parent, name));
        } catch (Exception e) {
            ;
        }
        return val;
    }
}
