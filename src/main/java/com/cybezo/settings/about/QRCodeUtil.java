package com.cybezo.settings.about;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

public class QRCodeUtil {

    /**
     * 生成二维码
     * @param url 要转换的地址或字符串,可以是中文
     * @param width 宽度
     * @param height 高度
     * @param logo 中间图标
     * @param outPath 输出路径 如果为null 则返回bitmap
     * @return 生成二维码
     */
    public static Bitmap encodeQRCode(String url, int width, int height, Bitmap logo, String outPath) {
        try {
            if (url == null || "".equals(url)) {
                return null;
            }
            Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 设置容错级别
            hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 设置二维码边的空度，非负数
            hst.put(EncodeHintType.MARGIN, 0);
            BitMatrix matrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE,
                    width, height, hst);
            int[] pixels = new int[width * height];
            //下面这里按照二维码的算法，逐个生成二维码的图片，
            //两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y))
                        pixels[y * width + x] = 0xff000000;
                    else
                        pixels[y * width + x] = 0xffffffff;
                }
            }
            //生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            if (logo != null) {
                bitmap = overlayBitmap(bitmap, logo);
            }
            if (outPath == null) {
                return bitmap;
            }
            if (bitmap != null && bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(outPath))) {
                return BitmapFactory.decodeFile(outPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 拼接logo在二维码中间
     * @param bitmap 二维码图片
     * @param over 中间图标
     * @return 拼接后的图片，失败时为null
     */
    private static Bitmap overlayBitmap(Bitmap bitmap, Bitmap over) {
        Bitmap result = null;
        if (bitmap == null) {
            return null;
        }
        if (over == null) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int ow = over.getWidth();
        int oh = over.getHeight();

        //计算二维码和图片的大小占比
        if (width == 0 || height == 0) {
            return null;
        }
        if (ow == 0 || oh == 0) {
            return bitmap;
        }
        float scaleWidth = ((float) width) * 1f / 5 / ow;
        float scale = scaleWidth;
        //创建一个新的背景空图像
        Bitmap newbmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(newbmp);
            //先把二维码放入背景图
            canvas.drawBitmap(bitmap, 0, 0, null);
            //把logo放入二维码图片中央  通过缩放画布
            canvas.scale(scale, scale, width / 2, height / 2);
            canvas.drawBitmap(over, (width - ow) / 2, (height - oh) / 2, null);
            canvas.save();
            canvas.restore();
            result = newbmp;
        } catch (Exception e) {
            e.getStackTrace();
        }
        return result;
    }

}
