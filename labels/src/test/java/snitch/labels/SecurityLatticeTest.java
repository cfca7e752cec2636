/*
 * Builds small SecurityLattice subclasses whose initLattice places label classes between the given
 * bot and top nodes, then checks comparisons, joins and meets by class, the rejection of classes
 * absent from the lattice or added twice, and the failure of a join that has no single least
 * bound.
 */
package snitch.labels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import snitch.labels.standard.Bottom;
import snitch.labels.standard.Top;
import snitch.utils.graph.Node;

class SecurityLatticeTest {

    static class Secret extends SimpleLabel {}

    static class Private extends SimpleLabel {}

    static class TopSecret extends SimpleLabel {}

    static class Restricted extends SimpleLabel {}

    /**
     * Secret and Private are incomparable; TopSecret is above Secret.
     */
    static class Office extends SecurityLattice {
        @Override
        protected void initLattice(Node<Class<? extends RuntimeLabel>> bot, Node<Class<? extends RuntimeLabel>> top) {
            var secret = initNode(Secret.class);
            var priv = initNode(Private.class);
            var topSecret = initNode(TopSecret.class);
            // Secret and Private each sit directly between bot and top; TopSecret is placed above
            // secret, so it lies over Bottom too but stays apart from Private.
            lattice.addNodeBetween(bot, secret, top);
            lattice.addNodeBetween(bot, priv, top);
            lattice.addNodeBetween(secret, topSecret, top);
        }
    }

    @Test
    void ordersJoinsAndMeetsClasses() {
        var office = new Office();
        assertTrue(office.isGreater(TopSecret.class, Secret.class));
        assertTrue(office.isGreater(TopSecret.class, Bottom.class));
        assertTrue(office.isLower(Secret.class, TopSecret.class));
        // isGreater is strict, so a class is not greater than itself, while isGreaterOrEqual holds
        // for it.
        assertFalse(office.isGreater(Secret.class, Secret.class));
        assertTrue(office.isGreaterOrEqual(Secret.class, Secret.class));
        assertTrue(office.isIncomparable(Secret.class, Private.class));
        assertTrue(office.isIncomparable(TopSecret.class, Private.class));
        assertFalse(office.isIncomparable(Bottom.class, Private.class));
        assertTrue(office.isEqual(Secret.class, Secret.class));
        assertFalse(office.isEqual(Secret.class, Private.class));

        assertEquals(Top.class, office.leastUpperBound(Secret.class, Private.class));
        assertEquals(Bottom.class, office.greatestLowerBound(Secret.class, Private.class));
        assertEquals(TopSecret.class, office.leastUpperBound(Secret.class, TopSecret.class));
        assertEquals(Secret.class, office.greatestLowerBound(Secret.class, TopSecret.class));
    }

    @Test
    void rejectsUnknownAndDuplicateClasses() {
        var office = new Office();
        assertThrows(IllegalArgumentException.class, () -> office.isGreater(SimpleLabel.class, Secret.class));
        // initNode is given Top.class, which the lattice already holds as its top, so construction
        // itself is expected to throw.
        assertThrows(IllegalArgumentException.class, () -> new SecurityLattice() {
            @Override
            protected void initLattice(Node<Class<? extends RuntimeLabel>> bot, Node<Class<? extends RuntimeLabel>> top) {
                initNode(Top.class);
            }
        });
    }

    @Test
    void boundThatIsNotSingleThrows() {
        // Secret and Private both lie below the incomparable TopSecret and Restricted.
        var lattice = new SecurityLattice() {
            @Override
            protected void initLattice(Node<Class<? extends RuntimeLabel>> bot, Node<Class<? extends RuntimeLabel>> top) {
                var secret = initNode(Secret.class);
                var priv = initNode(Private.class);
                var topSecret = initNode(TopSecret.class);
                var restricted = initNode(Restricted.class);
                // Placing secret and priv again under the second hi keeps their links to the
                // first, so both end below TopSecret and Restricted.
                for (var hi : List.of(topSecret, restricted)) {
                    lattice.addNodeBetween(bot, secret, hi);
                    lattice.addNodeBetween(bot, priv, hi);
                    lattice.addNodeBetween(bot, hi, top);
                }
            }
        };
        assertTrue(lattice.isLower(Private.class, TopSecret.class));
        // The upper bounds of Secret and Private are TopSecret, Restricted and Top; neither of the
        // first two lies below the other, so none is least and the join throws.
        assertThrows(IllegalStateException.class, () -> lattice.leastUpperBound(Secret.class, Private.class));
    }
}
