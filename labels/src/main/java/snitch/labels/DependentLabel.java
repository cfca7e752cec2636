package snitch.labels;

/**
 * A dependent security label has a value which should depend on some component of the class it
 * instruments (such as a parameter in a constructor or a reference). To support this, it should define the following
 * properties:
 * <ul>
 *     <li>
 *         A label should be comparable, meaning that for any two instances, {@link #compareTo(DependentLabel)}
 *         should return a valid comparison between the two;
 *     </li>
 *     <li>
 *         A label can be associated with two meta label elements {@link #initTop()} and {@link #initBottom()}.
 *         Having these elements is useful when instrumenting code. A label cannot be marked as both top and
 *         bottom.
 *     </li>
 * </ul>
 */
public abstract class DependentLabel<T extends DependentLabel<T>> implements RuntimeLabel, ComparableLabel<DependentLabel> {

    private boolean top;

    private boolean bot;

    protected DependentLabel() {
        // empty
    }

    /**
     * Returns this object typed as the concrete subclass, so the chained setters return it.
     */
    protected abstract T getSelf();

    @Override
    public Class<? extends RuntimeLabel> getSecurityClass() {
        return getSelf().getClass();
    }

    @Override
    public <R,P> R accept(SecurityLabelVisitor<R,P> v, P extra) {
        return v.visitDependentLabel(this, extra);
    }

    /*
     * Meta
     */

    public T initTop() {
        // Top and bottom rule each other out.
        if (bot) {
            throw new IllegalStateException();
        }
        top = true;
        return getSelf();
    }

    public DependentLabel initBottom() {
        if (top) {
            throw new IllegalStateException();
        }
        bot = true;
        return getSelf();
    }

    public boolean isTop() {
        return top;
    }

    public boolean isBottom() {
        return bot;
    }

    @Override
    public DependentLabel.Comparison compareTo(DependentLabel other) {
        // Only labels of the same concrete class can be compared; anything else is rejected.
        if (!getSelf().getClass().isInstance(other)) {
            throw new IllegalArgumentException();
        }
        // Equal is checked first, so a subclass where several predicates hold still reports EQUAL.
        if (isEqualTo((T) other)) {
            return DependentLabel.Comparison.EQUAL;
        } else if (isGreaterThan((T) other)) {
            return DependentLabel.Comparison.GREATER;
        } else if (isLowerThan((T) other)) {
            return DependentLabel.Comparison.LOWER;
        } else {
            return DependentLabel.Comparison.INCOMPARABLE;
        }
    }

    protected abstract boolean isGreaterThan(T other);

    protected abstract boolean isEqualTo(T other);

    protected abstract boolean isLowerThan(T other);

    @Override
    public boolean equals(Object obj) {
        // Labels of another security class are never equal, even if isEqualTo would accept them.
        return obj == this ||
                (obj instanceof DependentLabel<?> lbl) &&
                        getSecurityClass().equals(lbl.getSecurityClass()) &&
                        isEqualTo((T) obj);
    }

    @Override
    public int hashCode() {
        return getSecurityClass().hashCode();
    }
}
