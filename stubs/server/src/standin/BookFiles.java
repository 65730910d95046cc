// Stand-in for the bookstore's server: makes the files it hands out from the catalogue data:
// solid-colour PNGs (covers, logos, banners, media images), a tone (WAV) and solid-colour videos
// (MP4, made with jcodec) for media, the PDF packs of meb books (made with pdfbox; each page prints
// the title, "Page N" and its word; sealed with the book's opt_key as password) and the e-pub of
// mpub books.
package standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import org.jcodec.api.awt.AWTSequenceEncoder;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.json.JSONArray;
import org.json.JSONObject;

final class BookFiles {
    private final Store store;
    private final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    BookFiles(Store store) { this.store = store; }

    private byte[] cached(String key, Supplier<byte[]> make) {
        byte[] b = cache.get(key);
        if (b == null) { b = make.get(); if (b != null) cache.put(key, b); }
        return b;
    }

    private static BufferedImage solid(String color, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.decode(color).getRGB();
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, rgb);
        return img;
    }

    static byte[] png(String color, int w, int h) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(solid(color, w, h), "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
        return out.toByteArray();
    }

    byte[] cover(int id) {
        JSONObject b = store.books.get(id);
        return b == null ? null : cached("cover" + id, () -> png(b.getString("color"), 120, 160));
    }

    byte[] logo(int id) {
        JSONObject p = store.publishers.get(id);
        return p == null ? null : cached("logo" + id, () -> png(p.getString("color"), 64, 64));
    }

    byte[] banner(String file) {
        for (Object o : store.cat.getJSONArray("banners")) {
            JSONObject b = (JSONObject) o;
            if (b.getString("file").equals(file)) return cached("banner" + file, () -> png(b.getString("color"), 640, 160));
        }
        return null;
    }

    /** A file that the book's media struct names: a PNG for an image or a gallery picture (a colour of
     *  "colors" each), a WAV for audio, an MP4 for video. */
    byte[] media(int id, String file) {
        JSONObject b = store.books.get(id);
        if (b == null) return null;
        for (Object o : b.optJSONArray("media", new JSONArray())) {
            JSONObject m = (JSONObject) o, uri = m.getJSONObject("uri"), r = m.getJSONObject("rect");
            int picture = Arrays.asList(uri.optString("filenames").split(":")).indexOf(file);
            if (!file.equals(uri.optString("filename")) && picture < 0) continue;
            return cached("media" + id + file, () -> switch (uri.getString("type")) {
                case "aud" -> wav();
                case "vdo" -> mp4(m.getString("color"), r.getInt("width"), r.getInt("height"));
                default -> png(picture >= 0 ? m.getJSONArray("colors").getString(picture) : m.getString("color"), r.getInt("width"), r.getInt("height"));
            });
        }
        return null;
    }

    /** Half a second of a 440 Hz tone: 8 kHz, 16-bit mono PCM in a WAV file. */
    static byte[] wav() {
        byte[] pcm = new byte[8000];
        for (int i = 0; i < pcm.length / 2; i++) {
            short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        AudioFormat format = new AudioFormat(8000, 16, 1, true, false);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, pcm.length / 2), AudioFileFormat.Type.WAVE, out);
        } catch (IOException e) { throw new UncheckedIOException(e); }
        return out.toByteArray();
    }

    /** One second of a solid colour, 5 frames of H.264 in an MP4 file (made with jcodec). */
    static byte[] mp4(String color, int w, int h) {
        try {
            File f = File.createTempFile("standin", ".mp4");
            AWTSequenceEncoder video = AWTSequenceEncoder.createSequenceEncoder(f, 5);
            BufferedImage frame = solid(color, w, h);
            for (int i = 0; i < 5; i++) video.encodeImage(frame);
            video.finish();
            byte[] bytes = Files.readAllBytes(f.toPath());
            f.delete();
            return bytes;
        } catch (IOException e) { throw new UncheckedIOException(e); }
    }

    /** Pack k of a meb book: a PDF of pages k*pack_size+1 .. (k+1)*pack_size (1-based, last pack shorter),
     *  opened only with the book's opt_key (the key bookDownloadStartMeb gives its owners). */
    byte[] pack(int id, int k) {
        JSONObject b = store.books.get(id);
        if (b == null || !"meb".equals(b.getString("file_type"))) return null;
        int pages = b.getInt("page_count"), size = b.getInt("pack_size");
        if (k < 0 || k * size >= pages) return null;
        return cached("pack" + id + "_" + k, () -> {
            JSONArray words = b.getJSONArray("words");
            try (PDDocument doc = new PDDocument()) {
                for (int p = k * size; p < Math.min(pages, (k + 1) * size); p++) {
                    PDPage page = new PDPage(new PDRectangle(360, 540));
                    doc.addPage(page);
                    try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                        line(cs, PDType1Font.HELVETICA_BOLD, 18, 480, b.getString("name"));
                        line(cs, PDType1Font.HELVETICA, 14, 450, "Page " + (p + 1));
                        line(cs, PDType1Font.HELVETICA, 14, 420, words.getString(p % words.length()));
                        line(cs, PDType1Font.HELVETICA_OBLIQUE, 10, 40, b.getString("author"));
                    }
                }
                doc.getDocumentInformation().setTitle(b.getString("name"));
                StandardProtectionPolicy seal = new StandardProtectionPolicy(b.getString("opt_key"), b.getString("opt_key"), new AccessPermission());
                seal.setEncryptionKeyLength(128);
                doc.protect(seal);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                doc.save(out);   // starts with the 8 bytes "%PDF-1.4" and ends with "%%EOF\n"
                return out.toByteArray();
            } catch (IOException e) { throw new UncheckedIOException(e); }
        });
    }

    private static void line(PDPageContentStream cs, PDFont font, float size, float y, String text) throws IOException {
        cs.beginText();
        cs.setFont(font, size);
        cs.newLineAtOffset(30, y);
        cs.showText(text);
        cs.endText();
    }

    /** The mpub file of a book: an EPUB 2 zip with three chapters; chapter 2 has a footnote. */
    byte[] epub(int id) {
        JSONObject b = store.books.get(id);
        if (b == null || !"mpub".equals(b.getString("file_type"))) return null;
        return cached("epub" + id, () -> {
            String title = Server.esc(b.getString("name")), author = Server.esc(b.getString("author"));
            JSONArray w = b.getJSONArray("words");
            StringBuilder manifest = new StringBuilder(), spine = new StringBuilder(), nav = new StringBuilder();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream z = new ZipOutputStream(out)) {
                byte[] mime = "application/epub+zip".getBytes(StandardCharsets.US_ASCII);
                ZipEntry me = new ZipEntry("mimetype");
                CRC32 crc = new CRC32();
                crc.update(mime);
                me.setMethod(ZipEntry.STORED); me.setSize(mime.length); me.setCompressedSize(mime.length); me.setCrc(crc.getValue());
                z.putNextEntry(me); z.write(mime); z.closeEntry();
                put(z, "META-INF/container.xml", "<?xml version=\"1.0\"?>\n<container version=\"1.0\" xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                        + "<rootfiles><rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/></rootfiles></container>\n");
                for (int c = 1; c <= 3; c++) {
                    String word = w.getString((c - 1) % w.length()), next = w.getString(c % w.length());
                    String note = c == 2 ? "<a epub:type=\"noteref\" href=\"#fn1\">1</a>" : "";
                    String aside = c == 2 ? "<aside epub:type=\"footnote\" id=\"fn1\"><p>Footnote: the " + word + " of " + title + ".</p></aside>" : "";
                    put(z, "OEBPS/chapter" + c + ".xhtml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\" "
                            + "xmlns:epub=\"http://www.idpf.org/2007/ops\"><head><title>Chapter " + c + "</title></head><body><h1>Chapter " + c + ": " + word + "</h1>"
                            + "<p>" + Server.esc(b.getString("description")) + "</p><p>This chapter of " + title + " tells of the " + word + note
                            + " and the " + next + ".</p>" + aside + "</body></html>\n");
                    manifest.append("<item id=\"ch").append(c).append("\" href=\"chapter").append(c).append(".xhtml\" media-type=\"application/xhtml+xml\"/>");
                    spine.append("<itemref idref=\"ch").append(c).append("\"/>");
                    nav.append("<navPoint id=\"np").append(c).append("\" playOrder=\"").append(c).append("\"><navLabel><text>Chapter ").append(c).append(": ")
                            .append(word).append("</text></navLabel><content src=\"chapter").append(c).append(".xhtml\"/></navPoint>");
                }
                put(z, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<package xmlns=\"http://www.idpf.org/2007/opf\" version=\"2.0\" unique-identifier=\"BookId\">"
                        + "<metadata xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><dc:title>" + title + "</dc:title><dc:creator>" + author + "</dc:creator>"
                        + "<dc:identifier id=\"BookId\">urn:isbn:" + b.getString("isbn") + "</dc:identifier><dc:language>en</dc:language></metadata>"
                        + "<manifest><item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>" + manifest + "</manifest>"
                        + "<spine toc=\"ncx\">" + spine + "</spine></package>\n");
                put(z, "OEBPS/toc.ncx", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\" version=\"2005-1\">"
                        + "<head><meta name=\"dtb:uid\" content=\"urn:isbn:" + b.getString("isbn") + "\"/></head><docTitle><text>" + title + "</text></docTitle>"
                        + "<navMap>" + nav + "</navMap></ncx>\n");
            } catch (IOException e) { throw new UncheckedIOException(e); }
            return out.toByteArray();
        });
    }

    private static void put(ZipOutputStream z, String name, String text) throws IOException {
        z.putNextEntry(new ZipEntry(name));
        z.write(text.getBytes(StandardCharsets.UTF_8));
        z.closeEntry();
    }
}
