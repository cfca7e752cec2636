/*
 * Compares a label with another, giving lower, equal, greater or incomparable.
 */
package snitch.labels;

public interface ComparableLabel<T extends RuntimeLabel> {

    Comparison compareTo(T other);

    enum Comparison {
        LOWER, EQUAL, GREATER, INCOMPARABLE
    }

}
