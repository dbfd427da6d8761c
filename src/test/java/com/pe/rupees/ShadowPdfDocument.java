package com.pe.rupees;

import android.graphics.pdf.PdfDocument;

import java.io.IOException;
import java.io.OutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric has no PdfDocument here (its natives need the native graphics runtime): this
 * shadow lets a receipt be "written" as a one-line PDF, so share and print can run in tests.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    @Implementation
    protected long nativeCreateDocument() {
        return 1;
    }

    @Implementation
    protected static long nativeStartPage(long doc, int w, int h, int l, int t, int r, int b) {
        return 1;
    }

    @Implementation
    protected void nativeFinishPage(long doc) {
    }

    @Implementation
    protected void nativeWriteTo(long doc, OutputStream out, byte[] chunk) throws IOException {
        out.write("%PDF-1.4\n".getBytes());
    }

    @Implementation
    protected void nativeClose(long doc) {
    }
}
