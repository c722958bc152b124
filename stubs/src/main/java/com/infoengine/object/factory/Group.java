// Stand-in for the host's task engine (not part of dpinfra): a view over one IeGroup, plus the VDB XML writer.
package com.infoengine.object.factory;

import com.infoengine.object.IeAtt;
import com.infoengine.object.IeCollection;
import com.infoengine.object.IeGroup;
import com.infoengine.object.IeNode;
import com.infoengine.util.IEException;

import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

public class Group implements Serializable {
	private static final long serialVersionUID = 1L;
	private final IeGroup group;

	public Group() {
		this(new IeGroup());
	}

	public Group(String name) {
		this(new IeGroup(name));
	}

	// A view: changes go to that very group.
	public Group(IeGroup group) {
		this.group = group;
	}

	public IeGroup getGroup() {
		return group;
	}

	public void setName(String name) {
		group.setName(name);
	}

	public String getMessage() {
		return group.getMessage();
	}

	public void setMessage(String message) {
		group.setMessage(message);
	}

	public int getStatus() {
		return group.getStatus();
	}

	public void setStatus(int status) {
		group.setStatus(status);
	}

	public int getType() {
		return group.getType();
	}

	public void setType(int type) {
		group.setType(type);
	}

	public int getElementCount() {
		return nodes().size();
	}

	public Enumeration<Element> getElements() {
		List<Element> l = new ArrayList<Element>();
		for (IeNode n : nodes())
			l.add(new Element(n));
		return Collections.enumeration(l);
	}

	public void addElement(Element element) {
		group.addNode(element.node);
	}

	// Removes the element's node by identity; null is ignored.
	public void removeElement(Element element) {
		if (element != null)
			group.removeNode(element.node);
	}

	public Element getElementWithMetaValue(String metaName, String metaValue) {
		for (IeNode n : nodes()) {
			String v = n.getMeta(metaName);
			if (v != null && v.equals(metaValue))
				return new Element(n);
		}
		return null;
	}

	// The raw first value of att `name` in element i; null when either is absent.
	public Object getAttributeValue(int i, String name) {
		List<IeNode> l = nodes();
		if (i < 0 || i >= l.size())
			return null;
		IeAtt a = l.get(i).getAtt(name);
		return a == null ? null : a.getContent();
	}

	public void addAttributeValue(int i, String name, Object value) {
		att(i, name).addValue(value);
	}

	public void setAttributeValue(int i, String name, Object value) {
		att(i, name).setContent(value);
	}

	public void printTree() {
		System.out.println("Group " + group.getName() + " (type " + group.getType() + ", status " + group.getStatus()
				+ ", message " + group.getMessage() + ")");
		int i = 0;
		for (IeNode n : nodes()) {
			System.out.println("  Element " + i++ + (n.getName() == null ? "" : " " + n.getName()));
			for (Enumeration<String> m = n.getMetaNames(); m.hasMoreElements();) {
				String k = m.nextElement();
				System.out.println("    meta " + k + " = " + n.getMeta(k));
			}
			for (Enumeration<IeAtt> e = n.getAtts(); e.hasMoreElements();) {
				IeAtt a = e.nextElement();
				System.out.println("    att " + a.getName() + " = " + Collections.list(a.getValues()));
			}
		}
	}

	// Writes the format IeMultipartInputStream.readVdb reads; values are written as text.
	public static String toXML(IeCollection c, boolean pretty) throws IEException {
		try {
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			org.w3c.dom.Element root = doc.createElement("COLLECTION");
			set(root, "NAME", c.getName());
			doc.appendChild(root);
			for (Enumeration<IeGroup> ge = c.getGroups(); ge.hasMoreElements();) {
				IeGroup g = ge.nextElement();
				org.w3c.dom.Element gx = doc.createElement("GROUP");
				set(gx, "NAME", g.getName());
				set(gx, "TYPE", String.valueOf(g.getType()));
				set(gx, "STATUS", String.valueOf(g.getStatus()));
				set(gx, "MESSAGE", g.getMessage());
				root.appendChild(gx);
				for (Enumeration<IeNode> ne = g.getChildren(); ne.hasMoreElements();) {
					IeNode n = ne.nextElement();
					org.w3c.dom.Element nx = doc.createElement("ELEMENT");
					set(nx, "NAME", n.getName());
					gx.appendChild(nx);
					for (Enumeration<String> m = n.getMetaNames(); m.hasMoreElements();) {
						String k = m.nextElement();
						org.w3c.dom.Element mx = doc.createElement("META");
						set(mx, "NAME", k);
						set(mx, "VALUE", n.getMeta(k));
						nx.appendChild(mx);
					}
					for (Enumeration<IeAtt> ae = n.getAtts(); ae.hasMoreElements();) {
						IeAtt a = ae.nextElement();
						org.w3c.dom.Element ax = doc.createElement("ATT");
						set(ax, "NAME", a.getName());
						nx.appendChild(ax);
						for (Enumeration<Object> ve = a.getValues(); ve.hasMoreElements();) {
							Object v = ve.nextElement();
							org.w3c.dom.Element vx = doc.createElement("VALUE");
							if (v == null)
								vx.setAttribute("NULL", "true");
							else
								vx.setTextContent(String.valueOf(v));
							ax.appendChild(vx);
						}
					}
				}
			}
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			if (pretty) {
				t.setOutputProperty(OutputKeys.INDENT, "yes");
				t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			}
			StringWriter w = new StringWriter();
			t.transform(new DOMSource(doc), new StreamResult(w));
			return w.toString();
		} catch (Exception e) {
			throw new IEException(e);
		}
	}

	private static void set(org.w3c.dom.Element e, String name, String value) {
		if (value != null)
			e.setAttribute(name, value);
	}

	private List<IeNode> nodes() {
		return Collections.list(group.getChildren());
	}

	// Att `name` of element i, creating the elements up to i and the att when missing.
	private IeAtt att(int i, String name) {
		List<IeNode> l = nodes();
		for (int k = l.size(); k <= i; k++) {
			IeNode n = new IeNode();
			group.addNode(n);
			l.add(n);
		}
		IeNode n = l.get(i);
		IeAtt a = n.getAtt(name);
		if (a == null) {
			a = new IeAtt(name);
			n.addAtt(a);
		}
		return a;
	}
}
