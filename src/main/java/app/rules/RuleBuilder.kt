/*
 * Holds the state the rule builders share: the target ruleConfig, the module, the api set and
 * settings maps that subclasses fill before build. addRule merges a new ConfigRule with any rule
 * already stored under its key. build only validates the module and leaves rule creation to
 * subclasses.
 */
package app.rules

import com.tencent.qmethod.monitor.base.exception.UpdateRuleException
import com.tencent.qmethod.monitor.config.CacheTime
import com.tencent.qmethod.monitor.config.GeneralRule
import com.tencent.qmethod.monitor.config.HighFrequency
import com.tencent.qmethod.monitor.config.Silence
import com.tencent.qmethod.monitor.config.bean.ConfigRule
import com.tencent.qmethod.monitor.config.c_2

open class RuleBuilder(
    val ruleConfig: c_2,
    val module: String,
    val apis: Set<String>
) {
    /**
     * Keys of these settings maps are page names in PageRuleBuilder and the module in
     * SingleApiRuleBuilder.
     */
    val pages: MutableSet<String> = mutableSetOf()
    val generalRules = hashMapOf<String, GeneralRule>()
    val highFrequencies = hashMapOf<String, HighFrequency>()
    val silences = hashMapOf<String, Silence>()
    val cacheTimes = hashMapOf<String, CacheTime>()

    fun addRule(newRule: ConfigRule) {
        // An existing rule under the same key fills in the values the new rule leaves unset
        val rule = ruleConfig.g()[newRule.e() + newRule.b() + newRule.f()]
        if (rule != null) {
            if (newRule.g() == null && rule.g() != null) {
                newRule.k(rule.g())
            }
            if (newRule.d() == null && rule.d() != null) {
                newRule.j(rule.d())
            }
            if (newRule.h() == null && rule.h() != null) {
                newRule.l(rule.h())
            }
            if (newRule.c() == null && rule.c() != null) {
                newRule.i(rule.c())
            }
        }
        // Writing under the same key replaces the old rule. After the merge above, the stored rule
        // keeps the new rule's non-null values and the old rule's values for the rest.
        ruleConfig.g()[newRule.e() + newRule.b() + newRule.f()] = newRule
    }

    /**
     * An empty module throws EMPTY_INFO.
     */
    fun checkModule() {
        if (module.isEmpty()) {
            throw UpdateRuleException(UpdateRuleException.UpdateRuleFailType.EMPTY_INFO)
        }
    }

    open fun build(): c_2 {
        checkModule()
        return ruleConfig
    }
}
