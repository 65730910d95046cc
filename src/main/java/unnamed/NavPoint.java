/*
 * Builds a table-of-contents tree from an NCX file in two passes. parseNcx streams the file with
 * an XmlPullParser and flattens the navMap into a marker string: level delimiters wrap nested
 * navPoints, and each navPoint carries its label and content source. parseNavPoints then cuts that
 * string apart recursively into NavPoint objects, linking each to its parent and tagging it with
 * its depth. Callers search the returned list of top-level points through the instance methods,
 * which walk children depth-first and return the first match.
 */
package unnamed;

import com.belroto.meb.GlobalVariables;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class NavPoint {

    private static final char CHR_SEPARATOR1 = '<';
    private static final char CHR_SEPARATOR2 = '>';
    private static final String TAG_NAV_TABLE = "navPoint";
    /**
     * Compared with lower-cased tag names, so navMap in the file matches.
     */
    private static final String TAG_NAV_MAP = "navmap";
    private static final String TAG_TEXT = "text";

    /**
     * Child points in document order; parseNavPoints replaces this list when the point has a
     * nested block.
     */
    private ArrayList subNavPoints = null;
    public String navLabel = null;
    private String contentSrc = null;
    /**
     * Set only on points below the top level; top-level points keep null.
     */
    public NavPoint parent = null;

    /**
     * Depth below the navMap, 0 for top-level points.
     */
    public int level = 0;

    public NavPoint() {
        super();
        subNavPoints = new ArrayList();
    }

    public static ArrayList parseNcx(String fPath) {
        ArrayList result = null;

        // Reads only paths ending in .ncx, in any letter case; any other path returns null.
        if (".ncx".equals(fPath.substring(fPath.length() - 4, fPath.length()).toLowerCase())) {
            FileReader reader = null;
            try {

                XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
                factory.setNamespaceAware(true);
                XmlPullParser xpp = factory.newPullParser();

                reader = new FileReader(new File(fPath));
                xpp.setInput(reader);
                int eventType = xpp.getEventType();
                // Flattened table of contents, created when the navMap start tag is reached.
                StringBuilder toc = null;
                // Event type plus name of the last navPoint tag seen, e.g. 2navpoint after a start
                // tag (START_TAG is 2) and 3navpoint after an end tag (END_TAG is 3).
                String previousName = null;
                String tmpName;

                // Stays -1 until navMap opens; afterwards it is the depth of the navPoint being
                // written.
                int navLevel = -1;

                while (eventType != XmlPullParser.END_DOCUMENT) {
                    if (eventType == XmlPullParser.START_DOCUMENT) {

                    }
                    else if (eventType == XmlPullParser.START_TAG) {
                        tmpName = xpp.getName().toLowerCase();
                        if (tmpName.equals(TAG_NAV_MAP)) {
                            toc = new StringBuilder();

                            navLevel = 0;
                            // Example: for a navMap holding A with child B, then C, the string
                            // becomes
                            // ::navLevel::0<navPoint>0...A...::navLevel::1<navPoint>1...B...</navPoint>1::/navLevel::1</navPoint>0<navPoint>0...C...</navPoint>0::/navLevel::0.
                            toc.append(DELIM_LEVEL_UP + navLevel);
                        }
                        else if (tmpName.equals("navpoint")) {
                            // A navPoint that opens right after another opening is that point's
                            // child, so the depth rises and a new level block starts. After a
                            // closing tag, the new point is a sibling at the same depth.
                            if ("2navpoint".equals(previousName)) {
                                navLevel++;
                                toc.append(DELIM_LEVEL_UP + navLevel);
                            }

                            // Every start marker carries its depth, so parseNavPoints can pair it
                            // with the end marker of the same depth.
                            toc.append(CHR_SEPARATOR1 + TAG_NAV_TABLE + CHR_SEPARATOR2 + navLevel);

                            if (tmpName != null && !"null".equals(tmpName)) {
                                previousName = "" + eventType + tmpName;
                            }
                        }
                        else if (tmpName.equals("navlabel")) {
                            toc.append(CHR_SEPARATOR1 + "navLabel" + CHR_SEPARATOR2);
                            // Skips forward to the text element inside navLabel and appends the
                            // text of the event after it; reaching the document end first aborts
                            // the parse.
                            while (true) {
                                if (xpp.next() == XmlPullParser.END_DOCUMENT) {
                                    throw new XmlPullParserException("navLabel without text element");
                                }
                                if (xpp.getName() != null && TAG_TEXT.equals(xpp.getName().toLowerCase())) {
                                    break;
                                }
                            }
                            xpp.next();
                            toc.append(xpp.getText());
                        }
                        else if (tmpName.equals("content")) {
                            int i = 0;
                            for (i = 0; i < xpp.getAttributeCount(); i++) {
                                if ("src".equals(xpp.getAttributeName(i).toLowerCase())) {
                                    break;
                                }
                            }
                            // The loop stops i at the first attribute named src, and that
                            // attribute's value is appended.
                            toc.append(CHR_SEPARATOR1 + "contentSrc" + CHR_SEPARATOR2 + xpp.getAttributeValue(i));
                        }
                    }
                    else if (eventType == XmlPullParser.END_TAG) {
                        tmpName = xpp.getName().toLowerCase();
                        if (tmpName.equals(TAG_NAV_MAP)) {
                            // The tree is built only when the depth is back at 0, meaning every
                            // nested level was closed; otherwise result stays null.
                            if (navLevel == 0) {
                                toc.append(DELIM_LEVEL_DOWN + navLevel);
                                result = parseNavPoints(toc.toString(), 0);
                            }
                            // Stops at the first navMap end tag, so anything after it in the file
                            // is ignored.
                            break;
                        }
                        else if (tmpName.equals("navpoint")) {
                            // Two closing tags in a row mean a parent is closing after its last
                            // child. The child level block is closed and the depth drops before
                            // the parent's end marker is written.
                            if ("3navpoint".equals(previousName)) {
                                toc.append(DELIM_LEVEL_DOWN + navLevel);
                                navLevel--;
                            }
                            toc.append("</" + TAG_NAV_TABLE + CHR_SEPARATOR2 + navLevel);
                            if (tmpName != null && !"null".equals(tmpName)) {
                                previousName = "" + eventType + tmpName;
                            }
                        }
                        else if (tmpName.equals("navlabel")) {
                            toc.append("</" + "navLabel" + CHR_SEPARATOR2);
                        }
                        else if (tmpName.equals("content")) {
                            toc.append("</" + "contentSrc" + CHR_SEPARATOR2);
                        }

                    }
                    eventType = xpp.next();
                }
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs on success and after each caught error; parse and I/O errors are only
                // printed and leave result null.
                GlobalVariables.closeQuietly(reader);
            }
        }
        return result;
    }

    /**
     * Rebuilds the points of one depth from the marker string; called with 0 for the whole table
     * and recursively with each point's child block.
     */
    private static ArrayList parseNavPoints(String source, int level) {
        ArrayList result = new ArrayList();
        String tmp = source;
        int tmpInt;
        String tmpString;
        String removeString;
        // Each pass handles the first remaining point of this depth and then deletes its text, so
        // the loop ends when no start marker of this depth is left.
        while (tmp.contains(CHR_SEPARATOR1 + TAG_NAV_TABLE + CHR_SEPARATOR2 + level)) {
            NavPoint np = new NavPoint();
            int nextLevel = level + 1;
            // Takes the text from the first start marker of this depth to the first end marker of
            // this depth and adds the end marker back; any nested block is included.
            String navPointString = tmp.substring(tmp.indexOf(CHR_SEPARATOR1 + TAG_NAV_TABLE + CHR_SEPARATOR2 + level), tmp.indexOf("</" + TAG_NAV_TABLE + CHR_SEPARATOR2 + level)) + "</" + TAG_NAV_TABLE + CHR_SEPARATOR2 + level;

            // the block of the sub nav points of the next level
            removeString = "";
            if (navPointString.contains(DELIM_LEVEL_UP + nextLevel)) {
                // The child block runs from the next-depth open delimiter through its close
                // delimiter. Cutting it out leaves only this point's own label and source for the
                // substring steps below.
                removeString = navPointString.substring(navPointString.indexOf(DELIM_LEVEL_UP + nextLevel), navPointString.indexOf(DELIM_LEVEL_DOWN + nextLevel)) + DELIM_LEVEL_DOWN + nextLevel;
            }
            tmpString = navPointString.replace(removeString, "");

            // 10 and 12 are the lengths of <navLabel> and <contentSrc>, so each value starts right
            // after its marker.
            tmpInt = tmpString.indexOf(CHR_SEPARATOR1 + "navLabel" + CHR_SEPARATOR2) + 10;
            np.navLabel = tmpString.substring(tmpInt, tmpString.indexOf("</navLabel" + CHR_SEPARATOR2));

            tmpInt = tmpString.indexOf(CHR_SEPARATOR1 + "contentSrc" + CHR_SEPARATOR2) + 12;
            np.contentSrc = tmpString.substring(tmpInt, tmpString.indexOf("</contentSrc" + CHR_SEPARATOR2));

            if (!"".equals(removeString)) {
                // The recursion returns the direct children, and each gets this point as its
                // parent.
                np.subNavPoints = parseNavPoints(removeString, nextLevel);
                Iterator i = np.subNavPoints.iterator();
                while (i.hasNext()) {
                    NavPoint tmpNavPoint = (NavPoint) i.next();
                    tmpNavPoint.parent = np;
                    tmpNavPoint.level = nextLevel;
                }
            }
            np.level = level;
            result.add(np);

            // Removing the handled text lets the next pass find the next sibling's start marker.
            tmp = tmp.replace(navPointString, "");
        }

        return result;
    }

    /**
     * Returns the labels of all descendants in depth-first pre-order, without this point's own
     * label: for children A (holding B) and C the list is A, B, C.
     */
    public final ArrayList getAllLabels() {
        ArrayList result = null;
        if (subNavPoints != null) {
            result = new ArrayList();
            Iterator i = subNavPoints.iterator();
            while (i.hasNext()) {
                NavPoint np = (NavPoint) i.next();
                result.add(np.navLabel);
                // traverse all sub nav points recursively
                ArrayList al = np.getAllLabels();
                if (al != null) {
                    result.addAll(al);
                }
            }
        }
        return result;
    }

    /**
     * Depth-first search on the exact label that checks this point before its children; returns
     * the first match's source, or null.
     */
    public final String getContentSrc(String label) {
        String result = null;
        if (label.equals(navLabel)) {
            result = contentSrc;
        }
        else if (subNavPoints != null) {
            Iterator i = subNavPoints.iterator();
            while (i.hasNext()) {
                NavPoint np = (NavPoint) i.next();
                result = np.getContentSrc(label);
                if (result != null) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same walk keyed on the exact content source; returns the matching point itself, or null.
     */
    public final NavPoint findByContentSrc(String textContentSource) {
        NavPoint result = null;
        if (textContentSource.equals(contentSrc)) {
            result = this;
        }
        else if (subNavPoints != null) {
            Iterator i = subNavPoints.iterator();
            while (i.hasNext()) {
                NavPoint np = (NavPoint) i.next();
                result = np.findByContentSrc(textContentSource);
                if (result != null) {
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Same walk keyed on the exact label; returns the first matching point, or null.
     */
    public final NavPoint findByLabel(String nameLabel) {
        NavPoint result = null;
        if (nameLabel.equals(navLabel)) {
            result = this;
        }
        else if (subNavPoints != null) {
            Iterator i = subNavPoints.iterator();
            while (i.hasNext()) {
                NavPoint np = (NavPoint) i.next();
                result = np.findByLabel(nameLabel);
                if (result != null) {
                    break;
                }
            }
        }
        return result;
    }

    @Override
    public final String toString() {
        // Children are rendered recursively, each followed by a comma and a space.
        String subNavPointString = "";
        Iterator i = subNavPoints.iterator();
        while (i.hasNext()) {
            NavPoint np = (NavPoint) i.next();
            subNavPointString = subNavPointString + np.toString() + ", ";
        }

        return "NavPoint [subNavPointList={" + subNavPointString + "}, navLabel=" + navLabel + ", contentSrc=" + contentSrc + ", subNavPointString=]";
    }

    /**
     * These are compile-time constants, so their place after the methods that use them does not
     * matter; each delimiter is followed by a level number.
     */
    private static final String DELIM_LEVEL_UP = "::navLevel::";
    private static final String DELIM_LEVEL_DOWN = "::/navLevel::";
}
