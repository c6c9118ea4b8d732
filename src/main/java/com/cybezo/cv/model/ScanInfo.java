/*
 * Holds the editable state of one scanned image: its path, crop corners, starting and current
 * rotation, image and preview sizes, and flags for optimizing, skipping the crop and coming from
 * the preview. The Parcel constructor must read the fields in exactly the order writeToParcel
 * writes them. Rotation is kept as the Angle enum, which folds any degree value into a quarter
 * turn. Both the crop decision and getOperateSignature go through isSkipCrop, so the signature
 * changes whenever the points, the crop flag, optimizing or the angle change.
 */
package com.cybezo.cv.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.opencv.core.Size;

import java.util.ArrayList;
import java.util.List;

public class ScanInfo implements Parcelable {

    /**
     * Quarter-turn rotations; next adds 90 degrees and wraps ANGLE_270 back to ANGLE_0.
     */
    public enum Angle {
        ANGLE_0(0), ANGLE_90(90), ANGLE_180(180), ANGLE_270(270);

        private final int value;

        Angle(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        public Angle next() {
            return valueOf((value + 90) % 360);
        }

        /**
         * Overloads the enum's built-in valueOf(String). Any integer is first folded into 0..359,
         * so -90 gives ((-90 % 360) + 360) % 360 = 270 and ANGLE_270; a value that is not a
         * multiple of 90, such as 45, falls through to ANGLE_0.
         */
        public static Angle valueOf(int degree) {
            int normalized = ((degree % 360) + 360) % 360;
            for (Angle angle : values()) {
                if (angle.value == normalized) {
                    return angle;
                }
            }
            return ANGLE_0;
        }
    }

    private final String path;
    private PointInfo pointInfo;
    /**
     * Rotation taken at construction; restore sets angle back to it.
     */
    private final Angle originAngle;
    private Angle angle;
    private int imageWidth;
    private int imageHeight;
    private double previewWidth;
    private double previewHeight;
    /**
     * optimize starts true and skipCrop false; restore flips both.
     */
    private boolean optimize = true;
    private boolean skipCrop = false;
    private boolean fromPreview = false;

    /**
     * orientation may be any degree value and is normalized by Angle.valueOf; the preview size
     * starts equal to the image size until setPreviewSize changes it.
     */
    public ScanInfo(String path, PointInfo pointInfo, int orientation, int width, int height) {
        this.path = path;
        this.pointInfo = pointInfo;
        this.originAngle = Angle.valueOf(orientation);
        this.angle = originAngle;
        this.imageWidth = width;
        this.imageHeight = height;
        this.previewWidth = width;
        this.previewHeight = height;
    }

    protected ScanInfo(Parcel in) {
        path = in.readString();
        // -1 is the marker writeToParcel uses for a null pointInfo, so only a non-negative count
        // rebuilds a PointInfo; its extra object is not carried through the parcel and comes back
        // null.
        int count = in.readInt();
        if (count >= 0) {
            List<PointD> points = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                points.add(new PointD(in.readDouble(), in.readDouble()));
            }
            pointInfo = new PointInfo(points);
        }
        originAngle = Angle.valueOf(in.readInt());
        angle = Angle.valueOf(in.readInt());
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        previewWidth = in.readDouble();
        previewHeight = in.readDouble();
        optimize = in.readByte() != 0;
        skipCrop = in.readByte() != 0;
        fromPreview = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        // Writes -1 instead of a count so the reader can tell a missing PointInfo from one with an
        // empty list.
        if (pointInfo == null) {
            dest.writeInt(-1);
        } else {
            List<PointD> points = pointInfo.getPoints();
            dest.writeInt(points.size());
            for (PointD point : points) {
                dest.writeDouble(point.x);
                dest.writeDouble(point.y);
            }
        }
        // Angles travel as degree ints and are turned back into enum values through Angle.valueOf.
        dest.writeInt(originAngle.getValue());
        dest.writeInt(angle.getValue());
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeDouble(previewWidth);
        dest.writeDouble(previewHeight);
        dest.writeByte((byte) (optimize ? 1 : 0));
        dest.writeByte((byte) (skipCrop ? 1 : 0));
        dest.writeByte((byte) (fromPreview ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanInfo> CREATOR = new Creator<ScanInfo>() {
        @Override
        public ScanInfo createFromParcel(Parcel in) {
            return new ScanInfo(in);
        }

        @Override
        public ScanInfo[] newArray(int size) {
            return new ScanInfo[size];
        }
    };

    public String getPath() {
        return path;
    }

    public PointInfo getPointInfo() {
        return pointInfo;
    }

    /**
     * New points clear skipCrop so the fresh corners get used; isSkipCrop still reports true
     * unless the list holds exactly four points.
     */
    public void setPointInfo(PointInfo pointInfo) {
        this.pointInfo = pointInfo;
        this.skipCrop = false;
    }

    public Angle getAngle() {
        return angle;
    }

    public void setAngle(Angle angle) {
        this.angle = angle;
    }

    public void rotate() {
        angle = angle.next();
    }

    /**
     * Undoes the user's edits: returns to the original angle and turns off both cropping and
     * optimizing. A later setPointInfo turns cropping back on.
     */
    public void restore() {
        skipCrop = true;
        optimize = false;
        angle = originAngle;
    }

    public Size getImageSize() {
        return new Size(imageWidth, imageHeight);
    }

    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }

    public Size getPreviewSize() {
        return new Size(previewWidth, previewHeight);
    }

    public void setPreviewSize(double width, double height) {
        this.previewWidth = width;
        this.previewHeight = height;
    }

    public boolean isOptimize() {
        return optimize;
    }

    public void setOptimize(boolean optimize) {
        this.optimize = optimize;
    }

    /**
     * Cropping needs exactly four corners, so a missing PointInfo or any other point count forces
     * true even when the flag is false.
     */
    public boolean isSkipCrop() {
        return skipCrop || pointInfo == null || pointInfo.getPoints().size() != 4;
    }

    public void setSkipCrop(boolean skipCrop) {
        this.skipCrop = skipCrop;
    }

    public boolean isFromPreview() {
        return fromPreview;
    }

    public void setFromPreview(boolean fromPreview) {
        this.fromPreview = fromPreview;
    }

    /**
     * 从拍摄页进入角点调整时，调整页加入回退栈，以便返回拍摄页
     */
    public boolean shouldAddToBackStack() {
        return fromPreview;
    }

    /**
     * Builds a string key from everything that affects the output. Example: cropping with corners
     * (10.4, 20.6), (100, 20), (100, 200), (10, 200), optimize on and angle 90 gives
     * crop_10,21_100,20_100,200_10,200_opt_90; skipping the crop with optimize off at angle 0
     * gives full_raw_0. Coordinates are rounded, so corners that differ by less than half a pixel
     * give the same key.
     */
    public String getOperateSignature() {
        StringBuilder builder = new StringBuilder();
        builder.append(isSkipCrop() ? "full" : "crop");
        if (!isSkipCrop()) {
            // pointInfo is non-null here because isSkipCrop returned false.
            for (PointD point : pointInfo.getPoints()) {
                builder.append('_').append(Math.round(point.x)).append(',').append(Math.round(point.y));
            }
        }
        builder.append(optimize ? "_opt" : "_raw").append('_').append(angle.getValue());
        return builder.toString();
    }

    @Override
    public String toString() {
        return "ScanInfo{" + path + ", " + pointInfo + ", angle=" + angle.getValue() + "}";
    }
}
