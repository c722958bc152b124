// Stand-in for the host's task engine (not part of dpinfra): reads back the VDB XML that Group.toXML writes.
package com.infoengine.object;

import com.infoengine.util.IEException;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

public class IeMultipartInputStream {
	private final InputStream in;
	private final String contentType;

	// The last two arguments (the part's object and name) only label the part.
	public IeMultipartInputStream(InputStream in, String contentType, String objectName, String partName) throws IEException {
		if (in == null)
			throw new IEException("no input stream");
		this.in = in;
		this.contentType = contentType;
	}

	// Format: <COLLECTION NAME><GROUP NAME TYPE STATUS MESSAGE><ELEMENT NAME><META NAME VALUE/>
	// <ATT NAME><VALUE>text</VALUE> (NULL="true" for a null value)</ATT></ELEMENT></GROUP></COLLECTION>
	public IeCollection readVdb() throws IEException {
		if (contentType != null && !contentType.toLowerCase().contains("xml"))
			throw new IEException("cannot read a VDB of content type " + contentType);
		Document doc;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			f.setExpandEntityReferences(false);
			DocumentBuilder b = f.newDocumentBuilder();
			b.setErrorHandler(new DefaultHandler()); // throws on fatal errors instead of printing them
			doc = b.parse(in);
		} catch (Exception e) {
			throw new IEException(e);
		}
		Element root = doc.getDocumentElement();
		if (!"COLLECTION".equals(root.getTagName()))
			throw new IEException("not a VDB document: <" + root.getTagName() + ">");
		IeCollection c = new IeCollection(attr(root, "NAME"));
		for (Element ge : children(root, "GROUP")) {
			IeGroup g = new IeGroup(attr(ge, "NAME"));
			g.setType(intAttr(ge, "TYPE"));
			g.setStatus(intAttr(ge, "STATUS"));
			g.setMessage(attr(ge, "MESSAGE"));
			for (Element ne : children(ge, "ELEMENT")) {
				IeNode n = new IeNode(attr(ne, "NAME"));
				for (Element me : children(ne, "META"))
					n.addMeta(attr(me, "NAME"), attr(me, "VALUE"));
				for (Element ae : children(ne, "ATT")) {
					IeAtt a = new IeAtt(attr(ae, "NAME"));
					for (Element ve : children(ae, "VALUE"))
						a.addValue("true".equals(ve.getAttribute("NULL")) ? null : ve.getTextContent());
					n.addAtt(a);
				}
				g.addNode(n);
			}
			c.addGroup(g);
		}
		return c;
	}

	private static String attr(Element e, String name) {
		return e.hasAttribute(name) ? e.getAttribute(name) : null;
	}

	private static int intAttr(Element e, String name) throws IEException {
		String v = attr(e, name);
		try {
			return v == null ? 0 : Integer.parseInt(v.trim());
		} catch (NumberFormatException x) {
			throw new IEException(x);
		}
	}

	private static List<Element> children(Element parent, String tag) {
		List<Element> l = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && tag.equals(((Element) n).getTagName()))
				l.add((Element) n);
		}
		return l;
	}
}
