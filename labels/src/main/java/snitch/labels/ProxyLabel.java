package snitch.labels;

/**
 * A proxy simulates a change in a label, using indirection (e.g. when assigning a new label to an array).
 * The proxy itself has no label and is invisible, since it simply wraps another label (or proxy).
 *
 */
public class ProxyLabel implements RuntimeLabel {

    /**
     * Mutable so that relabelling changes every holder of this proxy at once.
     */
    private RuntimeLabel proxiedLabel;

    public ProxyLabel(RuntimeLabel proxiedLabel) {
        this.proxiedLabel = proxiedLabel;
    }

    public RuntimeLabel getProxiedLabel() {
        return proxiedLabel;
    }

    public void setProxiedLabel(RuntimeLabel proxiedLabel) {
        this.proxiedLabel = proxiedLabel;
    }

    @Override
    public <R, P> R accept(SecurityLabelVisitor<R, P> v, P extra) {
        return v.visitProxyLabel(this, extra);
    }

    @Override
    public Class<? extends RuntimeLabel> getSecurityClass() {
        // Takes the class of the wrapped label, so the proxy itself is invisible in comparisons.
        return proxiedLabel.getSecurityClass();
    }
}
