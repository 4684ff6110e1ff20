/*
 * Gathers each RuleBindingInstance whose bound triples print to the same text. It keeps that text
 * as its identity and holds a validity flag that RuleGroupBinding.setValid sets.
 */
package hermes.extraction.rule;

import java.util.ArrayList;

public class RuleBinding {

    private String graphString;
    private ArrayList<RuleBindingInstance> instances;
    private boolean isValid = false;

    public RuleBinding(RuleBindingInstance instance) {
        instances = new ArrayList<RuleBindingInstance>();
        // The first instance fixes the key; later instances are appended without comparing their
        // text to it.
        graphString = instance.toString();
        instances.add(instance);
    }

    public void addInstance(RuleBindingInstance instance) {
        instances.add(instance);
    }

    public boolean isValid() {
        return isValid;
    }

    public void setValid(boolean isValid) {
        this.isValid = isValid;
    }

    public ArrayList<RuleBindingInstance> getInstances() {
        return instances;
    }

    public String getGraphString() {
        return graphString;
    }

    @Override
    public String toString() {
        return graphString;
    }
}
