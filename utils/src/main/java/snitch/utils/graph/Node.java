package snitch.utils.graph;

/**
 * A node of a {@link Lattice}, holding one value.
 */
public interface Node<T> {

    /**
     * Lattice never reads the value; it orders the nodes only.
     */
    T getValue();

}
