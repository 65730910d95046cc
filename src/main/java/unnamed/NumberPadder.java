package unnamed;

/**
 * Pads numbers for file names and dates, e.g. padLeft("42", 10, "0") gives "0000000042".
 */
public final class NumberPadder {

	// Puts fill in front of text until it is width characters long; longer text is kept whole.
	public static String padLeft(String text, int width, String fill) {
		StringBuilder sb = new StringBuilder();
		for (int i = text.length(); i < width; i++) {
			sb.append(fill);
		}
		return sb.append(text).toString();
	}

	// How many times part occurs in text, counting non-overlapping matches: ("a>b>", ">") gives 2.
	public static int countOccurrences(String text, String part) {
		int count = 0;
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + part.length())) {
			count++;
		}
		return count;
	}
}
