// Stand-in for the dynamic ad engine's template store: only its update callback is used.
package com.tencent.ams.dsdk.fodder;

import com.tencent.ams.dsdk.data.TemplateInfo;

public class TemplateManager {

    public interface UpdateTemplateListener {
        void onStart();

        void onFinish();

        void onItemStart(TemplateInfo templateInfo);

        void onItemSuccess(TemplateInfo templateInfo);

        void onItemFailed(TemplateInfo templateInfo);

        void onItemCancelled(TemplateInfo templateInfo);
    }
}
