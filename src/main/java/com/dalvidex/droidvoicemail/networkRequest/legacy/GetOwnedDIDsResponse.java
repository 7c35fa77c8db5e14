package com.dalvidex.droidvoicemail.networkRequest.legacy;

import com.dalvidex.droidvoicemail.data.OwnedDID;
import com.dalvidex.droidvoicemail.others.InvalidXMLException;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the owned DIDs from the sign-in XML: every element under /hash/identities that OwnedDID
 * accepts as an identity. Invalid XML throws; a document without identities gives an empty list.
 */
public class GetOwnedDIDsResponse extends BaseResponse {

    private final List<OwnedDID> mDIDList = new ArrayList<>();

    public GetOwnedDIDsResponse(String responseStr) throws InvalidXMLException {
        // A null or unparseable body throws instead of giving an empty list.
        if (!this.convertString(ResponseFormat.Xml, responseStr)) {
            throw new InvalidXMLException("Owned DIDs XML Invalid");
        }

        // "*" selects the element children of identities; the list keeps document order.
        NodeList identities = this.getXmlNodeList("/hash/identities/*");
        if (identities != null) {
            for (int i = 0; i < identities.getLength(); i++) {
                if (identities.item(i).getNodeType() == Node.ELEMENT_NODE) {
                    try {
                        // One bad identity is skipped and does not fail the whole list.
                        mDIDList.add(new OwnedDID((Element) identities.item(i)));
                    } catch (InvalidXMLException e) {
                        // not an identity element: skipped
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public List<OwnedDID> getDIDList() {
        // The live list, not a copy.
        return mDIDList;
    }
}
