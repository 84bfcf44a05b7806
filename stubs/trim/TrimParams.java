// Stand-in for the outside video transcoding SDK's output settings.
package trim;

public class TrimParams {
    public String outputPath;
    public int bitrate;
    public float scale;
    public int frameRate;
    public boolean useHardwareEncoder;
    public int bitDepth;
    public int audioBitrate;
}
