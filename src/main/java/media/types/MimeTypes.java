/*
 * MIME type strings for JPEG, PNG, GIF and MP4 media, plus the bare gif extension and the video
 * top-level type.
 */
package media.types;

public class MimeTypes {
    /**
     * Jpeg类型
     */
    public static final String JPEG_MIME = "image/jpeg";
    /**
     * Png类型
     */
    public static final String PNG_MIME = "image/png";
    /**
     * Gif类型
     */
    public static final String GIF_MIME = "image/gif";

    /**
     * The extension has no leading dot.
     */
    public static final String GIF_EXTENSION = "gif";

    /**
     * Mp4类型
     */
    public static final String VIDEO_MP4_MIME = "video/mp4";

    /**
     * This is the top-level part of VIDEO_MP4_MIME, before the slash.
     */
    public static final String VIDEO_TYPE = "video";
}
