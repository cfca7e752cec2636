/*
 * Checks ArrayLabel's element handling: sub-arrays made on first access and then kept, stores
 * rejected when the stored label's dimension count does not fit, proxies unwrapped when stored,
 * and copies that share content but keep their own base.
 */
package snitch.labels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import snitch.labels.standard.Bottom;

class ArrayLabelTest {

    static class Secret extends SimpleLabel {}

    static class Public extends SimpleLabel {}

    private final RuntimeLabel base = new Secret();

    /**
     * Builds an array label over the shared Secret base with one dimension per size and a Bottom
     * size label for each.
     */
    private ArrayLabel array(int... sizes) {
        var sizeLabels = new RuntimeLabel[sizes.length];
        Arrays.fill(sizeLabels, Bottom.getInstance());
        return new ArrayLabel(base, sizeLabels, sizes);
    }

    @Test
    void elementsAreMadeLazilyOnce() {
        var matrix = array(3, 4);
        var row = assertInstanceOf(ArrayLabel.class, matrix.getLabelAt(1));
        assertEquals(1, row.getNumberOfDimensions());
        assertSame(row, matrix.getLabelAt(1));
        // The innermost element of a row is the base instance itself, not an equal copy.
        assertSame(base, row.getLabelAt(3));
    }

    @Test
    void storesAreCheckedByDimension() {
        var matrix = array(3, 4);
        assertThrows(MismatchingDimensionsError.class, () -> matrix.setLabelAt(0, base));
        assertThrows(MismatchingDimensionsError.class, () -> matrix.setLabelAt(0, array(3, 4)));
        var row = (ArrayLabel) matrix.getLabelAt(0);
        var error = assertThrows(MismatchingDimensionsError.class, () -> row.setLabelAt(0, array(3, 4)));
        assertEquals("Cannot store an array with 2 dimensions in  an array with 1 dimensions", error.getMessage());

        var other = array(4);
        // The proxy is not kept: reading index 2 gives back the proxied array.
        matrix.setLabelAt(2, new ProxyLabel(other));
        assertSame(other, matrix.getLabelAt(2));
    }

    @Test
    void copySharesContentUnderItsOwnBase() {
        var matrix = array(3, 4);
        var copy = new ArrayLabel(new Public(), matrix);
        var row = array(4);
        matrix.setLabelAt(0, row);
        assertSame(row, copy.getLabelAt(0));
        // Row 1 of the copy was never set, so it is made on demand and still holds the original
        // Secret base, while the copy itself reports Public.
        assertSame(base, ((ArrayLabel) copy.getLabelAt(1)).getLabelAt(0));
        assertEquals(Public.class, copy.getSecurityClass());
        assertEquals(Secret.class, matrix.getSecurityClass());
    }
}
