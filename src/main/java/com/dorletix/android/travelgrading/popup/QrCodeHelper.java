/*
 * Encodes a string as a QR code with ZXing, optionally draws a logo scaled into its centre, and
 * saves the result through ImageSaver, returning the saved image's Uri. Encoding uses UTF-8 and
 * error-correction level H, the highest level, which keeps the code readable when the logo covers
 * part of it. The file name is built from the current user id, so every save for one user uses the
 * same name.
 */
package com.dorletix.android.travelgrading.popup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.dorletix.android.corerest.pojo.UserInfo;
import com.dorletix.android.dorletixBase.helper.ImageSaver;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码/图片
 * <p/>
 */
public class QrCodeHelper {

    /**
     * 创建二维码图片并保存, 返回图片的Uri
     *
     * @param url 需要编码的文字
     * @param widthPx 宽
     * @param heightpx 高
     * @param logoBm 二维码中心的Logo图标（可以为null）
     */
    public static Uri createQrCodeUri(Context context, String url, int widthPx, int heightpx, Bitmap logoBm) {
        // Stays null for empty input or an encoding failure. Every other path returns from inside
        // the try.
        Uri uri = null;
        try {
            if (url == null || "".equals(url)) {
                return null;
            }
            // 配置参数
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 容错级别 这里选择最高H级别
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new QRCodeWriter().encode(url, BarcodeFormat.QR_CODE, widthPx, heightpx, hints);
            // Row-major buffer: pixel (x, y) is stored at y * widthPx + x. With widthPx 200, (3, 2)
            // lands at 403.
            int[] pixels = new int[widthPx * heightpx];
            // 按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < heightpx; y++) {
                for (int x = 0; x < widthPx; x++) {
                    // Dark modules become opaque black and light modules opaque white, both at
                    // full alpha.
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPx + x] = 0xff000000;
                    } else {
                        pixels[y * widthPx + x] = 0xffffffff;
                    }
                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap qrcodeBitmap = Bitmap.createBitmap(widthPx, heightpx, Bitmap.Config.ARGB_8888);
            // A stride of widthPx matches the row-major layout of the buffer, so each row of the
            // bitmap reads one row of pixels.
            qrcodeBitmap.setPixels(pixels, 0, widthPx, 0, 0, widthPx, heightpx);
            if (logoBm != null) {
                // Both branches save under the same file name; the logo changes only the pixels
                // that are saved.
                return ImageSaver.saveImage(context, overlayLogo(qrcodeBitmap, logoBm), "QR_uid_" + UserInfo.getUserId() + ".jpg");
            } else {
                return ImageSaver.saveImage(context, qrcodeBitmap, "QR_uid_" + UserInfo.getUserId() + ".jpg");
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Square variant: the single size serves as both width and height, and no logo is drawn.
     */
    public static Uri createQrCodeUri(Context context, String url, int heightpx) {
        return createQrCodeUri(context, url, heightpx, heightpx, null);
    }

    /**
     * 往二维码上面添加Logo图片
     */
    private static Bitmap overlayLogo(Bitmap qrcode, Bitmap logo) {
        // Returns null for a missing or zero-sized QR image, or if drawing fails. Returns the QR
        // image unchanged for a missing or zero-sized logo.
        Bitmap bmp = null;
        if (qrcode == null) {
            return bmp;
        }
        if (logo == null) {
            return qrcode;
        }
        int qrcodeWidth = qrcode.getWidth();
        int qrcodeHeight = qrcode.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();
        if (qrcodeWidth == 0 || qrcodeHeight == 0) {
            return bmp;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return qrcode;
        }
        //logo大小为二维码整体大小的1/5
        float scaleFactor = qrcodeWidth * 1.0f / 5 / logoWidth;
        bmp = Bitmap.createBitmap(qrcodeWidth, qrcodeHeight, Bitmap.Config.ARGB_8888);
        try {
            Canvas canvas = new Canvas(bmp);
            canvas.drawBitmap(qrcode, 0, 0, null);
            // Scaling about the canvas centre keeps a logo drawn at the centred offset still
            // centred. With a 300 px QR image and a 200 px logo, the logo spans 50 to 250 before
            // scaling and 120 to 180 after.
            canvas.scale(scaleFactor, scaleFactor, qrcodeWidth / 2, qrcodeHeight / 2);
            canvas.drawBitmap(logo, (qrcodeWidth - logoWidth) / 2,
                    (qrcodeHeight - logoHeight) / 2, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            bmp = null;
            e.getStackTrace();
        }

        return bmp;
    }
}
