/*
 * Holds the Category enum, whose constant names match the server's preview_category or kind
 * strings. A server string can be compared with Category.name() directly.
 */
package com.cybezo.model.item;

public class PreviewType {

    /**
     * 预览的种类，与服务端的 preview_category / kind 同名
     */
    public enum Category {
        image,
        image_64,
        image_128,
        image_256,
        image_1024,
        image_2048,
        image_originalsize,
        image_video_720,
        video,
        audio,
        pdf,
        pdf_enc,
        excel,
        wps,
        yiqixie,
        coedit,
        compress,
        other
    }
}
