// Stand-in for the MuPDF viewer library's com.artifex.mupdf.MuPDFCore (a native renderer, as changed
// for this app to take the book keys; no registry serves it): the members the app calls, handing on
// to Apache PDFBox to count, size, draw and search the pages of one .meb pack.
package com.artifex.mupdf;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

public class MuPDFCore {

	// A pack is a PDF whose first 8 bytes (the "%PDF-1.x" line) are blanked after download, as is
	// the "%%EOF" marker; the parser is lenient about the marker, the header is put back in memory.
	private static final byte[] PDF_HEADER = {'%', 'P', 'D', 'F', '-', '1', '.', '4'};

	private final byte[] packBytes;
	private PDDocument document;
	private PDFRenderer renderer;

	/**
	 * Opens the pack at path. fileName, bookId and packNum name the pack; preOptKey is the
	 * device-bound key and optKey the book key the server gave out. Without both keys the pack is
	 * not opened, and the book key is the pack's password: a pack sealed with another key fails
	 * to open. Throws when the pack cannot be read.
	 */
	public MuPDFCore(String path, String fileName, String bookId, String packNum, String preOptKey, String optKey) throws Exception {
		if (preOptKey == null || preOptKey.length() == 0 || optKey == null || optKey.length() == 0) {
			throw new Exception("No key to open " + fileName + " of book " + bookId);
		}
		packBytes = Files.readAllBytes(new File(path).toPath());
		if (packBytes.length > PDF_HEADER.length && isBlank(packBytes, 0, PDF_HEADER.length)) {
			System.arraycopy(PDF_HEADER, 0, packBytes, 0, PDF_HEADER.length);
		}
		open(optKey);
	}

	private static boolean isBlank(byte[] bytes, int from, int length) {
		for (int i = from; i < from + length; i++) {
			if (bytes[i] != 0) return false;
		}
		return true;
	}

	private void open(String password) throws IOException {
		PDDocument opened = PDDocument.load(packBytes, password);
		if (document != null) document.close();
		document = opened;
		renderer = new PDFRenderer(document);
	}

	/**
	 * Number of pages in the pack.
	 */
	public synchronized int countPages() {
		return document.getNumberOfPages();
	}

	/**
	 * Page size in points, as the page is shown (rotation applied).
	 */
	public synchronized PointF getPageSize(int page) {
		PDPage p = document.getPage(page);
		PDRectangle box = p.getCropBox();
		if (p.getRotation() % 180 != 0) {
			return new PointF(box.getHeight(), box.getWidth());
		}
		return new PointF(box.getWidth(), box.getHeight());
	}

	/**
	 * Draws the patch (patchX, patchY, patchW, patchH) of the page shown at pageW x pageH pixels.
	 */
	public synchronized Bitmap drawPage(int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH) {
		PointF size = getPageSize(page);
		BufferedImage image = new BufferedImage(patchW, patchH, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = image.createGraphics();
		try {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, patchW, patchH);
			// the renderer clears the page with the background colour first (black unless set)
			g.setBackground(Color.WHITE);
			g.translate(-patchX, -patchY);
			renderer.renderPageToGraphics(page, g, pageW / size.x, pageH / size.y);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			g.dispose();
		}
		int[] pixels = new int[patchW * patchH];
		image.getRGB(0, 0, patchW, patchH, pixels, 0, patchW);
		Bitmap bitmap = Bitmap.createBitmap(patchW, patchH, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, patchW, 0, 0, patchW, patchH);
		return bitmap;
	}

	/**
	 * Boxes, in page points from the top left, of each place where text is printed on the page
	 * (case ignored). An empty array when it is not there or the page is not in this pack.
	 */
	public synchronized RectF[] searchPage(int page, String text) {
		final List<RectF> hits = new ArrayList<RectF>();
		if (page < 0 || page >= document.getNumberOfPages() || text == null || text.trim().length() == 0) {
			return new RectF[0];
		}
		final String needle = text.toLowerCase();
		final List<TextPosition> glyphs = new ArrayList<TextPosition>();
		final StringBuilder chars = new StringBuilder();
		try {
			PDFTextStripper stripper = new PDFTextStripper() {
				@Override
				protected void writeString(String string, List<TextPosition> textPositions) throws IOException {
					for (TextPosition t : textPositions) {
						String u = t.getUnicode();
						if (u == null) continue;
						// glyphs holds the glyph of each character, so one index serves both lists
						for (int i = 0; i < u.length(); i++) {
							chars.append(Character.toLowerCase(u.charAt(i)));
							glyphs.add(t);
						}
					}
				}

				@Override
				protected void writeLineSeparator() throws IOException {
					chars.append('\n');
					glyphs.add(null);
				}

				@Override
				protected void writeWordSeparator() throws IOException {
					chars.append(' ');
					glyphs.add(null);
				}
			};
			stripper.setSortByPosition(true);
			stripper.setStartPage(page + 1);
			stripper.setEndPage(page + 1);
			stripper.writeText(document, new StringWriter());
		} catch (IOException e) {
			e.printStackTrace();
			return new RectF[0];
		}
		int from = chars.indexOf(needle);
		while (from >= 0) {
			RectF box = null;
			for (int i = from; i < from + needle.length(); i++) {
				TextPosition t = glyphs.get(i);
				if (t == null) continue;
				RectF r = new RectF(t.getXDirAdj(), t.getYDirAdj() - t.getHeightDir(),
						t.getXDirAdj() + t.getWidthDirAdj(), t.getYDirAdj());
				if (box == null) box = r;
				else box.union(r);
			}
			if (box != null) hits.add(box);
			from = chars.indexOf(needle, from + needle.length());
		}
		return hits.toArray(new RectF[hits.size()]);
	}

	/**
	 * True when the password opens the pack; the pack is then open with it.
	 */
	public synchronized boolean authenticatePassword(String password) {
		try {
			open(password);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public synchronized void release() {
		if (document != null) {
			try {
				document.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			document = null;
			renderer = null;
		}
	}
}
