/*
 * Rewrites EPUB chapter markup and builds the CSS and JavaScript that lay a chapter out as
 * horizontal pages in a web view. scaleImages first makes sure the html element declares the XHTML
 * and epub namespaces. It then pull-parses the chapter and, for each img, reads the image's pixel
 * bounds from disk, computes a percentage height from the declared width or height, the window
 * size and a scaling factor, and splices a rewritten tag into a copy of the content.
 * buildStyleSheet stands apart: it picks font files and theme colours by index and returns a style
 * block followed by a script block.
 */
package unnamed;

import android.graphics.BitmapFactory;

import com.belroto.meb.GlobalVariables;

import java.io.IOException;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public final class EpubStyleHelper {	
	/**
	 * Listed in the same order as the ColorTheme cases handled in buildStyleSheet: 0 normal, 1
	 * sepia, 2 night.
	 */
	public static final String[] themeNames = { "normal", "sepia", "night" };

	/**
	 * The fontFamily index given to buildStyleSheet selects the entry here and the entry at the
	 * same index in every other font array, so all of them must keep five entries in the same
	 * family order.
	 */
	public static final String[] fontFamilies = new String[] {"AngsanaUPC", "BrowalliaUPC", "CordiaUPC", "FreesiaUPC", "IrisUPC"};
	/**
	 * TrueType asset files used when buildStyleSheet is called with useCSSFontFace false.
	 */
	public static final String[] fontRegularFiles = new String[] {"AngsaUPC.ttf", "BrowaUPC.ttf", "CordiaUPC.ttf", "FreesiaUPC.ttf", "IrisUPC.ttf"};
	private static String[] fontItalicFiles = new String[] {"AngsaiUPC.ttf", "BrowaiUPC.ttf", "CordiaiUPC.ttf", "FreesiaiUPC.ttf", "IrisiUPC.ttf"};
	private static String[] fontBoldFiles = new String[] {"AngsabUPC.ttf", "BrowabUPC.ttf", "CordiabUPC.ttf", "FreesiabUPC.ttf", "IrisbUPC.ttf"};
	private static String[] fontBoldItalicFiles = new String[] {"AngsabiUPC.ttf", "BrowabiUPC.ttf", "CordiabiUPC.ttf", "FreesiabiUPC.ttf", "IrisbiUPC.ttf"};
	
	/**
	 * SVG font asset files used when useCSSFontFace is true; each is paired with the fragment id
	 * at the same index in the matching svg*Ids array.
	 */
	private static String[] svgRegularFiles = new String[] {"angsaupc-webfont.svg", "browaupc-webfont.svg", "cordiaupc-webfont.svg", "freesiaupc-webfont.svg", "irisupc-webfont.svg"};
	private static String[] svgItalicFiles = new String[] {"angsaiupc-webfont.svg", "browaiupc-webfont.svg", "cordiaiupc-webfont.svg", "freesiaiupc-webfont.svg", "irisiupc-webfont.svg"};
	private static String[] svgBoldFiles = new String[] {"angsabupc-webfont.svg", "browabupc-webfont.svg", "cordiabupc-webfont.svg", "freesiabupc-webfont.svg", "irisbupc-webfont.svg"};
	private static String[] svgBoldItalicFiles = new String[] {"angsabiupc-webfont.svg", "browabiupc-webfont.svg", "cordiabiupc-webfont.svg", "freesiabiupc-webfont.svg", "irisbiupc-webfont.svg"};
	
	/**
	 * Fragment ids placed after '#' in the SVG font URL, naming the font element to use inside the
	 * file.
	 */
	private static String[] svgRegularIds = new String[] { "angsanaupcregular", "browalliaupcregular", "cordiaupcregular", "freesiaupcregular", "irisupcregular" };
	private static String[] svgItalicIds = new String[] { "angsanaupcitalic", "browalliaupcitalic", "cordiaupcitalic", "freesiaupcitalic", "irisupcitalic" };
	private static String[] svgBoldIds = new String[] { "angsanaupcbold", "browalliaupcbold", "cordiaupcbold", "freesiaupcbold", "irisupcbold" };
	private static String[] svgBoldItalicIds = new String[] { "angsanaupcbold_italic", "browalliaupcbold_italic", "cordiaupcbold_italic", "freesiaupcbold_italic", "irisupcbold_italic" };

	/**
	 * Returns the chapter with a percentage height added to each img tag and any pixel width or
	 * height stripped. chapterFullPath is a file path whose directory resolves relative src
	 * values. scallingFactor multiplies the image's intrinsic size. On a parse or IO error the
	 * stack trace is printed, and the content with the edits made so far is returned.
	 */
	public static String scaleImages(final String strContent, 
										final String chapterFullPath, 
										final int jsWindowWidth, 
										final int jsWindowHeight,
									    final double scallingFactor) 
	{		
		String chapterContent = strContent;
		
		// When a default XHTML namespace is declared, the epub namespace is added next to it;
		// every occurrence of that declaration text is replaced.
		if (chapterContent.contains("xmlns=\"http://www.w3.org/1999/xhtml\"")) {
			chapterContent = chapterContent.replace("xmlns=\"http://www.w3.org/1999/xhtml\"", "xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\"");
		} else {
			// Otherwise the first "<html", matched case-insensitively, is taken in its original
			// casing. Every occurrence of those five characters is then replaced by an html
			// opening that declares both namespaces, so the namespace-aware parser accepts epub:
			// prefixed attributes.
			if (chapterContent.toLowerCase().contains("<html")) {
				final String htmlTag = chapterContent.substring(chapterContent.toLowerCase().indexOf("<html"), chapterContent.toLowerCase().indexOf("<html") + 5);
				chapterContent = chapterContent.replace(htmlTag, "<html xmlns=\"http://www.w3.org/1999/xhtml\" xmlns:epub=\"http://www.idpf.org/2007/ops\"");
			}
		}
		
		// Edits go into this builder while the parser reads the unmodified chapterContent string,
		// so replacements never shift the text being parsed.
		final StringBuilder strBuilderContent = new StringBuilder(chapterContent);
		
		try {			
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            // set namespace support to on
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();

            xpp.setInput(new StringReader(chapterContent));
            int eventType = xpp.getEventType();
            while( eventType != XmlPullParser.END_DOCUMENT ){
            	switch (eventType) {
				// START_DOCUMENT is grouped with default, so any event not listed here is ignored.
				case XmlPullParser.START_DOCUMENT:
				default:
					break;
				case XmlPullParser.START_TAG:
					final String tempStr = xpp.getName().toLowerCase();
					// The html branch only builds diagnostic strings and changes nothing in the
					// output.
					if ( "html".equals(tempStr) ){
						String attributeStr = "html att count "+xpp.getAttributeCount();
						GlobalVariables.noOpC();
						attributeStr = "html getText "+xpp.getText();
						GlobalVariables.noOpC();
						
					} else if  ( "img".equals(tempStr) ) {			
						// Lower-cased names of the tag's attributes in parser order. They are
						// later used to find src, width, height and style, and to find where each
						// attribute ends in the raw tag text.
						final ArrayList<String> attributeNames = new ArrayList<String>();
						String widthStr = "";
						String heightStr = "";
						// -1 remains when no src attribute is present.
						int imageWidth = -1;
						int imageHeight = -1;
						String srcImg = "";
						for ( int b=0;b<xpp.getAttributeCount();b++ ){
							attributeNames.add(xpp.getAttributeName(b).toLowerCase());							
							if ( "src".equals(xpp.getAttributeName(b).toLowerCase()) ) {
								srcImg = xpp.getAttributeValue(b).trim();
								// The src value is appended to the chapter's directory, meaning
								// everything up to and including the last '/', and then
								// URL-decoded as UTF-8. For example, "/book/OEBPS/ch1.xhtml" with
								// "img/a%20b.png" gives "/book/OEBPS/img/a b.png". A path with no
								// '/' contributes an empty prefix.
								final String url_encoded_path = URLDecoder.decode(chapterFullPath.substring(0, chapterFullPath.lastIndexOf('/')+1)+xpp.getAttributeValue(b),"utf-8");
								final String imgSrc = "imgSrc: "+url_encoded_path;
								GlobalVariables.noOpC();								
								final BitmapFactory.Options options = new BitmapFactory.Options();
								// With inJustDecodeBounds, decodeFile only fills outWidth,
								// outHeight and outMimeType and allocates no pixels; Android sets
								// the sizes to -1 when the file cannot be decoded.
								options.inJustDecodeBounds = true;
								BitmapFactory.decodeFile(url_encoded_path, options);
								imageHeight = options.outHeight;
								imageWidth = options.outWidth;
								final String strbuff= "H: "+imageHeight+", W: "+imageWidth+", type: "+options.outMimeType;
								GlobalVariables.noOpC();								
							} else if ( "width".equals(xpp.getAttributeName(b).toLowerCase()) ){
								widthStr = xpp.getAttributeValue(b).trim();
							} else if ( "height".equals(xpp.getAttributeName(b).toLowerCase()) ){
								heightStr = xpp.getAttributeValue(b).trim();
							} else if ( "alt".equals(xpp.getAttributeName(b).toLowerCase()) ) {
							} else {
							}								
						}
						// beginPos is the number of '<' characters to step back over: one for the
						// tag's own '<', plus one for each '<' inside attribute values that come
						// before src.
						int beginPos = 1;
						final int posSrc = attributeNames.indexOf("src");
						for (int b=0;b<posSrc;b++ ){
							 if ( xpp.getAttributeValue(b).contains("<")) {
								beginPos+=NumberPadder.countOccurrences(xpp.getAttributeValue(b), "<");
							 }
						}
						// endPos counts closing marks to step over: one for the tag end, plus the
						// "/>" and ">" occurrences inside attribute values after src.
						int endPos = 1;
						for (int b=posSrc+1;b<attributeNames.size();b++ ){
							 if ( xpp.getAttributeValue(b).contains("/>")) {
								endPos+=NumberPadder.countOccurrences(xpp.getAttributeValue(b), "/>");								
							 }
						}
						for (int b=posSrc+1;b<attributeNames.size();b++ ){
							 if ( xpp.getAttributeValue(b).contains(">")) {
								endPos+=NumberPadder.countOccurrences(xpp.getAttributeValue(b), ">");								
							 }
						}
						// Find the start index of the img tag
						int headPos = 0;
						// Each pass adds the index of the last '<' before the first occurrence of
						// the src text in the original strContent, not in the namespace-rewritten
						// chapterContent.
						for (int b=0;b<beginPos;b++){
							headPos += strContent.substring(0, strContent.indexOf(srcImg)).lastIndexOf("<");							
						}
						// Find the end of the img tag
						int tailPos = 0;
						for (int b=0;b<endPos;b++){	
							// Advances past whichever closer comes first after the src text. With
							// text after src of `a.png" />`, "/>" is at 7, so tailPos becomes 9,
							// just past the '>'.
							if ( strContent.substring(strContent.indexOf(srcImg)).indexOf("/>")<strContent.substring(strContent.indexOf(srcImg)).indexOf(">")) {
								tailPos = tailPos + strContent.substring(strContent.indexOf(srcImg)).indexOf("/>")+2;																											
							} else {
								tailPos = tailPos + strContent.substring(strContent.indexOf(srcImg)).indexOf(">")+1;														
							}							
						}						
						// The raw tag text runs from headPos to the closer found above, taken from
						// strContent.
						String imgTagStr = strContent.substring(headPos,strContent.indexOf(srcImg)+tailPos);							
						final String imgTagStr_begin = "img tag before: *****"+imgTagStr+"*****";
						GlobalVariables.noOpB();						
						
						int precentHeight = -1;
						final String scallingFactorLog = "scallingFactor "+scallingFactor;
						GlobalVariables.noOpD();
						// Intrinsic pixel size scaled and truncated; for example, 800x600 at 1.5
						// gives 1200x900.
						final int step1_imageWidth = (int) (imageWidth*scallingFactor);
						final int step1_imageHeight = (int) (imageHeight*scallingFactor);
						if ( !"".equals(widthStr) ) {
							if ( widthStr.contains("%") ) {
								// Percentage width: height% = width% × window aspect (w/h) × image
								// aspect (h/w), in double arithmetic. With width="50%", a 600x1000
								// window and a 1200x900 image: 50×600/1000 = 30, ×900/1200 = 22.5,
								// giving 22.
								precentHeight = (int) (((Double.parseDouble(widthStr.replace("%","")))*jsWindowWidth/jsWindowHeight*step1_imageHeight/step1_imageWidth));
							} else {
								// A non-percentage width value is not parsed. The image's own
								// width as a percentage of the window, capped at 100, is used
								// instead; a 300x450 image in a 600x1000 window gives 50, then
								// 50×600/1000×450/300 = 45.
								int temporaryCaledImageWidth = 100;
								if(jsWindowWidth > step1_imageWidth)
									temporaryCaledImageWidth = (((step1_imageWidth*100)/jsWindowWidth));
								precentHeight = (int) ((double) temporaryCaledImageWidth*jsWindowWidth/jsWindowHeight*step1_imageHeight/step1_imageWidth);
							}
						} else if ( !"".equals(heightStr) ) {							
							if ( heightStr.contains("%") ) {
								// The given percentage is not read; the height comes from the
								// image aspect in integer arithmetic. A 1200x900 image in a
								// 600x1000 window gives 90000×600/1200/1000 = 45.
								precentHeight = ((step1_imageHeight*100)*jsWindowWidth/step1_imageWidth/jsWindowHeight);
							} else {
								// A plain pixel height becomes a share of the window height, so
								// "250" in a 1000 high window gives 25. A value with units such as
								// "250px" makes parseDouble throw NumberFormatException, which is
								// not caught in this method.
								precentHeight = (int) ((Double.parseDouble(heightStr)*100/jsWindowHeight));
							}
						} else {
							//else no scale
							if ( jsWindowWidth < step1_imageWidth || jsWindowHeight < step1_imageHeight )
								precentHeight = ((step1_imageHeight*100)*jsWindowWidth/step1_imageWidth/jsWindowHeight);
						}
						// Results above 99 percent are clamped to 99.
						if ( precentHeight >99 ){
							precentHeight = 99;
						}
						
						final String pLogInt = "displayWidth "+jsWindowWidth+", imageWidth"+step1_imageWidth+", displayHeight"+jsWindowHeight+", imageHeight"+step1_imageHeight;
						GlobalVariables.noOpD();
						final String pLog = "    precent-height = "+precentHeight;
						
						GlobalVariables.noOpD();
						String imgTagNewStr = imgTagStr;
						if ( attributeNames.indexOf("width") != -1) {
							// remove width
							GlobalVariables.noOpD();
							// The span from the first "width" in the tag text up to the next
							// attribute's name, or up to the tag closer when width is last, is
							// replaced by a single space.
							int beg=imgTagStr.toLowerCase().indexOf("width");
							int end=0;
							if ( attributeNames.indexOf("width") < attributeNames.size()-1 ){
								end=imgTagStr.toLowerCase().indexOf(attributeNames.get(attributeNames.indexOf("width")+1));
							} else if ( attributeNames.indexOf("width") == attributeNames.size()-1 && imgTagStr.endsWith("/>")){
								end=imgTagStr.indexOf("/>");
							} else if ( attributeNames.indexOf("width") == attributeNames.size()-1 && imgTagStr.endsWith(">")){
								end=imgTagStr.indexOf(">");
							} else {
								end=beg; //just to make result is empty string
							}														
							imgTagNewStr = imgTagNewStr.replace(imgTagStr.substring(beg,end), " ");
						}
						if ( attributeNames.indexOf("height") != -1) {
							// remove height
							GlobalVariables.noOpD();
							// Same removal as for width, applied to the first "height" in the tag
							// text.
							int beg=imgTagStr.toLowerCase().indexOf("height");
							int end=0;
							if ( attributeNames.indexOf("height") < attributeNames.size()-1 ){
								end=imgTagStr.toLowerCase().indexOf(attributeNames.get(attributeNames.indexOf("height")+1));
							} else if ( attributeNames.indexOf("height") == attributeNames.size()-1 && imgTagStr.endsWith("/>")){
								end=imgTagStr.indexOf("/>");
							} else if ( attributeNames.indexOf("height") == attributeNames.size()-1 && imgTagStr.endsWith(">")){
								end=imgTagStr.indexOf(">");
							} else {
								end=beg; //just to make result is empty string
							}
							imgTagNewStr = imgTagNewStr.replace(imgTagStr.substring(beg,end)," ");
						}
						if ( attributeNames.indexOf("style") != -1 ){
							// remove height from the style attribute
							GlobalVariables.noOpD();
							int begStyle,endStyle;
							// The style value is lower-cased and given a trailing space, so a
							// value that runs to the end still meets a terminator during the scan.
							String strEndStyle = xpp.getAttributeValue(attributeNames.indexOf("style")).toLowerCase();
							strEndStyle = strEndStyle+" ";
							if ( strEndStyle.contains("height") ) {
								begStyle = strEndStyle.indexOf("height");
								endStyle = begStyle;
								boolean heightValueFound = false;
								// The scan starts after the ':' following "height". The first
								// non-space character marks the value's start, and the next space
								// or ';' ends it. In "width:50%; height:200px; " this removes
								// "height:200px", leaving "width:50%; ; ".
								for ( int a=begStyle+strEndStyle.substring(begStyle).indexOf(':')+1;a<strEndStyle.length();a++ ) {
									if ( heightValueFound == true && (strEndStyle.charAt(a)==' ' || strEndStyle.charAt(a)==';') ) {
										endStyle = a;
										break;
									}
									if ( heightValueFound==false && ((strEndStyle.charAt(a)!=' ') || Character.isDigit(strEndStyle.charAt(a))) )
										heightValueFound = true;
								}
								// no terminator found: cut up to the end
								if ( endStyle==begStyle )
									endStyle = strEndStyle.length()-1;							
								strEndStyle = strEndStyle.replace(strEndStyle.substring(begStyle,endStyle),"");
							}							
							// The original style value is located in the raw tag and replaced by
							// the edited copy, so the whole style value ends up lower-case.
							begStyle=imgTagStr.indexOf(xpp.getAttributeValue(attributeNames.indexOf("style")));
							endStyle=imgTagStr.indexOf(xpp.getAttributeValue(attributeNames.indexOf("style")))+xpp.getAttributeValue(attributeNames.indexOf("style")).length();
							imgTagNewStr=imgTagNewStr.replace(imgTagStr.substring(begStyle,endStyle),strEndStyle);
						}
						// Here add height tag
						String insertHeightAttr = " height=\""+precentHeight+"%\" ";
						// For -1 or 0, only a space is inserted and no height is set.
						if ( precentHeight <= 0 ){
							insertHeightAttr = " ";    										
						}
						if ( imgTagStr.endsWith("/>") ) {
							imgTagNewStr = imgTagNewStr.substring(0, imgTagNewStr.lastIndexOf("/>"))+insertHeightAttr+"/>";
						} else if ( imgTagStr.endsWith(">") ) {
							imgTagNewStr = imgTagNewStr.substring(0, imgTagNewStr.lastIndexOf(">"))+insertHeightAttr+">";
						}
						
						final String logNewImgTag = "newImgTagStr: "+imgTagNewStr;
						GlobalVariables.noOpC();
						// Replaces the first occurrence of the original tag text in the builder
						// with the rewritten tag.
						final int start = strBuilderContent.indexOf(imgTagStr);         				
	    				strBuilderContent.replace(start, strBuilderContent.indexOf(imgTagStr)+imgTagStr.length() , imgTagNewStr);
	    				
					}						
				// The START_TAG case has no break, so it falls into this case, which only breaks.
				case XmlPullParser.END_TAG:
					break;
				case XmlPullParser.TEXT:
					break;
            	}
            	eventType = xpp.next();
            }
            
			
		} catch (XmlPullParserException e) {
			// The loop stops at the first parse error, and the builder keeps the edits made before
			// it.
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return strBuilderContent.toString();
	}

	/**
	 * Returns a style element followed by a script element, as text for a chapter page. fontFamily
	 * must be 0 to 4 or the array lookups throw. A ColorTheme outside 0 to 2 adds no colour rules.
	 * The page height used everywhere is height − 2×vPadding − 2×margin pixels.
	 */
	public static StringBuffer buildStyleSheet( final int margin, 
					  			final int height, 
					  			final int columnGap, 
					  			final int columnWidth, 
					  			final int vPadding, 
					  			final int fontFamily, 
					  			final boolean useCSSFontFace, 
					  			final float fontEmValue, 
					  			final int ColorTheme ) {		
		String fontFamilyStrTemp = fontFamilies[fontFamily];
		String fontStyleList = "";
		// Both branches declare four faces (regular, italic, bold, bold italic) under one family
		// name, so CSS font-weight and font-style choose among them. The SVG branch also names the
		// font element by fragment id.
		if ( useCSSFontFace ) {
			fontStyleList = fontStyleList + 
							" @font-face {font-family: '" + fontFamilies[fontFamily] + "'; src: url('/android_asset/fonts/"+svgRegularFiles[fontFamily]+"#"+ svgRegularIds[fontFamily] + "') format('svg');font-weight: normal;font-style: normal;}";
			fontStyleList = fontStyleList + 
							" @font-face {font-family: '" + fontFamilies[fontFamily] + "'; src: url('/android_asset/fonts/"+svgItalicFiles[fontFamily]+"#"+ svgItalicIds[fontFamily] + "') format('svg');font-weight: normal;font-style: italic;}";
			fontStyleList = fontStyleList + 
							" @font-face {font-family: '" + fontFamilies[fontFamily] + "'; src: url('/android_asset/fonts/"+svgBoldFiles[fontFamily]+"#"+ svgBoldIds[fontFamily] + "') format('svg');font-weight: bold;font-style: normal;}";
			fontStyleList = fontStyleList + 
							" @font-face {font-family: '" + fontFamilies[fontFamily] + "'; src: url('/android_asset/fonts/"+svgBoldItalicFiles[fontFamily]+"#"+ svgBoldItalicIds[fontFamily] + "') format('svg');font-weight: bold;font-style: italic;}";
		} else {
			fontStyleList = fontStyleList + 
							" @font-face {font-family: '" + fontFamilies[fontFamily] + "';src: url('" + "/android_asset/fonts/"+fontRegularFiles[fontFamily] + "');font-weight: normal;font-style: normal;} ";
			fontStyleList = fontStyleList + 
							" @font-face {font-family: '" + fontFamilies[fontFamily] + "';src: url('" + "/android_asset/fonts/"+fontItalicFiles[fontFamily] + "');font-weight: normal;font-style: italic;} ";
			fontStyleList = fontStyleList + 
							" @font-face {font-family: '" + fontFamilies[fontFamily] + "';src: url('" + "/android_asset/fonts/"+fontBoldFiles[fontFamily] + "');font-weight: bold;font-style: normal;} ";
			fontStyleList = fontStyleList + 
							" @font-face {font-family: '" + fontFamilies[fontFamily] + "';src: url('" + "/android_asset/fonts/"+fontBoldItalicFiles[fontFamily] + "');font-weight: bold;font-style: italic;} ";	
		}
		
		String cssColorTheme = "";
		switch(ColorTheme) {
			case 0: // THEME_NORMAL
				cssColorTheme = "background-color:white;-webkit-text-fill-color: black;";
				break;
			case 1: // THEME_SEPIA
				cssColorTheme = "background-color:#F5EFDC;-webkit-text-fill-color: black;";
				break;
			case 2: // THEME_NIGHT
				cssColorTheme = "background-color:black;-webkit-text-fill-color: white;";
				break;
			default:
				cssColorTheme = "";	
				break;
		}
		
		StringBuilder script = new StringBuilder();		
		
		// Numbers such as margin and height are baked into the script as literals. gotoAnchor
		// finds the element's document y by summing offsetTop up the offsetParent chain and adds
		// 2×margin×10000/scaleDpi. It divides by height − 4×margin − 2×vPadding (920.0 for 1000,
		// 10, 20), truncates to a page index, and scrolls horizontally to pageWidth × index.
		script.append("<script type=\"text/javascript\" language=\"javascript\">");	
		// scroll to HTML anchor ####################################################################################		
		script.append("function gotoAnchor(elID,pageWidth,scaleDpi){"+
				"var el = document.getElementById(elID);"+
				"var gx = el.offsetLeft;"+
				"var e = el;"+
				"if (el.offsetParent) "+
					"while (e = e.offsetParent) gx += e.offsetLeft;"+
				"var gy = el.offsetTop;"+
				"var e = el;"+
				"if (el.offsetParent) "+
					"while (e = e.offsetParent) gy += e.offsetTop;"+
				"var page = (gy+("+(margin*2)+"*10000/scaleDpi))/("+((double)(height-(margin*4)-(vPadding*2)))+");"+
				"page =  parseInt(page,10);"+
				"gx = pageWidth*(page);"+
				"window.scrollTo(gx,0);"+
				"}");
		// gotoAnchorVer3 divides the raw y by the same page height the style gives html; with
		// height 1000, vPadding 20 and margin 10 that is 940, so y 2000 gives page 2 and
		// scrollTo(2×pageWidth, 0).
		script.append("function gotoAnchorVer3(elID,pageWidth,scaleDpi){"+
				"var el = document.getElementById(elID);"+
				"var gx = el.offsetLeft;"+
				"var e = el;"+
				"if (el.offsetParent) "+
					"while (e = e.offsetParent) gx += e.offsetLeft;"+
				"var gy = el.offsetTop;"+
				"var e = el;"+
				"if (el.offsetParent) "+
					"while (e = e.offsetParent) gy += e.offsetTop;"+
				"var page = (gy)/("+(height-(vPadding*2)-(margin*2))+");"+
				"page =  parseInt(page,10);"+
				"gx = pageWidth*(page);"+
				"window.scrollTo(gx,0);"+
				"}");
		// gotoLastPage aligns the body's right scroll edge with the view. The next functions set
		// the font family, the font size in em, and theme colours on the first a, body and html
		// elements. gotoPage scrolls to page×webViewWidth over 200 ms with zxcScrollTo, which
		// eases by sine or cosine for mode 's' or 'c' and is linear otherwise; gotoPage passes no
		// mode, so it scrolls linearly.
		script.append("function gotoLastPage(webViewWidth){"+
				"window.scrollTo(document.getElementsByTagName('body')[0].scrollWidth - webViewWidth,0);"+				
				"}");		
		// change font family ####################################################################################
		script.append("function setFontFamily(fontFamilyName){"+
				"document.getElementsByTagName('html')[0].style.fontFamily = fontFamilyName;"+
				"}");
		// change font size ####################################################################################
		script.append("function setFontSize(size){"+
				"document.getElementsByTagName('body')[0].style.fontSize= size+\"em\";"+				
				"}");
		// change theme ####################################################################################
		script.append("function setTheme(colorMode){"+
				"if(colorMode == 0) {"+
					"document.getElementsByTagName('a')[0].style.color= 'blue';"+
					"document.getElementsByTagName('body')[0].style.color= 'black';"+
					"document.getElementsByTagName('html')[0].style.backgroundColor='white';"+
				"}else if(colorMode == 1) {"+
					"document.getElementsByTagName('a')[0].style.color= 'blue';"+
					"document.getElementsByTagName('body')[0].style.color= 'black';"+
					"document.getElementsByTagName('html')[0].style.backgroundColor='#F5EFDC';"+
				"} else if(colorMode == 2) {"+
					"document.getElementsByTagName('a')[0].style.color= 'blue';"+
					"document.getElementsByTagName('body')[0].style.color= 'white';"+
					"document.getElementsByTagName('html')[0].style.backgroundColor='black';"+
 				"}"+
			"}");
		// scroll off (using sine or cosine modes)						
		script.append("function zxcScrollTo(ms,c){this.mS=ms||2000;this.to=null;this.c=typeof(c)=='string'?c.charAt(0).toLowerCase():this.c?this.c:'';}zxcScrollTo.prototype = {"+
				"ScrollTo:function(x,y){y=typeof(y)=='undefined'?x:y;x=typeof(x)=='number'?x:this.pos(document.getElementById(x))[0];y=typeof(y)=='number'?y:this.pos(document.getElementById(y||x))[1];if (typeof(x)=='number'&&typeof(y)=='number'){clearTimeout(this.to);this.srttime=new Date().getTime();var scroll=this.scroll();this.data=[[scroll[0],x],[scroll[1],y]];this.inc=Math.PI/(2*this.mS);this.cng();}},"+
				"cng:function(){var ms=new Date().getTime()-this.srttime,scroll=[],z0,d;for (z0=0;z0<2;z0++){d=this.data[z0][1]-this.data[z0][0];scroll[z0]=Math.floor(d/this.mS*ms+this.data[z0][0]);scroll[z0]=Math.floor(this.c=='s'?d*Math.sin(this.inc*ms)+this.data[z0][0]:this.c=='c'?this.data[z0][1]-d*Math.cos(this.inc*ms):d/this.mS*ms+this.data[z0][0])}window.scrollTo(scroll[0],scroll[1]);if (ms<this.mS){this.to=setTimeout(function(oop){ return function(){oop.cng(); } }(this), 10);\t"+
				"}else {window.scrollTo(this.data[0][1],this.data[1][1]);}},"+
				"pos:function(obj){var rtn=[0,0];while(obj){rtn[0]+=obj.offsetLeft;rtn[1]+=obj.offsetTop;obj=obj.offsetParent;}return rtn;},"+
				"scroll:function(){if (window.innerHeight) return [window.pageXOffset,window.pageYOffset];else if (document.documentElement.clientHeight) return [document.documentElement.scrollLeft,document.documentElement.scrollTop];return [document.body.scrollLeft,document.body.scrollTop];}"+
				"};");	
		// scroll off (overriding function)
		script.append("function gotoPage(page,webViewWidth){"+
			"var S=new zxcScrollTo(200);"+
			"S.ScrollTo((page*webViewWidth),0);"+
			"}");
		
		script.append("</script>");
		final String script_str = script.toString();
		GlobalVariables.noOpC();
		// html gets a fixed height with column width and gap, so the chapter flows into
		// side-by-side columns that horizontal scrolling steps through; overflow is hidden. body
		// adds 2×margin right padding and margin left padding, and fontEmValue 1.2 becomes
		// "1.2em". Links are filled blue, and the font faces come last, before the script.
		return new StringBuffer()
				.append("<style type=\"text/css\">")
				.append("html{\t"+									
						"padding: " + margin + "px; margin-top: " + vPadding + "px;"+
						"margin-right: -"+margin+"px;"+
						"height: " + (height - (vPadding * 2) - (margin*2)) + "px;"+
						"-webkit-column-gap: " + (columnGap) + "px;"+								
						"-webkit-column-width: " + (columnWidth) + "px;"+
						"font-family: '"+fontFamilyStrTemp+"';overflow:hidden;"+
						cssColorTheme+
						"}"+
						"body {"+
						"padding-right: " + margin*2 + "px; "+
						"padding-left: "+ margin + "px;"+
						"font-family: '"+fontFamilyStrTemp+"';"+
						"font-size: " + fontEmValue + "em;}" +
						"a {-webkit-text-fill-color: blue;}"+
						fontStyleList+						
						"</style>"
						+ script_str);
	}
	
}
