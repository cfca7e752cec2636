package snitch.utils.graph;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;

/**
 * A partial order over nodes, made of links from each node to the nodes directly above it; every
 * query follows the links transitively. Nodes are told apart by identity.
 */
public class Lattice<T> {

    /**
     * Each placed node, with the nodes directly above it.
     */
    private final Map<Node<T>, Set<Node<T>>> above;

    /**
     * The order starts as bot below top.
     */
    public Lattice(Node<T> top, Node<T> bot) {
        this.above = new HashMap<>();
        link(bot, top);
    }

    private void link(Node<T> lo, Node<T> hi) {
        // The upper node also gets an entry even with nothing above it, so bound scans it too.
        above.computeIfAbsent(lo, n -> new HashSet<>()).add(hi);
        above.computeIfAbsent(hi, n -> new HashSet<>());
    }

    /**
     * Places node above lo and below hi; a node placed again keeps its earlier links too.
     */
    public void addNodeBetween(Node<T> lo, Node<T> node, Node<T> hi) {
        link(lo, node);
        link(node, hi);
    }

    public boolean isGreaterOrEqual(Node<T> a, Node<T> b) {
        // Walks up from b until a is met.
        var seen = new HashSet<Node<T>>();
        // The walk is depth-first and starts at b itself, so every node is greater or equal to
        // itself. An unplaced node reaches nothing.
        var toVisit = new ArrayDeque<>(List.of(b));
        while (!toVisit.isEmpty()) {
            var node = toVisit.pop();
            // Identity is checked before seen, so reaching a node again still ends the walk.
            if (node == a) {
                return true;
            }
            if (seen.add(node)) {
                toVisit.addAll(above.getOrDefault(node, Set.of()));
            }
        }
        return false;
    }

    public boolean isGreater(Node<T> a, Node<T> b) {
        // Strict: a node is never greater than itself.
        return a != b && isGreaterOrEqual(a, b);
    }

    public boolean isEqual(Node<T> a, Node<T> b) {
        return a == b;
    }

    public boolean isLowerOrEqual(Node<T> a, Node<T> b) {
        return isGreaterOrEqual(b, a);
    }

    public boolean isLower(Node<T> a, Node<T> b) {
        return isGreater(b, a);
    }

    /**
     * Neither node is above or equal to the other.
     */
    public boolean isParallel(Node<T> a, Node<T> b) {
        return !isGreaterOrEqual(a, b) && !isGreaterOrEqual(b, a);
    }

    public Node<T> leastUpperBound(Node<T> a, Node<T> b) {
        return bound(a, b, this::isGreaterOrEqual);
    }

    public Node<T> greatestLowerBound(Node<T> a, Node<T> b) {
        return bound(a, b, this::isLowerOrEqual);
    }

    /**
     * Among the nodes beyond both a and b in the direction of beyond, the one that every other
     * such node is beyond; throws when the links leave no single one.
     */
    private Node<T> bound(Node<T> a, Node<T> b, BiPredicate<Node<T>, Node<T>> beyond) {
        // With bot below secret and priv, and both below top, the least upper bound of secret and
        // priv collects only top and returns it. n placed nodes cost up to n² walks.
        var bounds = above.keySet().stream()
                .filter(n -> beyond.test(n, a) && beyond.test(n, b))
                .toList();
        return bounds.stream()
                .filter(c -> bounds.stream().allMatch(n -> beyond.test(n, c)))
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No single bound of the two nodes"));
    }
}
