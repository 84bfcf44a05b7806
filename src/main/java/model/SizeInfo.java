/*
 * Holds a byte total together with a file count.
 */
package model;

public class SizeInfo {

    public long totalBytes;

    public int fileCount;
}
