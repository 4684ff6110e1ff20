/*
 * Pairs a subject position with an object position and a count. The constructor sets the count to
 * 1, and only setCount changes it after that.
 */
package hermes.learning.core;

public class LabelPlacement {

    private int count = 0;
    private int object;
    private int subject;

    public LabelPlacement(int subject, int object) {
        setSubject(subject);
        setObject(object);
        count = 1;
    }

    public int getCount() {
        return count;
    }

    public int getObject() {
        return object;
    }

    public int getSubject() {
        return subject;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setObject(int object) {
        this.object = object;
    }

    public void setSubject(int subject) {
        this.subject = subject;
    }

}
