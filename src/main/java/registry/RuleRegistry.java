/*
 * Process-wide holders for the privacy monitor's rules: one rule config object and a name-keyed
 * table of permission rules that keeps insertion order.
 */
package registry;

import com.tencent.qmethod.monitor.config.c_2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The privacy monitor's rules: the rule config built by the rule builders and the permission
 * rules, by name.
 */
public class RuleRegistry {
    public static final c_2 config = new c_2();
    public static final PermissionRules permissions = new PermissionRules();

    public static c_2 ruleConfig() {
        return config;
    }

    public static PermissionRules permissionRules() {
        return permissions;
    }

    /**
     * Plain data record of one permission rule; its public fields are filled directly by
     * addPermissionRule.
     */
    public static class PermissionRule {
        public String name;
        public String desc;
        public boolean enabled;
        public List<String> pages;
        public List<String> permissions;
        public int type;
        public List<Integer> permissionFlags;
    }

    public static class PermissionRules {
        /**
         * Insertion-ordered, so iteration follows the order names were first added; re-adding an
         * existing name replaces the rule but keeps its original position.
         */
        public final Map<String, PermissionRule> rules = new LinkedHashMap<String, PermissionRule>();

        /** A rule added under a name already present replaces it. */
        public synchronized void addPermissionRule(String name, String desc, boolean enabled, List<String> pages,
                                                   List<String> permissions, int type, List<Integer> permissionFlags) {
            PermissionRule rule = new PermissionRule();
            rule.name = name;
            rule.desc = desc;
            rule.enabled = enabled;
            rule.pages = pages;
            // permissions and permissionFlags are copied, so later changes to the caller's lists
            // do not reach the rule; a null list for either throws NullPointerException before the
            // rule is stored.
            rule.permissions = new ArrayList<String>(permissions);
            rule.type = type;
            rule.permissionFlags = new ArrayList<Integer>(permissionFlags);
            rules.put(name, rule);
        }
    }
}
