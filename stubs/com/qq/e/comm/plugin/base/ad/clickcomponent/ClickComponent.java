// Stand-in for the ad SDK's click component: opens the click's destination link with whatever app handles it, then reports the result.
package com.qq.e.comm.plugin.base.ad.clickcomponent;

import android.content.Context;
import android.view.View;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.plugin.base.ad.clickcomponent.chain.ClickAction;
import com.qq.e.comm.plugin.base.ad.clickcomponent.chain.ClickCallback;
import com.qq.e.comm.plugin.base.ad.clickcomponent.result.ClickResultCodes;
import com.qq.e.comm.plugin.base.ad.util.common.AdJumpHelper;

public class ClickComponent {
    public static class Builder {
        private ClickInfo clickInfo;

        public Builder setClickInfo(ClickInfo clickInfo) {
            this.clickInfo = clickInfo;
            return this;
        }

        public ClickComponent build() {
            return new ClickComponent(clickInfo);
        }
    }

    /** Runs the click. */
    public class Processor {
        public void start(ClickCallback callback) {
            ClickAction action = new ClickAction("open");
            String url = clickInfo == null ? null : clickInfo.getDestUrl();
            Object view = clickInfo == null || clickInfo.getContext() == null ? null : clickInfo.getContext().getView();
            Context context = view instanceof View ? ((View) view).getContext() : GDTADManager.getInstance().getAppContext();
            boolean opened = url != null && url.length() > 0
                    && AdJumpHelper.openUrl(context, clickInfo.getAdData(), url);
            if (callback != null) {
                callback.onComplete(action, new ClickResult(opened ? ClickResultCodes.Code.OPEN_WEB_PAGE
                        : ClickResultCodes.Code.FAIL));
            }
        }
    }

    private final ClickInfo clickInfo;
    private final Processor processor = new Processor();

    private ClickComponent(ClickInfo clickInfo) {
        this.clickInfo = clickInfo;
    }

    public Processor getProcessor() {
        return processor;
    }
}
