/*
 * Declares storage-location modes (external, internal or both) and an empty marker interface.
 */
package com.tencent.component.cache.file;

public class FileStorageService {

    public enum Mode {
        EXTERNAL, INTERNAL, BOTH
    }

    public interface FileStorageMarker {

    }
}
