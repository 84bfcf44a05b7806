// Stand-in for the privacy monitor's rule config: the rules by module + api + page.
package com.tencent.qmethod.monitor.config;

import com.tencent.qmethod.monitor.config.bean.ConfigRule;

import java.util.HashMap;
import java.util.Map;

public class c_2 {
    private final Map<String, ConfigRule> rules = new HashMap<>();

    /** The rules, keyed by module + api + page. */
    public Map<String, ConfigRule> g() {
        return rules;
    }
}
