/*
 * Contract for a scroll handle attached to a PDFView, covering layout, position, page number,
 * visibility and teardown.
 */
package app.pdf.scroll;

import com.github.barteksc.pdfviewer.PDFView;

public interface PdfScrollHandle {

    void setupLayout(PDFView pdfView);

    void destroy();

    void setScroll(float position);

    void setPageNum(int pageNum);

    boolean isShown();

    void show();

    void hide();

    void hideLater();

}
