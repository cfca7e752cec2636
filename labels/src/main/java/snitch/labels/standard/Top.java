/*
 * Holds one shared RuntimeLabel whose visitor dispatch, security class, equality and hash all
 * follow from its concrete runtime class, so label comparisons never depend on object identity.
 */
package snitch.labels.standard;

import snitch.labels.RuntimeLabel;
import snitch.labels.SecurityLabelVisitor;

public class Top implements RuntimeLabel {

    private static final Top instance = new Top();

    public static Top getInstance() {
        return instance;
    }

    @Override
    public <R, P> R accept(SecurityLabelVisitor<R, P> v, P extra) {
        return v.visitLabel(this, extra);
    }

    @Override
    public Class<? extends RuntimeLabel> getSecurityClass() {
        return getClass();
    }

    @Override
    public boolean equals(Object obj) {
        // Equality rests on getClass rather than instanceof, which keeps it symmetric. All
        // instances of exactly this class match each other and share the class-based hashCode
        // below.
        return (obj == this) || (obj != null && obj.getClass().equals(getClass()));
    }

    @Override
    public int hashCode() {
        return getClass().hashCode();
    }
}
