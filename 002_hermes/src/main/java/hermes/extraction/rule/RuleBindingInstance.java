/*
 * Pairs the triples bound by one match with the news item they came from. Its text form is the key
 * by which Rule and RuleGroup merge equal results.
 */
package hermes.extraction.rule;

import hermes.classifier.item.ClassifiedNewsItemProxy;

import java.util.ArrayList;
import java.util.List;

public class RuleBindingInstance {

    private ArrayList<Triple> triples;
    private ClassifiedNewsItemProxy newsItem;

    /**
     * Leaves the news item null until setNewsItem is called.
     */
    public RuleBindingInstance() {
        triples = new ArrayList<Triple>();
    }

    public RuleBindingInstance(ClassifiedNewsItemProxy newsItem, ArrayList<Triple> triples) {
        this.newsItem = newsItem;
        this.triples = triples;
    }

    public List<Triple> getTriples() {
        return triples;
    }

    public void setTriples(ArrayList<Triple> triples) {
        this.triples = triples;
    }

    public void addTriple(Triple triple) {
        triples.add(triple);
    }

    public ClassifiedNewsItemProxy getClassifiedNewsItemProxy() {
        return newsItem;
    }

    public void setNewsItem(ClassifiedNewsItemProxy value) {
        newsItem = value;
    }

    @Override
    public String toString() {
        // Each triple's text is followed by one space, the last one included; an empty triple list
        // gives an empty string.
        String s = "";
        for (Triple triple : triples) {
            s += triple.toString() + " ";
        }

        return s;
    }
}
