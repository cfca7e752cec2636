package snitch.labels;

/**
 * At runtime, other than keeping annotations, we need to verify the security of every operation. For this reason,
 * instrumented classes do not only contain additional invariants, but also fully-fledged security labels.
 * Labels implementing this interface <i>should</i> be stored in all elements/fields of instrumented classes.
 * <p>
 * Every label can be inspected through a {@link SecurityLabelVisitor visitor} and exposes the security class
 * it belongs to.
 *
 */
public interface RuntimeLabel {

    <R, P> R accept(SecurityLabelVisitor<R, P> v, P extra);

    /**
     * The class used as a node key in the security lattice.
     */
    Class<? extends RuntimeLabel> getSecurityClass();

}
