/*
 * Signals a label stored in an array at the wrong nesting depth; the two-number form reports the
 * stored array's dimensions first, then the container's.
 */
package snitch.labels;

class MismatchingDimensionsError extends Error {

    private static final String MSG1 = "Trying to insert a non array label into a non linear array.";
    private static final String MSG2 = "Cannot store an array with %d dimensions in  an array with %d dimensions";

    public MismatchingDimensionsError() {
        super(MSG1);
    }

    public MismatchingDimensionsError(int expected, int actual) {
        super(MSG2.formatted(actual, expected));
    }

}
