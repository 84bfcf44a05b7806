package com.qq.qcloud.meta.config;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Limits and switches that the server decides: which files may be previewed online, and how many
 * items one share may hold. Holds the app's defaults until the server sends others.
 */
public class ServerConfig {

    public static class PreviewConfig {
        /** Lower-case extensions, without the dot. */
        public Set<String> supportedTypes = new HashSet<String>(Arrays.asList(
                "doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt"));
        /** In bytes. */
        public long maxFileSize = 20L * 1024 * 1024;

        public Set<String> getSupportedTypes() {
            return supportedTypes;
        }

        public long getMaxFileSize() {
            return maxFileSize;
        }
    }

    public static class SwitchConfig {
        public boolean enabled = true;
    }

    public PreviewConfig previewConfig = new PreviewConfig();
    public SwitchConfig switchConfig = new SwitchConfig();
    public int maxShareCount = 50;

    public PreviewConfig getPreviewConfig() {
        return previewConfig;
    }

    public SwitchConfig getSwitchConfig() {
        return switchConfig;
    }

    public int getMaxShareCount() {
        return maxShareCount;
    }
}
