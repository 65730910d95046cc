/*
 * Reads an OPF package file with an XmlPullParser in one pass. It gathers item entries into a map
 * by id, takes the toc attribute of spine, and collects the idref of each itemref in document
 * order. After the document ends, those ids are resolved through the map into toc and the ordered
 * spineItems list of TocItem objects. The other branches of the event loop only build debug
 * strings.
 */
package unnamed;

import com.belroto.meb.GlobalVariables;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class SpineToc { // OPF
	public ArrayList spineItems = null;
	public TocItem toc = null;

	/**
	 * Leaves toc null and spineItems empty.
	 */
	public SpineToc() {
		spineItems = new ArrayList();
	}

	public SpineToc(String opfName) {
		spineItems = new ArrayList();
		// only files with the .opf extension are parsed
		String extnetion = opfName.substring(opfName.length() - 4,
				opfName.length());
		// opfName needs at least four characters. The test ignores case, so book.OPF is parsed,
		// and any other name leaves both fields at their empty defaults.
		if (".opf".equals(extnetion.toLowerCase())) {
			GlobalVariables.noOpE();
			FileReader reader = null;
			try {
				// Create pull parser
				XmlPullParserFactory xmlPullParserFactory = XmlPullParserFactory
						.newInstance();
				// With namespace awareness, getName returns the local name, so a prefixed tag such
				// as opf:item still matches item.
				xmlPullParserFactory.setNamespaceAware(true);
				XmlPullParser xpp = xmlPullParserFactory.newPullParser();
				// set input source
				reader = new FileReader(new File(opfName));
				xpp.setInput(reader);
				// loop through all elements
				int eventType = xpp.getEventType();
				ArrayList itemRefIds = new ArrayList();
				String tocId = null;
				HashMap itemMap = new HashMap();
				while (eventType != XmlPullParser.END_DOCUMENT) {
					if (eventType == XmlPullParser.START_DOCUMENT) {
						GlobalVariables.noOpE();
					} else if (eventType == XmlPullParser.START_TAG) {

						// Tag names and attribute names are lowercased before comparison, so Item
						// or HREF also match.
						String tag = xpp.getName().toLowerCase();

						String message = "Start tag " + tag;
						GlobalVariables.noOpE();

						if ("item".equals(tag)) {
							TocItem item = new TocItem();
							for (int i = 0; i < xpp.getAttributeCount(); i++) {
								if ("id".equals(xpp.getAttributeName(i)
										.toLowerCase())) {
									item.setItemId(xpp.getAttributeValue(i));
								} else if ("href".equals(xpp.getAttributeName(
										i).toLowerCase())) {
									item.setItemRef(xpp.getAttributeValue(i));
								} else if ("media-type".equals(xpp
										.getAttributeName(i).toLowerCase())) {
									item.setMediaType(xpp.getAttributeValue(i));
								}
							}
							// Items are keyed by id. A later item with the same id replaces the
							// earlier one, and an item without an id is stored under null.
							itemMap.put(item.getItemId(), item);
						} else if ("spine".equals(tag)) {
							for (int i = 0; i < xpp.getAttributeCount(); i++) {
								if ("toc".equals(xpp.getAttributeName(i)
										.toLowerCase())) {
									tocId = xpp.getAttributeValue(i);
									break;
								}
							}
						} else if ("itemref".equals(tag)) {
							for (int i = 0; i < xpp.getAttributeCount(); i++) {
								if ("idref".equals(xpp.getAttributeName(i)
										.toLowerCase())) {
									// Only the first idref attribute of each itemref is taken, and
									// the ids keep document order.
									itemRefIds.add(xpp.getAttributeValue(i));
									break;
								}
							}
						}

						GlobalVariables.noOpE();

						String attrFullDebugStr = "<" + xpp.getName();
						GlobalVariables.noOpE();

						// 輸出attributes
						for (int i = 0; i < xpp.getAttributeCount(); i++) {
							String attrDebugStr = " " + xpp.getAttributeName(i)
									+ "=" + xpp.getAttributeValue(i);
							GlobalVariables.noOpE();
						}

						GlobalVariables.noOpE();

					} else if (eventType == XmlPullParser.TEXT) {
						GlobalVariables.noOpE();

						String message = "Text " + new StringBuilder(
								xpp.getText());
						GlobalVariables.noOpE();

					} else if (eventType == XmlPullParser.END_TAG) {
						GlobalVariables.noOpE();

						String endTagFullDebugStr = "</" + xpp.getName() + ">";
						GlobalVariables.noOpE();
					}
					// get next event
					eventType = xpp.next();
				}
				// Resolution runs after the whole file is read, so spine entries may refer to
				// items declared anywhere. An unknown id yields null, and a spine without a toc
				// attribute looks up a null id.
				toc = (TocItem) itemMap.get(tocId);
				GlobalVariables.noOpC();
				for (int i = 0; i < itemRefIds.size(); i++) {
					spineItems.add((TocItem) itemMap.get(itemRefIds.get(i)));
				}

			} catch (XmlPullParserException e) {
				// A parse or read error skips the resolution step, leaving toc null and spineItems
				// empty. The finally block closes the reader in every case.
				e.printStackTrace();

			} catch (IOException e) {
				e.printStackTrace();

			} finally {
				GlobalVariables.closeQuietly(reader);
			}
		}
	}

	@Override
	public final String toString() {
		// Each spine item is followed by a comma and a space, so two items give SpineTOC [toc=A,
		// B, ]. The text lists spine items, not the toc entry.
		String theSpineToc = new String();
		for (int i = 0; i < spineItems.size(); i++) {
			theSpineToc += spineItems.get(i) + ", ";
		}
		return "SpineTOC [toc=" + theSpineToc + "]";
	}

}
