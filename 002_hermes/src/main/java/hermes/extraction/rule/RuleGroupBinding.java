/*
 * Gathers the RuleBindings of one group that print to the same graph text, so they can be marked
 * valid together and their matches counted.
 */
package hermes.extraction.rule;

import java.util.ArrayList;

public class RuleGroupBinding {

    private String graphString;
    private ArrayList<RuleBinding> ruleBindings;
    private boolean isValid = false;

    public RuleGroupBinding(RuleBinding ruleBinding) {
        ruleBindings = new ArrayList<RuleBinding>();
        graphString = ruleBinding.toString();
        ruleBindings.add(ruleBinding);
    }

    public void addRuleBinding(RuleBinding ruleBinding) {
        ruleBindings.add(ruleBinding);
    }

    public boolean isValid() {
        return isValid;
    }

    /**
     * The flag is pushed down to each collected RuleBinding, overwriting whatever each one held.
     */
    public void setValid(boolean isValid) {
        this.isValid = isValid;

        for (RuleBinding binding : ruleBindings) {
            binding.setValid(isValid);
        }
    }

    public ArrayList<RuleBinding> getRuleBindings() {
        return ruleBindings;
    }

    public String getGraphString() {
        return graphString;
    }

    @Override
    public String toString() {
        return graphString;
    }

    /**
     * Sums the instances of all collected bindings; two bindings with 3 and 1 instances give 4.
     */
    public int count() {
        int count = 0;
        for(RuleBinding ruleBinding : ruleBindings) {
            count += ruleBinding.getInstances().size();
        }
        return count;
    }
}
