/*
 * Builds one ConfigRule for each pair of API and page and writes each through addRule into the
 * shared ruleConfig. Callers first register pages with addPages, which records the settings for
 * each page in the inherited maps. build then checks the module, rejects an empty page set and
 * expands the pages across apis.
 */
package app.rules

import com.tencent.qmethod.monitor.base.exception.UpdateRuleException
import com.tencent.qmethod.monitor.config.CacheTime
import com.tencent.qmethod.monitor.config.GeneralRule
import com.tencent.qmethod.monitor.config.HighFrequency
import com.tencent.qmethod.monitor.config.Silence
import com.tencent.qmethod.monitor.config.bean.ConfigRule
import com.tencent.qmethod.monitor.config.c_2

class PageRuleBuilder(ruleConfig: c_2, module: String, apis: Set<String>) :
    RuleBuilder(ruleConfig, module, apis) {
    /**
     * Both checks run before addRules, so a failing check throws before any rule is written to
     * ruleConfig.
     */
    override fun build(): c_2 {
        super.build()
        checkPages()
        addRules()
        return ruleConfig
    }

    fun checkPages() {
        if (pages.isEmpty()) {
            throw UpdateRuleException(UpdateRuleException.UpdateRuleFailType.EMPTY_PAGE)
        }
    }

    fun addRules() {
        // An empty apis set still yields one rule per page, with an empty api string.
        if (apis.isEmpty()) {
            addRulesForApi("")
        } else {
            apis.forEach {
                addRulesForApi(it)
            }
        }
    }

    fun addRulesForApi(api: String) {
        for (page in pages) {
            // A setting a page was never given comes out of its map as null, which lets addRule
            // fill it from an earlier rule under the same key.
            addRule(
                ConfigRule(
                    module, api, page, generalRules[page], highFrequencies[page],
                    silences[page], cacheTimes[page]
                )
            )
        }
    }

    fun addPages(
        generalRule: GeneralRule?,
        highFrequency: HighFrequency?,
        silence: Silence?,
        pages: Array<out String>,
        cacheTime: CacheTime?
    ): PageRuleBuilder {
        if (pages.isEmpty()) {
            throw UpdateRuleException(UpdateRuleException.UpdateRuleFailType.EMPTY_PAGE)
        }
        pages.forEach {
            // A page may be registered only once across all addPages calls, and a null setting
            // leaves that page's map entry absent.
            if (this.pages.contains(it)) {
                throw UpdateRuleException(UpdateRuleException.UpdateRuleFailType.REPEAT_PAGE, it)
            }
            this.pages.add(it)
            if (generalRule != null) {
                generalRules[it] = generalRule
            }
            if (highFrequency != null) {
                highFrequencies[it] = highFrequency
            }
            if (silence != null) {
                silences[it] = silence
            }
            if (cacheTime != null) {
                cacheTimes[it] = cacheTime
            }
        }
        return this
    }
}
