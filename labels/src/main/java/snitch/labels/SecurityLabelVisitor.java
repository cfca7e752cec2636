/*
 * Double-dispatch callbacks, one per label kind, each taking a caller-chosen extra argument and
 * returning R.
 */
package snitch.labels;

public interface SecurityLabelVisitor<R, P> {

    R visitLabel(RuntimeLabel label, P extra);

    R visitDependentLabel(DependentLabel dependentLabel, P extra);

    R visitArrayLabel(ArrayLabel arrayLabel, P extra);

    R visitProxyLabel(ProxyLabel proxyLabel, P extra);

}
