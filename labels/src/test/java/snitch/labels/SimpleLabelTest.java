/*
 * Checks that simple labels, Top and Bottom included, compare equal by security class, and that
 * accept sends each kind of label to its own visit method.
 */
package snitch.labels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

import snitch.labels.standard.Bottom;
import snitch.labels.standard.Top;

class SimpleLabelTest {

    static class Secret extends SimpleLabel {}

    static class Public extends SimpleLabel {}

    @Test
    void equalBySecurityClass() {
        assertEquals(new Secret(), new Secret());
        assertNotEquals(new Secret(), new Public());
        assertEquals(new Top(), Top.getInstance());
        assertEquals(new Bottom(), Bottom.getInstance());
        assertNotEquals(Top.getInstance(), Bottom.getInstance());
        assertNotEquals(new Secret(), Top.getInstance());
        // Six labels over three classes collapse to three set entries, which also needs equal hash
        // codes for equal labels.
        var labels = List.of(new Secret(), new Secret(), new Top(), Top.getInstance(), new Bottom(), Bottom.getInstance());
        assertEquals(3, new HashSet<>(labels).size());
    }

    @Test
    void acceptReachesTheVisitMethodOfEachKind() {
        // Each visit method returns a fixed tag, so the result names which method accept picked;
        // the Void extra argument goes unused.
        var visitor = new SecurityLabelVisitor<String, Void>() {
            @Override
            public String visitLabel(RuntimeLabel label, Void extra) {
                return "label";
            }

            @Override
            public String visitDependentLabel(DependentLabel dependentLabel, Void extra) {
                return "dependent";
            }

            @Override
            public String visitArrayLabel(ArrayLabel arrayLabel, Void extra) {
                return "array";
            }

            @Override
            public String visitProxyLabel(ProxyLabel proxyLabel, Void extra) {
                return "proxy";
            }
        };
        assertEquals("label", new Secret().accept(visitor, null));
        // Top and Bottom are handled like any simple label, reaching visitLabel.
        assertEquals("label", Top.getInstance().accept(visitor, null));
        assertEquals("label", Bottom.getInstance().accept(visitor, null));
        // Reuses the Tags label from DependentLabelTest as a ready DependentLabel.
        assertEquals("dependent", new DependentLabelTest.Tags(0).accept(visitor, null));
        assertEquals("proxy", new ProxyLabel(new Secret()).accept(visitor, null));
        var array = new ArrayLabel(new Secret(), new RuntimeLabel[] {new Secret()}, new int[] {1});
        assertEquals("array", array.accept(visitor, null));
    }
}
