// Stand-in for the privacy monitor's rule error: why a rule update was refused.
package com.tencent.qmethod.monitor.base.exception;

public class UpdateRuleException extends RuntimeException {

    public enum UpdateRuleFailType {
        EMPTY_INFO,
        EMPTY_API_RULE,
        EMPTY_PAGE,
        REPEAT_PAGE,
        CACHE_TIME_ONLY_USE_IN_CACHE_OR_STORAGE_RULE
    }

    public UpdateRuleException(UpdateRuleFailType failType) {
        this(failType, "");
    }

    public UpdateRuleException(UpdateRuleFailType failType, String detail) {
        super(failType.name() + (detail == null || detail.isEmpty() ? "" : ": " + detail));
    }
}
