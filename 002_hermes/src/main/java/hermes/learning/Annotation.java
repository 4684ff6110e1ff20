/*
 * Holds one relation found in a news item: a ClassTriple giving the subject, predicate and object
 * classes, the proxy of the news item, and the token spans that stand for the subject and the
 * object. It is Serializable so it can be stored. Equality and hashing look only at the news item
 * URI and the two tokens, never at the triple.
 */
package hermes.learning;

import hermes.classifier.item.ClassifiedNewsItemProxy;
import hermes.learning.core.ClassTriple;

import java.io.Serializable;

public class Annotation implements Serializable {

    private static final long serialVersionUID = 6841790227664250078L;
    private ClassifiedNewsItemProxy newsItemProxy;
    private AnnotationToken objectToken;
    private AnnotationToken subjectToken;
    private ClassTriple triple;

    public Annotation(ClassTriple triple, ClassifiedNewsItemProxy newsItemProxy, AnnotationToken subjectToken, AnnotationToken objectToken) {
        this.triple = triple;
        this.newsItemProxy = newsItemProxy;
        this.subjectToken = subjectToken;
        this.objectToken = objectToken;
    }

    public ClassifiedNewsItemProxy getNewsItemProxy() {
        return newsItemProxy;
    }

    public AnnotationToken getObjectToken() {
        return objectToken;
    }

    public AnnotationToken getSubjectToken() {
        return subjectToken;
    }

    public ClassTriple getTriple() {
        return triple;
    }

    public void setNewsItemProxy(ClassifiedNewsItemProxy newsItemProxy) {
        this.newsItemProxy = newsItemProxy;
    }

    public void setObjectToken(AnnotationToken objectToken) {
        this.objectToken = objectToken;
    }

    public void setSubjectToken(AnnotationToken subjectToken) {
        this.subjectToken = subjectToken;
    }

    public void setTriple(ClassTriple triple) {
        this.triple = triple;
    }

    /**
     * Builds "subject predicate object" from the subject token text, the predicate value of the
     * triple and the object token text, with single spaces between them.
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.subjectToken.getValue());
        builder.append(" ");
        builder.append(this.getTriple().getPredicate().getValue());
        builder.append(" ");
        builder.append(this.objectToken.getValue());
        return builder.toString();
    }

    /**
     * Two annotations are equal only when both have a news item proxy, the URIs match, and the
     * other's non-null subject and object tokens equal this one's. Annotations on the same spans
     * with different triples count as equal.
     */
    @Override
    public boolean equals(Object obj) {

        // check for instanceof
        if (!(obj instanceof Annotation)) {
            return false;
        }
        Annotation otherAnnotation = (Annotation) obj;
        if (otherAnnotation.getNewsItemProxy() != null &&
                otherAnnotation.getNewsItemProxy().getUri() != null &&
                this.newsItemProxy != null &&
                otherAnnotation.getNewsItemProxy().getUri().equals(this.newsItemProxy.getUri()) &&
                otherAnnotation.getSubjectToken() != null &&
                otherAnnotation.getSubjectToken().equals(this.subjectToken) &&
                otherAnnotation.getObjectToken() != null &&
                otherAnnotation.getObjectToken().equals(this.objectToken)) {
            return true;
        }
        return false;
    }

    /**
     * Hashes the same three parts that equals compares, seeding with 7 and multiplying by 47 at
     * each step. A null proxy or token adds 0.
     */
    @Override
    public int hashCode() {
        int hash = 7;
        hash = 47 * hash + (this.newsItemProxy != null ? this.newsItemProxy.getUri().hashCode() : 0);
        hash = 47 * hash + (this.objectToken != null ? this.objectToken.hashCode() : 0);
        hash = 47 * hash + (this.subjectToken != null ? this.subjectToken.hashCode() : 0);
        return hash;
    }
}
