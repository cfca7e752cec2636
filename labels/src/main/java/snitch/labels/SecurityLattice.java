/*
 * Orders label classes in a lattice that always has Top and Bottom, and answers order, bound and
 * comparability questions about those classes. A subclass builds the lattice in initLattice, which
 * the constructor calls once. It registers each class with initNode and links its node through the
 * lattice field. Every query then maps classes to nodes via nodeOf and delegates to the lattice.
 */
package snitch.labels;

import java.util.HashMap;
import java.util.Map;

import snitch.labels.standard.Bottom;
import snitch.labels.standard.Top;
import snitch.utils.graph.GenericNode;
import snitch.utils.graph.Lattice;
import snitch.utils.graph.Node;

public abstract class SecurityLattice {

    protected final Lattice<Class<? extends RuntimeLabel>> lattice;

    private final Map<Class<? extends RuntimeLabel>, Node<Class<? extends RuntimeLabel>>> nodes;

    public SecurityLattice() {
        // The map must exist before initNode runs. initLattice runs after lattice is set, so it
        // can use that field, but still inside this constructor, before any subclass field
        // initializers.
        this.nodes = new HashMap<>();
        var top = initNode(Top.class);
        var bot = initNode(Bottom.class);
        this.lattice = new Lattice<>(top, bot);
        initLattice(bot, top);
    }

    protected final Node<Class<? extends RuntimeLabel>> initNode(Class<? extends RuntimeLabel> sc) {
        Node<Class<? extends RuntimeLabel>> node = new GenericNode<>(sc);
        // A class can be registered once; a second initNode for the same class, Top and Bottom
        // included, throws.
        if (this.nodes.put(sc, node) != null) {
            throw new IllegalArgumentException();
        }
        return node;
    }

    protected abstract void initLattice(
            Node<Class<? extends RuntimeLabel>> bot,
            Node<Class<? extends RuntimeLabel>> top);

    /**
     * A class never passed to initNode throws here, so every query below fails with
     * IllegalArgumentException on unregistered classes.
     */
    protected Node<Class<? extends RuntimeLabel>> nodeOf(Class<? extends RuntimeLabel> sc) {
        if (nodes.containsKey(sc)) {
            return nodes.get(sc);
        } else {
            throw new IllegalArgumentException();
        }
    }

    public boolean isGreater(Class<? extends RuntimeLabel> sc0, Class<? extends RuntimeLabel> sc1) {
        return lattice.isGreater(nodeOf(sc0), nodeOf(sc1));
    }

    public boolean isGreaterOrEqual(Class<? extends RuntimeLabel> sc0, Class<? extends RuntimeLabel> sc1) {
        return lattice.isGreaterOrEqual(nodeOf(sc0), nodeOf(sc1));
    }

    public boolean isEqual(Class<? extends RuntimeLabel> sc0, Class<? extends RuntimeLabel> sc1) {
        return lattice.isEqual(nodeOf(sc0), nodeOf(sc1));
    }

    public boolean isLowerOrEqual(Class<? extends RuntimeLabel> sc0, Class<? extends RuntimeLabel> sc1) {
        return lattice.isLowerOrEqual(nodeOf(sc0), nodeOf(sc1));
    }

    public boolean isLower(Class<? extends RuntimeLabel> sc0, Class<? extends RuntimeLabel> sc1) {
        return lattice.isLower(nodeOf(sc0), nodeOf(sc1));
    }

    public boolean isIncomparable(Class<? extends RuntimeLabel> sc0, Class<? extends RuntimeLabel> sc1) {
        return lattice.isParallel(nodeOf(sc0), nodeOf(sc1));
    }

    public Class<? extends RuntimeLabel> leastUpperBound(Class<? extends RuntimeLabel> sc0, Class<? extends RuntimeLabel> sc1) {
        return lattice.leastUpperBound(nodeOf(sc0), nodeOf(sc1)).getValue();
    }

    public Class<? extends RuntimeLabel> greatestLowerBound(Class<? extends RuntimeLabel> sc0, Class<? extends RuntimeLabel> sc1) {
        return lattice.greatestLowerBound(nodeOf(sc0), nodeOf(sc1)).getValue();
    }

}
