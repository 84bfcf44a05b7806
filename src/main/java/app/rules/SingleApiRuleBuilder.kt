/*
 * Builds ConfigRules for one module whose settings apply to every API in apis, with an empty page.
 * The setters store each setting under the module key in the inherited maps. build checks the
 * module, then buildRules runs checkRule before writing one rule per API through addRule.
 */
package app.rules

import com.tencent.qmethod.monitor.base.exception.UpdateRuleException
import com.tencent.qmethod.monitor.config.CacheTime
import com.tencent.qmethod.monitor.config.GeneralRule
import com.tencent.qmethod.monitor.config.HighFrequency
import com.tencent.qmethod.monitor.config.Silence
import com.tencent.qmethod.monitor.config.bean.ConfigRule
import com.tencent.qmethod.monitor.config.c_2

class SingleApiRuleBuilder(ruleConfig: c_2, module: String, apis: Set<String>) :
    RuleBuilder(ruleConfig, module, apis) {
    override fun build(): c_2 {
        super.build()
        buildRules()
        return ruleConfig
    }

    fun setGeneralRule(value: GeneralRule): SingleApiRuleBuilder {
        generalRules[module] = value
        return this
    }

    fun setCacheTime(value: CacheTime): SingleApiRuleBuilder {
        cacheTimes[module] = value
        return this
    }

    fun setSilence(value: Silence): SingleApiRuleBuilder {
        silences[module] = value
        return this
    }

    fun setHighFrequency(value: HighFrequency): SingleApiRuleBuilder {
        highFrequencies[module] = value
        return this
    }

    fun checkRule() {
        // A GeneralRule is required; the other three settings are optional and reach ConfigRule as
        // null when unset.
        if (generalRules.containsKey(module).not()) {
            throw UpdateRuleException(UpdateRuleException.UpdateRuleFailType.EMPTY_API_RULE)
        }
        if (cacheTimes.containsKey(module)) {
            // A cache time is rejected when paired with any of the five listed GeneralRule values,
            // and every other value passes through the empty else branch. The exception message
            // joins the rule name, the module and the string form of the apis set.
            when (generalRules[module]) {
                GeneralRule.BACK_BAN_AND_FRONT_BAN,
                GeneralRule.BACK_BAN_AND_FRONT_NORMAL,
                GeneralRule.BACK_CACHE_ONLY_AND_FRONT_NORMAL,
                GeneralRule.BACK_CACHE_ONLY_AND_FRONT_CACHE_ONLY,
                GeneralRule.BACK_NORMAL_AND_FRONT_NORMAL -> {
                    throw UpdateRuleException(
                        UpdateRuleException.UpdateRuleFailType.CACHE_TIME_ONLY_USE_IN_CACHE_OR_STORAGE_RULE,
                        generalRules[module]!!.name + module + "" + apis
                    )
                }
                else -> {}
            }
        }
    }

    fun buildRules() {
        // 判断生成的规则是否合法
        checkRule()
        // With an empty apis set, a single rule with an empty api string is written.
        if (apis.isEmpty()) {
            addRule(
                ConfigRule(
                    module, "", "", generalRules[module], highFrequencies[module],
                    silences[module], cacheTimes[module]
                )
            )
        } else {
            // Every rule gets the same four settings from the module key, so only the api differs
            // between rules.
            apis.forEach {
                addRule(
                    ConfigRule(
                        module, it, "", generalRules[module], highFrequencies[module],
                        silences[module], cacheTimes[module]
                    )
                )
            }
        }
    }
}
