/*
 * Lists image formats, each with a fixed integer id; JPEG's is 2.
 */
package espresso.graphics.image;

public enum ImageFormat {
    UNKNOWN (0),
    DIB (1),
    JPEG (1 << 1),
    PNG (3),
    GIF (4),
    WEBP (5),
    RAW (1024);

    private int id;

    private ImageFormat(int id) {
        this.id = id;
    }
}
