package snitch.labels;

/**
 *
 * A {@link SimpleLabel simple label} is an atomic label, equal to any label of the same security class.
 * The vast majority of "basic" labels (e.g. those present in the {@link snitch.labels.standard standard
 * lattice}) are simple labels.
 */
public abstract class SimpleLabel implements RuntimeLabel {

    protected SimpleLabel() {
        // empty
    }

    @Override
    public <R,P> R accept(SecurityLabelVisitor<R,P> v, P extra) {
        return v.visitLabel(this, extra);
    }

    @Override
    public boolean equals(Object obj) {
        // Any two labels of the same security class are equal.
        return obj == this ||
                (obj instanceof RuntimeLabel lbl) &&
                        getSecurityClass().equals(lbl.getSecurityClass());
    }

    @Override
    public int hashCode() {
        return getSecurityClass().hashCode();
    }

    @Override
    public Class<? extends RuntimeLabel> getSecurityClass() {
        // The concrete subclass itself is the security class.
        return getClass();
    }
}
