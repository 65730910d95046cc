/*
 * Pulls footnotes out of a chapter's markup string. Callers set rawHtml, call extractFootnotes,
 * then read processedHtml or call getFootnoteDetail. extractFootnotes first collects complete
 * aside blocks. Only when it finds none does it fall back to findFootnoteTags, a plain text scan
 * for elements whose class attribute holds the word footnote. Each collected block is parsed with
 * an XmlPullParser into a Footnote: the id comes from an id attribute and the detail from the
 * joined text events. The Footnote is then added to the shared footnotes list and the block is cut
 * out of processedHtml.
 */
package unnamed;

import com.belroto.meb.GlobalVariables;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class FootnoteParser {
    /**
     * Input markup; extractFootnotes returns at once while this is null.
     */
    public String rawHtml = null;
    /**
     * Copy of rawHtml with each extracted footnote block removed; it stays null until
     * extractFootnotes runs on non-null input.
     */
    public String processedHtml = null;
    /**
     * Footnotes in extraction order. It is only appended to, so a second extractFootnotes run adds
     * its results after the earlier ones.
     */
    private ArrayList footnotes = null;

    public FootnoteParser()
    {
        rawHtml = null;
        processedHtml = null;
        footnotes = new ArrayList();
    }

    /**
     * Get the tags with the class "footnote" from a raw XML string,
     * and append them into an (unenumerated) ArrayList<String>.
     * At most 30 occurrences of the word are checked.
     */
    private static ArrayList findFootnoteTags(String rawXmlString)
    {
        GlobalVariables.noOpB();

        String objectName = "footnote";
        int objectNameLength = objectName.length();
        int footnoteStringIndex = 0;

        ArrayList footnoteTagList = new ArrayList();

        int delta = 0;
        int safeBreak = 0;

        // On the first pass the whole string is searched, so this index is already absolute; later
        // passes search substring(delta) and get relative indexes.
        footnoteStringIndex = rawXmlString.substring(0).toLowerCase().indexOf(objectName);
        while (footnoteStringIndex >= 0 && (safeBreak++ < 30)) {
            // Converts the index found in substring(delta) back to a position in rawXmlString;
            // delta is 0 on the first pass.
            footnoteStringIndex += delta;

            GlobalVariables.noOpB();

            GlobalVariables.noOpC();

            // check the char before the string
            if (rawXmlString.toLowerCase().charAt(footnoteStringIndex - 1) == ' '
                    || rawXmlString.toLowerCase().charAt(footnoteStringIndex - 1) == '\'' || rawXmlString.toLowerCase().charAt(footnoteStringIndex - 1) == '"')                        {
                GlobalVariables.noOpC();
                // check the char after the string
                if (rawXmlString.toLowerCase().charAt(footnoteStringIndex + objectNameLength) == ' '
                        || rawXmlString.toLowerCase().charAt(footnoteStringIndex + objectNameLength) == '\''
                        || rawXmlString.toLowerCase().charAt(footnoteStringIndex + objectNameLength) == '"') {
                    // check if this object is contained within a quote ("....")
                    String beforeName = rawXmlString.substring(delta, footnoteStringIndex);
                    // Position of the nearest single or double quote before the word, made
                    // absolute by adding delta. If no angle bracket lies between it and the word,
                    // the word sits inside an attribute value of the same tag.
                    int tmpStartIndex = Math.max(beforeName.lastIndexOf("\""), beforeName.lastIndexOf("'")) + delta;
                    String tmpString = rawXmlString.substring(tmpStartIndex, footnoteStringIndex).toLowerCase();
                    GlobalVariables.noOpB();

                    // make sure no other tags between the quote and the footnote
                    if (!tmpString.contains("<") && !tmpString.contains(">")) {
                        // get the tag name
                        tmpStartIndex = rawXmlString.substring(delta, footnoteStringIndex).lastIndexOf('<') + delta;
                        // tmpStartIndex now points at the last '<' before the word, and tmpString
                        // holds the tag text from that '<' up to the word, e.g. <span class=" for
                        // <span class="footnote">.
                        tmpString = rawXmlString.substring(tmpStartIndex, footnoteStringIndex).toLowerCase();
                        GlobalVariables.noOpB();

                        // locate the element attribute
                        // the word "class" should be separated by whitespace
                        if (tmpString.contains("class") && tmpString.contains("=") && tmpString.charAt(tmpString.lastIndexOf("class") - 1) == ' ' && tmpString.lastIndexOf("class") <= tmpString.lastIndexOf("=")) {

                            // Keeps only what lies between the last "class" and the last "="; for
                            // <span class=" that is the empty string, and for <a class="x" id=" it
                            // is ="x" id, which is rejected below.
                            tmpString = tmpString.substring(tmpString.lastIndexOf("class") + 5, tmpString.lastIndexOf("=")).toLowerCase();
                            GlobalVariables.noOpB();
                            // anything other than spaces between "class" and "="
                            // means this is not the class attribute, so exclude it
                            tmpString = tmpString.replaceAll(" ", "");
                            // Example: in <p>x</p><span class="footnote" id="n1">Note</span> the
                            // word starts at 21, the last '<' before it is at 8, and the gap
                            // between class and = is empty, so the span element is accepted.
                            if (tmpString.length() == 0) {
                                // get the tag name from this pattern:
                                // lastIndexOf... (<tagName[space]xxxyy="xyz..." ...>)
                                tmpString = rawXmlString.substring(tmpStartIndex, footnoteStringIndex).toLowerCase();
                                int nextSpaceIndex = tmpString.indexOf(" ");
                                // A space always exists here because class had to follow a space,
                                // so the text between '<' and that space is the tag name, e.g.
                                // span.
                                tmpString = tmpString.substring(1, nextSpaceIndex);
                                GlobalVariables.noOpC();
                                // get the next closing tag
                                int tmpIndex = footnoteStringIndex + rawXmlString.substring(footnoteStringIndex).toLowerCase().indexOf("</" + tmpString);
                                // The element ends at the first '>' after the first closing tag of
                                // that name that follows the word. The stored string runs from '<'
                                // to that '>' inclusive, in its original case.
                                int tmpEndIndex = tmpIndex + rawXmlString.substring(tmpIndex).toLowerCase().indexOf(">");
                                String tmpFootnoteTag = rawXmlString.substring(tmpStartIndex, tmpEndIndex + 1);
                                GlobalVariables.noOpC();
                                // After this, delta moves past the element's closing '>', so no
                                // word inside the accepted element is examined again.
                                footnoteTagList.add(tmpFootnoteTag);

                                // set new delta for the next loop
                                delta = tmpEndIndex + 1;
                            }
                            else {
                                GlobalVariables.noOpC();
                                // set new delta for the next loop
                                delta = footnoteStringIndex + objectNameLength;
                            }
                        }
                        else {
                            GlobalVariables.noOpC();
                            // set new delta for the next loop
                            delta = footnoteStringIndex + objectNameLength;
                        }
                    }
                    else {
                        GlobalVariables.noOpC();

                        // set new delta for the next loop
                        delta = footnoteStringIndex + objectNameLength;
                    }
                }
                else {
                    GlobalVariables.noOpC();

                    // set new delta for the next loop
                    delta = footnoteStringIndex + objectNameLength;
                }
            }
            else {
                GlobalVariables.noOpC();

                // set new delta for the next loop
                delta = footnoteStringIndex + objectNameLength;
            }
            // Rejected occurrences move delta past their own eight characters, and accepted ones
            // past the whole element, so the search always moves forward.
            footnoteStringIndex = rawXmlString.substring(delta).toLowerCase().indexOf(objectName);
        }
        GlobalVariables.noOpE();
        // Returns an empty list, not null, when no occurrence passes every check.
        return footnoteTagList;
    }

    /**
     * Just launch the extraction process, if rawHTML is not null
     */
    public final void extractFootnotes() {
        // With no input nothing changes: processedHtml and footnotes keep their earlier values.
        if (rawHtml == null) {
            GlobalVariables.noOpD();
            return;
        }

        // Output starts as the full input; each extracted block is removed from it further down.
        this.processedHtml = rawHtml;
        GlobalVariables.noOpB();

        ArrayList asideStringList = new ArrayList();

        int curStartTagIndex = 0;
        int curEndTagIndex = 0;

        String objectName = "<aside";

        int delta = 0;
        // Primes the loop condition only; inside the loop both indexes are recomputed on
        // substring(delta).
        curStartTagIndex = rawHtml.substring(delta).toLowerCase().indexOf(objectName);

        // Once entered, the loop ends only through the break, when a start tag or an end tag is no
        // longer found after delta.
        while (curStartTagIndex >= 0) {
            curStartTagIndex = rawHtml.substring(delta).toLowerCase().indexOf(objectName);
            curEndTagIndex = rawHtml.substring(delta).toLowerCase().indexOf("</aside");
            if (curStartTagIndex != -1 && curEndTagIndex != -1) {
                curStartTagIndex += delta;
                // Both searches ran on substring(delta), so adding delta turns them into positions
                // in rawHtml.
                curEndTagIndex += delta;

                String msg = "\tcurStartTagIndex " + curStartTagIndex + ", curEndTagIndex " + curEndTagIndex;
                GlobalVariables.noOpB();

                // change the currentEndTagIndex value into the first found '>' after '</aside'
                curEndTagIndex += rawHtml.substring(curEndTagIndex).indexOf('>') + 1;
                // Example: for <p>a</p><aside id="n1">Text</aside> the start is 8 and "</aside" is
                // at 27. Its '>' lies 7 further, so the end becomes 35 and the whole aside element
                // is taken.
                String tmpAsideTag = rawHtml.substring(curStartTagIndex, curEndTagIndex);
                GlobalVariables.noOpB();
                asideStringList.add(tmpAsideTag);

                // The next pass searches only after this block's closing '>'.
                delta = curEndTagIndex;
            }
            else {
                // no complete <aside> block left
                break;
            }
        }
        GlobalVariables.noOpE();
        // The class-based scan runs only when not a single complete aside block was found.
        if (asideStringList.size() > 0) {
            // start xmlPullParser
            Iterator asideStrings = asideStringList.iterator();

            while (asideStrings.hasNext()) {
                // A new Footnote for each block, so ids and text from different blocks never mix.
                Footnote fn = new Footnote();

                String asideString = (String) asideStrings.next();
                try {
                    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                    factory.setNamespaceAware(true);
                    XmlPullParser xpp = factory.newPullParser();

                    // Strips the epub: prefix, e.g. epub:type becomes type, before the
                    // namespace-aware parser reads the block.
                    xpp.setInput(new StringReader(asideString.replace("epub:", "")));
                    int eventType = xpp.getEventType();

                    while (eventType != XmlPullParser.END_DOCUMENT) {
                        if (eventType == XmlPullParser.START_DOCUMENT) {

                        }
                        else if (eventType == XmlPullParser.START_TAG) {
                            // The name is compared in lower case, so ASIDE also matches; only the
                            // aside element supplies the id, and the first id attribute on it is
                            // used.
                            if ("aside".equals(xpp.getName().toLowerCase())) {
                                for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                    if ("id".equals(xpp.getAttributeName(i).toLowerCase())) {
                                        fn.id = xpp.getAttributeValue(i).trim();
                                        break;
                                    }
                                }
                            }
                        }
                        else if (eventType == XmlPullParser.END_TAG) {

                        }
                        else if (eventType == XmlPullParser.TEXT) {
                            // Each text event is trimmed and appended, so text from nested
                            // elements is joined with blank lines. A whitespace-only event becomes
                            // an empty piece, which still adds a blank-line separator once detail
                            // exists.
                            fn.appendDetail(xpp.getText().trim());
                        }
                        eventType = xpp.next();
                    }
                } catch (XmlPullParserException e) {
                    // After a parse error the partly filled Footnote is still stored, and its
                    // block is still removed below.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                String msg = "" + fn;
                GlobalVariables.noOpC();
                footnotes.add(fn);
                // String.replace removes every occurrence of this exact block text from the
                // output.
                this.processedHtml = processedHtml.replace(asideString, "");
            }
        }
        else {
            // Fallback path: the elements whose class attribute holds the word footnote, as found
            // by the text scan.
            ArrayList footnoteTagList = findFootnoteTags(this.rawHtml);

            if (footnoteTagList.size() > 0) {
                // start xmlPullParser
                Iterator footnoteStringNodes = footnoteTagList.iterator();

                while (footnoteStringNodes.hasNext()) {
                    String footnoteStringNode = ((String) footnoteStringNodes.next());

                    String msg = "find footnote from tag '" + footnoteStringNode + "'";
                    GlobalVariables.noOpC();
                    Footnote fn = new Footnote();
                    boolean skipThisTag = false;
                    try {
                        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                        factory.setNamespaceAware(true);
                        XmlPullParser xpp = factory.newPullParser();

                        xpp.setInput(new StringReader(footnoteStringNode));
                        int eventType = xpp.getEventType();

                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            if (eventType == XmlPullParser.START_DOCUMENT) {

                            }
                            else if (eventType == XmlPullParser.START_TAG) {
                                // Every start tag in the block is checked, nested ones included.
                                // An id on a later tag replaces one taken from an earlier tag.
                                for (int i = 0; i < xpp.getAttributeCount(); i++) {
                                    if ("id".equals(xpp.getAttributeName(i).toLowerCase())) {
                                        fn.id = xpp.getAttributeValue(i).trim();
                                    }
                                    else if ("class".equals(xpp.getAttributeName(i).toLowerCase())) {
                                        // A single class must equal footnote, ignoring case;
                                        // otherwise the whole block is skipped.
                                        if (!xpp.getAttributeValue(i).trim().contains(" ")) {
                                            if (!xpp.getAttributeValue(i).trim().equalsIgnoreCase("footnote")) {
                                                GlobalVariables.noOpC();
                                                skipThisTag = true;
                                                break;
                                            }
                                        }
                                        else {
                                            msg = "this tag contain many class '" + xpp.getAttributeValue(i).trim() + "'";
                                            GlobalVariables.noOpC();
                                            // Several classes are split on single spaces, and the
                                            // block is kept if any one equals footnote, ignoring
                                            // case. For example, "note footnote" passes and "note
                                            // aside" fails.
                                            String classValues[] = xpp.getAttributeValue(i).trim().split(" ");
                                            boolean hasFootnoteClass = false;
                                            for (int j = 0; j < classValues.length; j++) {
                                                if ("footnote".equalsIgnoreCase(classValues[j])) {
                                                    hasFootnoteClass = true;
                                                    GlobalVariables.noOpC();
                                                    break;
                                                }
                                            }
                                            // no class "footnote" among the classes of this tag
                                            if (!hasFootnoteClass) {
                                                skipThisTag = true;
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            else if (eventType == XmlPullParser.END_TAG) {

                            }
                            else if (eventType == XmlPullParser.TEXT) {
                                fn.appendDetail(xpp.getText().trim());
                            }
                            // Stops reading this block as soon as a class check has failed.
                            if (skipThisTag) {
                                break;
                            }
                            eventType = xpp.next();
                        }
                    }
                    catch (XmlPullParserException e) {
                        e.printStackTrace();
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Accepted blocks are stored and cut from the output. A block whose parse
                    // threw is still accepted unless a class check had already failed, because
                    // skipThisTag stays false.
                    if (!skipThisTag) {
                        msg = "" + fn;
                        GlobalVariables.noOpC();
                        footnotes.add(fn);
                        msg = "remove '" + footnoteStringNode + "' from htmlRawData";
                        GlobalVariables.noOpC();
                        this.processedHtml = processedHtml.replace(footnoteStringNode, "");
                    }
                }
            }
            else {
                GlobalVariables.noOpD();
            }
        }
    }

    /**
     * get the footnote according to the id
     *
     * @param id the footnote id
     * @return the footnote detail, or "footnote not found." when no footnote with specific
     *         id found or the param is null.
     */
    public final String getFootnoteDetail(String id) {
        String result = "footnote not found.";
        if (id != null) {
            Iterator i = footnotes.iterator();
            while (i.hasNext()) {
                Footnote fn = (Footnote) i.next();
                // Ignores case; the first footnote in extraction order wins, and a footnote with a
                // null id never matches.
                if (id.equalsIgnoreCase(fn.id)) {
                    // Can be null when the matched footnote collected no text events.
                    result = fn.detail;
                    break;
                }
            }
        }
        return result;
    }
}
