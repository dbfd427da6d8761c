/*
 * The print framework calls onLayout to get the document's name and type, then onWrite to copy the
 * PDF at path into the destination descriptor in 8 KB chunks.
 */
package com.pe.rupees.RechargeReceiptDetail;

import android.content.Context;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/** Hands a PDF file already written to disk to the print framework. */
public class PdfDocumentAdapter extends PrintDocumentAdapter {

    private final Context context;
    private final String path;

    public PdfDocumentAdapter(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes, CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // The page count is left unset, and the layout is reported as changed only when the new
        // print attributes differ from the old ones.
        callback.onLayoutFinished(new PrintDocumentInfo.Builder("receipt.pdf")
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build(), !newAttributes.equals(oldAttributes));
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination, CancellationSignal cancellationSignal, WriteResultCallback callback) {
        try (InputStream in = new FileInputStream(path);
             OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
            byte[] buffer = new byte[8192];
            int read;
            // read returns -1 at end of file, and the loop also stops between chunks once printing
            // is cancelled.
            while ((read = in.read(buffer)) > 0 && !cancellationSignal.isCanceled()) {
                out.write(buffer, 0, read);
            }
            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
            } else {
                // The whole file is copied whatever pages were requested, so all pages are
                // reported as written.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }
        } catch (Exception e) {
            // Any failure, such as no file at path, goes to the framework as a write failure
            // carrying the exception's message.
            callback.onWriteFailed(e.getMessage());
        }
    }
}
