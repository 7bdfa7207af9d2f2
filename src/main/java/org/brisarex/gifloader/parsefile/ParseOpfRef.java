package org.brisarex.gifloader.parsefile;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for the sequence descriptor (test.xml), laid out like an OPF manifest: each
 * {@code <item href="..."/>} names one frame's image file, in playing order.
 */
public class ParseOpfRef extends DefaultHandler {

	private final List<ImageInfo> imageLists = new ArrayList<ImageInfo>();

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		String name = localName == null || localName.length() == 0 ? qName : localName;
		String href = attributes.getValue("href");
		if ("item".equals(name) && href != null) {
			ImageInfo info = new ImageInfo();
			info.setImagePath(href);
			imageLists.add(info);
		}
	}

	public List<ImageInfo> getImageLists() {
		return imageLists;
	}
}
