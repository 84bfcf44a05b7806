/*
 * Collects a named permission rule through mutable fields and addPermission. build passes them to
 * RuleRegistry.permissionRules().addPermissionRule and returns RuleRegistry.ruleConfig().
 */
package app.rules

import registry.RuleRegistry

import com.tencent.qmethod.monitor.config.c_2

class PermissionRuleBuilder(val name: String) {
    var enabled = false
    val permissions = arrayListOf<String>()
    val permissionFlags = arrayListOf<Int>()
    var type = 1
    var desc = ""

    fun build(): c_2 {
        RuleRegistry.permissionRules()
            .addPermissionRule(name, desc, enabled, null, permissions, type, permissionFlags)
        return RuleRegistry.ruleConfig()
    }

    fun addPermission(permission: String): PermissionRuleBuilder {
        this.permissions.add(permission)
        // Adding a 0 flag with each permission keeps both lists the same length.
        this.permissionFlags.add(0)
        return this
    }
}
