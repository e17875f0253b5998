/* Stand-in for pdfium's core (com.github.mhiew:pdfium-android's PdfiumCore), a native renderer the host
 * cannot load: the members the PDF viewer calls. Reads the document's page tree (page count, MediaBox
 * sizes), info, outlines and link annotations from its uncompressed object syntax; draws pages blank. */
package com.shockwave.pdfium;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.ParcelFileDescriptor;

import com.shockwave.pdfium.util.Size;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PdfiumCore {
    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+\\d+\\s+obj\\b(.*?)endobj", Pattern.DOTALL);
    private static final Pattern BOX = Pattern.compile("/MediaBox\\s*\\[\\s*(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s*]");
    private static final Pattern DEST = Pattern.compile("/D(?:est)?\\s*\\[\\s*(\\d+)\\s+\\d+\\s+R");

    private final int mCurrentDpi;
    private final Map<PdfDocument, Doc> docs = new ConcurrentHashMap<>();

    /** A parsed document: its objects by number, and per page its object number and MediaBox. */
    private static final class Doc {
        final Map<Integer, String> objects = new HashMap<>();
        final List<Integer> pages = new ArrayList<>();
        final List<float[]> boxes = new ArrayList<>();
        String trailer;
    }

    public PdfiumCore(Context ctx) {
        mCurrentDpi = ctx.getResources().getDisplayMetrics().densityDpi;
    }

    public PdfDocument newDocument(ParcelFileDescriptor fd, String password) throws IOException {
        PdfDocument document = newDocument(new FileInputStream(fd.getFileDescriptor()).readAllBytes(), password);
        document.parcelFileDescriptor = fd;
        return document;
    }

    /**
     * The password is never read, unlike pdfium, which uses it to open encrypted documents.
     */
    public PdfDocument newDocument(byte[] data, String password) throws IOException {
        Doc doc = new Doc();
        String text = new String(data, StandardCharsets.ISO_8859_1);
        Matcher m = OBJECT.matcher(text);
        while (m.find()) {
            doc.objects.put(Integer.valueOf(m.group(1)), m.group(2));
        }
        // the trailer, or (cross-reference streams) the whole file, where the stream's dictionary holds /Root
        doc.trailer = text.substring(Math.max(0, text.lastIndexOf("trailer")));
        Integer root = ref(doc.trailer, "Root");
        if (root == null || !doc.objects.containsKey(root)) {
            throw new IOException("file not in PDF format or corrupted");
        }
        addPages(doc, ref(doc.objects.get(root), "Pages"), null);
        PdfDocument document = new PdfDocument();
        docs.put(document, doc);
        return document;
    }

    /** Leaves of the page tree in order; MediaBox is inherited from the parent nodes. */
    private static void addPages(Doc doc, Integer node, float[] inherited) {
        String dict = node == null ? null : doc.objects.get(node);
        if (dict == null) {
            return;
        }
        Matcher m = BOX.matcher(dict);
        float[] box = m.find() ? new float[]{Float.parseFloat(m.group(1)), Float.parseFloat(m.group(2)),
                Float.parseFloat(m.group(3)), Float.parseFloat(m.group(4))} : inherited;
        Matcher kids = Pattern.compile("/Kids\\s*\\[(.*?)]", Pattern.DOTALL).matcher(dict);
        if (kids.find()) {
            Matcher r = Pattern.compile("(\\d+)\\s+\\d+\\s+R").matcher(kids.group(1));
            while (r.find()) {
                addPages(doc, Integer.valueOf(r.group(1)), box);
            }
        } else {
            doc.pages.add(node);
            doc.boxes.add(box == null ? new float[]{0, 0, 612, 792} : box);
        }
    }

    private static Integer ref(String dict, String key) {
        Matcher m = Pattern.compile("/" + key + "\\s+(\\d+)\\s+\\d+\\s+R").matcher(dict == null ? "" : dict);
        return m.find() ? Integer.valueOf(m.group(1)) : null;
    }

    private static String string(String dict, String key) {
        Matcher m = Pattern.compile("/" + key + "\\s*\\((.*?)(?<!\\\\)\\)", Pattern.DOTALL).matcher(dict == null ? "" : dict);
        return m.find() ? m.group(1) : null;
    }

    public int getPageCount(PdfDocument doc) {
        return docs.get(doc).pages.size();
    }

    public long openPage(PdfDocument doc, int pageIndex) {
        // The handle returned and stored is the page's object number, where pdfium gives a native
        // page pointer.
        long page = docs.get(doc).pages.get(pageIndex);
        doc.mNativePagesPtr.put(pageIndex, page);
        return page;
    }

    /** The page's size in pixels at the screen's density (MediaBox points are 1/72 inch). */
    public Size getPageSize(PdfDocument doc, int index) {
        float[] box = docs.get(doc).boxes.get(index);
        return new Size((int) ((box[2] - box[0]) * mCurrentDpi / 72), (int) ((box[3] - box[1]) * mCurrentDpi / 72));
    }

    /** Draws the page blank: the part of it in the bitmap is white. */
    public void renderPageBitmap(PdfDocument doc, Bitmap bitmap, int pageIndex, int startX, int startY,
                                 int drawSizeX, int drawSizeY, boolean renderAnnot) {
        // The whole bitmap is whitened; startX, startY, the draw size and renderAnnot are ignored,
        // whereas pdfium draws the page content into that region.
        bitmap.eraseColor(Color.WHITE);
    }

    public void closeDocument(PdfDocument doc) {
        docs.remove(doc);
        doc.mNativePagesPtr.clear();
        if (doc.parcelFileDescriptor != null) {
            try {
                doc.parcelFileDescriptor.close();
            } catch (IOException ignored) {
            }
            doc.parcelFileDescriptor = null;
        }
    }

    public PdfDocument.Meta getDocumentMeta(PdfDocument doc) {
        Doc d = docs.get(doc);
        Integer ref = ref(d.trailer, "Info");
        String info = ref == null ? null : d.objects.get(ref);
        PdfDocument.Meta meta = new PdfDocument.Meta();
        meta.title = string(info, "Title");
        meta.author = string(info, "Author");
        meta.subject = string(info, "Subject");
        meta.keywords = string(info, "Keywords");
        meta.creator = string(info, "Creator");
        meta.producer = string(info, "Producer");
        meta.creationDate = string(info, "CreationDate");
        meta.modDate = string(info, "ModDate");
        return meta;
    }

    public List<PdfDocument.Bookmark> getTableOfContents(PdfDocument doc) {
        Doc d = docs.get(doc);
        List<PdfDocument.Bookmark> top = new ArrayList<>();
        Integer root = ref(d.trailer, "Root");
        Integer outlines = ref(d.objects.get(root), "Outlines");
        addBookmarks(d, top, outlines == null ? null : ref(d.objects.get(outlines), "First"));
        return top;
    }

    /** An outline item, its siblings (/Next) and their children (/First). */
    private static void addBookmarks(Doc d, List<PdfDocument.Bookmark> list, Integer item) {
        while (item != null && d.objects.containsKey(item)) {
            String dict = d.objects.get(item);
            PdfDocument.Bookmark bookmark = new PdfDocument.Bookmark();
            bookmark.mNativePtr = item;
            bookmark.title = string(dict, "Title");
            Matcher dest = DEST.matcher(dict);
            bookmark.pageIdx = dest.find() ? d.pages.indexOf(Integer.valueOf(dest.group(1))) : -1;
            addBookmarks(d, bookmark.getChildren(), ref(dict, "First"));
            list.add(bookmark);
            item = ref(dict, "Next");
        }
    }

    /** The page's link annotations: bounds in page points, target page or URI. */
    public List<PdfDocument.Link> getPageLinks(PdfDocument doc, int pageIndex) {
        Doc d = docs.get(doc);
        List<PdfDocument.Link> links = new ArrayList<>();
        Matcher annots = Pattern.compile("/Annots\\s*\\[(.*?)]", Pattern.DOTALL).matcher(d.objects.get(d.pages.get(pageIndex)));
        Matcher r = Pattern.compile("(\\d+)\\s+\\d+\\s+R").matcher(annots.find() ? annots.group(1) : "");
        while (r.find()) {
            String annot = d.objects.get(Integer.valueOf(r.group(1)));
            Matcher rect = Pattern.compile("/Rect\\s*\\[\\s*(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s*]").matcher(annot == null ? "" : annot);
            if (annot == null || !annot.matches("(?s).*/Subtype\\s*/Link\\b.*") || !rect.find()) {
                continue;
            }
            Matcher dest = DEST.matcher(annot);
            Integer target = dest.find() ? d.pages.indexOf(Integer.valueOf(dest.group(1))) : null;
            links.add(new PdfDocument.Link(new RectF(Float.parseFloat(rect.group(1)), Float.parseFloat(rect.group(4)),
                    Float.parseFloat(rect.group(3)), Float.parseFloat(rect.group(2))), target, string(annot, "URI")));
        }
        return links;
    }

    /** Page points to device pixels for a page drawn at (startX, startY) with the given size; rotate 0. */
    public RectF mapRectToDevice(PdfDocument doc, int pageIndex, int startX, int startY, int sizeX, int sizeY,
                                 int rotate, RectF coords) {
        float[] box = docs.get(doc).boxes.get(pageIndex);
        // Unlike pdfium, rotate is ignored.
        float sx = sizeX / (box[2] - box[0]);
        float sy = sizeY / (box[3] - box[1]);
        return new RectF(startX + (coords.left - box[0]) * sx, startY + (box[3] - coords.top) * sy,
                startX + (coords.right - box[0]) * sx, startY + (box[3] - coords.bottom) * sy);
    }
}
