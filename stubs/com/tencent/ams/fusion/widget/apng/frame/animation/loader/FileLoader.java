// Stand-in for the fusion widget library's frame loader: the file an animation's frames are read from.
package com.tencent.ams.fusion.widget.apng.frame.animation.loader;

public class FileLoader {
    private final String path;

    public FileLoader(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
