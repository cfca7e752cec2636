/*
 * Exercises DependentLabel through two small subclasses: Tags, ordered by bit-set inclusion, and
 * Level, whose labels all compare equal. The tests expect compareTo to turn the subclass's three
 * predicates into Comparison values and to reject a label of another class, top and bottom
 * markings to exclude each other, and equality to hold only between equal labels of the same kind.
 */
package snitch.labels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import snitch.labels.ComparableLabel.Comparison;

class DependentLabelTest {

    /**
     * Ordered by inclusion of its tag bits.
     */
    static class Tags extends DependentLabel<Tags> {
        private final int bits;

        Tags(int bits) {
            this.bits = bits;
        }

        @Override
        protected Tags getSelf() {
            return this;
        }

        @Override
        protected boolean isGreaterThan(Tags other) {
            // Strict superset test: 0b11 & 0b01 is 0b01 and the bits differ, so 0b11 is greater;
            // 0b01 and 0b10 give 0 either way, so neither is greater.
            return bits != other.bits && (bits & other.bits) == other.bits;
        }

        @Override
        protected boolean isEqualTo(Tags other) {
            return bits == other.bits;
        }

        @Override
        protected boolean isLowerThan(Tags other) {
            // Lower is defined as the mirror of greater, so the two can never disagree.
            return other.isGreaterThan(this);
        }
    }

    static class Level extends DependentLabel<Level> {
        @Override
        protected Level getSelf() {
            return this;
        }

        @Override
        protected boolean isGreaterThan(Level other) {
            return false;
        }

        @Override
        protected boolean isEqualTo(Level other) {
            return true;
        }

        @Override
        protected boolean isLowerThan(Level other) {
            return false;
        }
    }

    @Test
    void comparesLabelsOfOneClass() {
        assertEquals(Comparison.EQUAL, new Tags(0b01).compareTo(new Tags(0b01)));
        assertEquals(Comparison.GREATER, new Tags(0b11).compareTo(new Tags(0b01)));
        assertEquals(Comparison.LOWER, new Tags(0b01).compareTo(new Tags(0b11)));
        assertEquals(Comparison.INCOMPARABLE, new Tags(0b01).compareTo(new Tags(0b10)));
        // Level is a different DependentLabel subclass, so the comparison is expected to throw
        // rather than answer.
        assertThrows(IllegalArgumentException.class, () -> new Tags(0b01).compareTo(new Level()));
    }

    @Test
    void topAndBottomRuleEachOtherOut() {
        assertThrows(IllegalStateException.class, () -> new Tags(0).initBottom().initTop());
        assertThrows(IllegalStateException.class, () -> new Tags(0).initTop().initBottom());
    }

    @Test
    void equalsOnlyAnEqualDependentLabel() {
        var label = new Tags(0b01);
        assertEquals(label, new Tags(0b01));
        assertEquals(1, new HashSet<>(List.of(label, new Tags(0b01))).size());
        assertNotEquals(label, new Tags(0b11));
        assertNotEquals(label, new ProxyLabel(new Tags(0b01)));
        assertNotEquals(label, new ArrayLabel(label, new RuntimeLabel[] {label}, new int[] {1}));
    }
}
