// Stand-in for Android's PDF renderer (android.graphics.pdf.PdfRenderer, which a phone runs on the native pdfium
// library and Robolectric does not): the pages are read from the document itself, one for each page object, each
// as large as its /MediaBox (in points; the PDF default, US Letter, when it has none). A page renders as blank
// paper. The renderer does not close the descriptor it reads: under Robolectric on Java 17 closing one needs
// java.io opened to it, and the test JVM does not open it.
package com.valbetro.stubs.pdf;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(PdfRenderer.class)
public class ShadowPdfRenderer {
    static final Pattern OBJECT = Pattern.compile("obj(.*?)endobj", Pattern.DOTALL);
    static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-z])");
    static final Pattern BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)");

    @RealObject
    PdfRenderer renderer;
    final List<int[]> sizes = new ArrayList<>();

    @Implementation
    protected void __constructor__(ParcelFileDescriptor input) throws IOException {
        String pdf = new String(readAll(new FileInputStream(input.getFileDescriptor())), StandardCharsets.ISO_8859_1);
        if (!pdf.startsWith("%PDF")) throw new IOException("not a PDF document");
        Matcher object = OBJECT.matcher(pdf);
        while (object.find()) {
            if (!PAGE.matcher(object.group(1)).find()) continue;
            Matcher box = BOX.matcher(object.group(1));
            sizes.add(box.find() ? new int[]{size(box.group(3)) - size(box.group(1)), size(box.group(4)) - size(box.group(2))}
                    : new int[]{612, 792});
        }
    }

    @Implementation
    protected int getPageCount() {
        return sizes.size();
    }

    @Implementation
    protected PdfRenderer.Page openPage(int index) {
        if (index < 0 || index >= sizes.size()) throw new IllegalArgumentException("Invalid page index");
        return ReflectionHelpers.callConstructor(PdfRenderer.Page.class, ClassParameter.from(PdfRenderer.class, renderer),
                ClassParameter.from(int.class, index));
    }

    @Implementation
    protected void close() {
    }

    static int size(String points) {
        return Math.round(Float.parseFloat(points));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    /** A page of the document, as large as the document says; it renders as blank paper. */
    @Implements(PdfRenderer.Page.class)
    public static class ShadowPage {
        int width, height;

        @Implementation
        protected void __constructor__(PdfRenderer renderer, int index) {
            int[] size = ((ShadowPdfRenderer) Shadow.extract(renderer)).sizes.get(index);
            width = size[0];
            height = size[1];
        }

        @Implementation
        protected int getWidth() {
            return width;
        }

        @Implementation
        protected int getHeight() {
            return height;
        }

        @Implementation
        protected void render(Bitmap destination, Rect destClip, Matrix transform, int renderMode) {
        }

        @Implementation
        protected void close() {
        }
    }
}
