package com.cybezo.cv;

public interface ScanDataInterface {

    ScanDataManager getManager();
    /**
     * 成功扫描一张照片的回调回调
     *
     * @param picturePath 照片路径
     */
    void onScanResult(final String picturePath);

    /**
     * 完成一次扫描的回调
     *
     * @param isCancel 用户取消为true,否则为false
     */
    void onCompleted(boolean isCancel, String pdfpath);


    /**
     * 其中的进展信息
     *
     * @param msg 信息
     */
    void onProgress(String msg);

    /**
     * 其中的异常信息抛出
     *
     * @param e 异常
     */
    void onError(Exception e);
}
