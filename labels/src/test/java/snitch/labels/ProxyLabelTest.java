/*
 * Checks that retargeting a proxy reaches a proxy wrapping it and an array label using it as base,
 * both of which then report Top.
 */
package snitch.labels;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import snitch.labels.standard.Bottom;
import snitch.labels.standard.Top;

class ProxyLabelTest {

    @Test
    void relabellingIsSeenByEveryHolder() {
        var proxy = new ProxyLabel(Bottom.getInstance());
        var outer = new ProxyLabel(proxy);
        var array = new ArrayLabel(proxy, new RuntimeLabel[] {Bottom.getInstance()}, new int[] {2});
        proxy.setProxiedLabel(Top.getInstance());
        assertEquals(Top.class, outer.getSecurityClass());
        assertEquals(Top.class, array.getSecurityClass());
    }
}
