package com.valbetro.board;

import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class Scratch2Test {
    @Test
    public void pdf() throws Exception {
        File pdf = File.createTempFile("doc", ".pdf");
        java.nio.file.Files.write(pdf.toPath(), "%PDF-1.4\n".getBytes());
        try {
            PdfRenderer r = new PdfRenderer(ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_ONLY));
            System.out.println("PAGES " + r.getPageCount());
            PdfRenderer.Page p = r.openPage(0);
            System.out.println("PAGE " + p.getWidth());
        } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
