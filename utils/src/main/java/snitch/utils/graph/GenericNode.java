package snitch.utils.graph;

/**
 * A node that only keeps its value; two nodes are told apart by identity, even with equal values.
 */
public class GenericNode<T> implements Node<T> {

    private final T value;

    public GenericNode(T value) {
        // With no equals or hashCode of its own, a Lattice keys this node by identity.
        this.value = value;
    }

    @Override
    public T getValue() {
        return value;
    }
}
