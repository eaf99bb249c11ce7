/*
 * Two separate steps for shrinking a picture: getimage lowers the resolution at decode time, and
 * comp lowers JPEG quality for a bitmap already in memory.
 */
package com.dalvalio.golfcaddy.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class ImageUtile {

    /**
     * 按比例缩放图片: decodes the file sampled down to about 480x800.
     */
    public Bitmap getimage(String srcPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills in outWidth and outHeight without reading any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(srcPath, options);
        float ww = 480f;
        float hh = 800f;
        // The larger ratio decides and the cast truncates: 1920x1080 gives max(4.0, 1.35) = 4.
        // Pictures smaller than 480x800 get a sample size of 1 and keep their size.
        int be = (int) Math.max(options.outWidth / ww, options.outHeight / hh);
        options.inSampleSize = be < 1 ? 1 : be;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(srcPath, options);
    }

    /**
     * 质量压缩: lowers the JPEG quality until the data is under 100 KB, then decodes it again.
     */
    public Bitmap comp(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Quality drops 90, 80 and so on, stopping at 10 even if the data is still larger. Size is
        // counted in whole KB, so up to 1023 bytes over 100 KB still passes.
        while (baos.size() / 1024 > 100 && quality > 10) {
            baos.reset();
            quality -= 10;
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        }
        byte[] bytes = baos.toByteArray();
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
