// Stand-in for the privacy monitor's rule: for a module, api and page, the general rule, high-frequency limit, silence and cache time.
package com.tencent.qmethod.monitor.config.bean;

import com.tencent.qmethod.monitor.config.CacheTime;
import com.tencent.qmethod.monitor.config.GeneralRule;
import com.tencent.qmethod.monitor.config.HighFrequency;
import com.tencent.qmethod.monitor.config.Silence;

public class ConfigRule {
    private final String module;
    private final String api;
    private final String page;
    private GeneralRule rule;
    private HighFrequency highFrequency;
    private Silence silence;
    private CacheTime cacheTime;

    public ConfigRule(String module, String api, String page, GeneralRule rule,
            HighFrequency highFrequency, Silence silence, CacheTime cacheTime) {
        this.module = module;
        this.api = api;
        this.page = page;
        this.rule = rule;
        this.highFrequency = highFrequency;
        this.silence = silence;
        this.cacheTime = cacheTime;
    }

    /** The module. */
    public String e() {
        return module;
    }

    /** The api; empty for the whole module. */
    public String b() {
        return api;
    }

    /** The page; empty for every page. */
    public String f() {
        return page;
    }

    /** The general rule. */
    public GeneralRule g() {
        return rule;
    }

    public void k(GeneralRule rule) {
        this.rule = rule;
    }

    /** The high-frequency limit. */
    public HighFrequency d() {
        return highFrequency;
    }

    public void j(HighFrequency highFrequency) {
        this.highFrequency = highFrequency;
    }

    /** The silence rule. */
    public Silence h() {
        return silence;
    }

    public void l(Silence silence) {
        this.silence = silence;
    }

    /** The cache time. */
    public CacheTime c() {
        return cacheTime;
    }

    public void i(CacheTime cacheTime) {
        this.cacheTime = cacheTime;
    }
}
