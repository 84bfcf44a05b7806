// Stand-in for the dynamic ad engine's template description.
package com.tencent.ams.dsdk.data;

public class TemplateInfo {
    private final String templateId;

    public TemplateInfo(String templateId) {
        this.templateId = templateId;
    }

    public String getTemplateId() {
        return templateId;
    }
}
