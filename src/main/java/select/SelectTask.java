package select;

import adservice.ReportListener;

/**
 * Select tasks also receive report callbacks through ReportListener.
 */
public interface SelectTask extends ReportListener {

    /**
     * 开始任务
     *
     * @param selectParams 任务参数
     * @param selectListener  监听
     */
    void startSelect(SelectParams selectParams, SelectListener selectListener);

}
