package com.cybezo.service.scan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ScanEventPresenter extends BaseEventPresenter {
    private OnScanResultListener listener;

    public ScanEventPresenter(BasePageInterface bpi, OnScanResultListener listener) {
        super(bpi);
        this.listener = listener;
    }

    public void startScan() {
        Intent scanIntent = new Intent(getContext2(), CybezoCaptureActivity.class);
        page.startActivityForResult(scanIntent, 0);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == Activity.RESULT_OK && data != null) {
            String codeString = data.getStringExtra("codedContent");
            Bitmap bitmap = data.getParcelableExtra("codedBitmap");
            if (listener != null) {
                listener.onScanResult(codeString, bitmap);
            }
            return true;
        }
        return false;
    }

    public interface OnScanResultListener {
        void onScanResult(String codedContent, Bitmap bitmap);
    }

    /**
     * 生成二维码图片
     */
    public static boolean generateQrImage(String url, int qrWidth, int qrHeigh, Bitmap logo, String filePath) {
        if (url != null && !"".equals(url)) {
            try {
                Map<EncodeHintType, Object> hints = new HashMap<>();
                hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 指定字符编码为“utf-8”
                hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 指定二维码的纠错等级为高级
                QRCodeWriter writer = new QRCodeWriter();
                BitMatrix bitMatrix = writer.encode(url, BarcodeFormat.QR_CODE, qrWidth, qrHeigh, hints);// 生成二维码矩阵信息
                int[] pixels = new int[qrWidth * qrHeigh];
                for (int y = 0; y < qrHeigh; y++) {
                    for (int x = 0; x < qrWidth; x++) {
                        if (bitMatrix.get(x, y)) // 开始利用二维码数据创建Bitmap图片，分别设为黑（0xFF000000）白（0xFFFFFFFF）两色
                            pixels[y * qrWidth + x] = 0xff000000;
                        else {
                            pixels[y * qrWidth + x] = 0xffffffff;
                        }
                    }
                }
                Bitmap qrBitmap = Bitmap.createBitmap(qrWidth, qrHeigh, Bitmap.Config.ARGB_8888);
                qrBitmap.setPixels(pixels, 0, qrWidth, 0, 0, qrWidth, qrHeigh);
                if (logo != null) {
                    qrBitmap = overlayLogo(qrBitmap, logo);
                }
                if (qrBitmap == null) {
                    return false;
                } else {
                    return qrBitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(filePath));
                }
            } catch (WriterException | IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }


    /**
     * 覆盖logo
     */
    private static Bitmap overlayLogo(Bitmap qrBitmap, Bitmap logo) {
        if (qrBitmap == null) return null;
        if (logo == null) return qrBitmap;
        // logo大小为二维码整体宽度的1/5
        int offsetWidth = qrBitmap.getWidth();
        int offsetHeight = qrBitmap.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (offsetWidth == 0 || offsetHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return qrBitmap;
        }
        //logo缩放比例
        float scaleWidthRate = (offsetWidth * 1f) / 5 / logoWidth;
        Bitmap newBitmap = Bitmap.createBitmap(offsetWidth, offsetHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = null;
        try {
            canvas = new Canvas(newBitmap);
            canvas.drawBitmap(qrBitmap, 0, 0, null);
            canvas.scale(scaleWidthRate, scaleWidthRate, offsetWidth / 2, offsetHeight / 2);
            canvas.drawBitmap(logo, (offsetWidth - logoWidth) / 2, (offsetHeight - logoHeight) / 2, null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            newBitmap = null;
            e.getStackTrace();
        }

        return newBitmap;
    }
}
