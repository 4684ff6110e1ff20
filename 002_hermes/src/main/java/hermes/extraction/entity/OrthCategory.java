package hermes.extraction.entity;

import hermes.classifier.item.ClassifiedNewsItemProxy;

import java.util.TreeSet;

/**
 * This class represents a orthographic category. These are fixed values.
 */
public class OrthCategory extends SingleEntity {

    /**
     * The canonical spellings; any input is matched without regard to case and stored in this
     * form.
     */
    public final static String[] ORTHCATEGORIES = new String[]{
        "upperInitial",
        "mixedCaps",
        "allCaps",
        "lowerCase",
        "apostrophe"};

    public OrthCategory() {
    }

    public OrthCategory(String value) {
        setValue(value);
    }

    @Override
    public void setValue(String value) {
        final String lowerCase = value.toLowerCase();
        for (String s : ORTHCATEGORIES) {
            if (s.toLowerCase().equals(lowerCase)) { // valid ortographic category
                super.setValue(s);
                return;
            }
        }

        // this is an invalid orthography category
        System.out.println("Noting found for " + value);
        // Any value outside ORTHCATEGORIES is rejected with an exception.
        throw new UnsupportedOperationException("No such value");
    }

    public boolean isMatch(Token t) {
        // Relies on equals, which is not defined in this class.
        return this.equals(t.getOrthCategory());
    }

    @Override
    public TreeSet<ClassifiedNewsItemProxy> getRelevantNewsItems() {
        // orth entities can match everywhere and nothing can be known
        return getAllNewsItems();
    }

    @Override
    public OrthCategory clone() {
        OrthCategory clone = new OrthCategory();
        // The value is copied straight into the field, which skips the validation in setValue.
        clone.value = this.value;
        cloneRHSEntity(clone);
        return clone;
    }
}
