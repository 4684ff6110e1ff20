/*
 * Holds an ordered list of rules under a name and merges the bindings its rules report into
 * RuleGroupBindings keyed by graph text. Rules learn their group through addRule, which Rule
 * relies on when it records a new binding. clearBindings resets both levels.
 */
package hermes.extraction.rule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.TreeMap;

public class RuleGroup implements Comparable<RuleGroup> {

    private ArrayList<Rule> rules;
    private String name;
    private TreeMap<String, RuleGroupBinding> ruleGroupBindings;

    public RuleGroup() {
        this(null);
    }

    /**
     * The no-argument form leaves the name null, which compareTo cannot handle on either side
     * until setName is called.
     */
    public RuleGroup(String name) {
        rules = new ArrayList<Rule>();
        this.name = name;
        ruleGroupBindings = new TreeMap<String, RuleGroupBinding>();
    }

    public void addRule(Rule rule) {
        rules.add(rule);
        // The back-reference lets Rule.addToBindings report new bindings to this group.
        rule.setRuleGroup(this);
    }

    public void removeRule(Rule rule) {
        rules.remove(rule);
    }

    /**
     * Returns the rule's new index, or 0 when it is already first; a position at or past the size
     * makes remove throw.
     */
    public int moveRuleUp(int currentPosition) {
        if (currentPosition > 0) {
            Rule rule = rules.remove(currentPosition);
            rules.add(currentPosition - 1, rule);
            return currentPosition - 1;
        }
        return 0;
    }

    /**
     * Returns the new index, or size - 1 when the rule is already last.
     */
    public int moveRuleDown(int currentPosition) {
        if (currentPosition < rules.size() - 1) {
            Rule rule = rules.remove(currentPosition);
            rules.add(currentPosition + 1, rule);
            return currentPosition + 1;
        }
        return rules.size() - 1;
    }

    public ArrayList<Rule> getRules() {
        return rules;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return this.name;
    }

    @Override
    public int compareTo(RuleGroup o) {
        return name.compareTo(o.getName());
    }

    /**
     * Bindings from different rules whose text is equal collapse into one RuleGroupBinding, and a
     * new text starts a new one; getRuleGroupBindings then yields them in text order.
     */
    public RuleGroupBinding addRuleGroupBinding(RuleBinding ruleBinding) {
        String graphString = ruleBinding.toString();
        RuleGroupBinding ruleGroupBinding = ruleGroupBindings.get(graphString);
        if (ruleGroupBinding == null) {
            ruleGroupBinding = new RuleGroupBinding(ruleBinding);
            ruleGroupBindings.put(graphString, ruleGroupBinding);
        } else {
            ruleGroupBinding.addRuleBinding(ruleBinding);
        }
        return ruleGroupBinding;
    }

    public Collection<RuleGroupBinding> getRuleGroupBindings() {
        return ruleGroupBindings.values();
    }

    /**
     * Drops the bindings of the group and of its rules, so that the rules can be matched again.
     */
    public void clearBindings() {
        ruleGroupBindings.clear();
        for (Rule rule : rules) {
            rule.clearBindings();
        }
    }
}
