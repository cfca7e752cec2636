/*
 * Drives MetaLattice end to end: emits a three-class lattice body, writes and compiles it into a
 * temporary folder, loads the result through a child class loader and checks its order. A second
 * test expects getSecurityLatticeInstance to fail and name the class it looked for, since the
 * first test compiles only into its own temporary folder.
 */
package snitch.labels;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import snitch.utils.graph.Node;

/**
 * Public, with public label classes, because the compiled lattice is loaded apart from this module.
 */
public class MetaLatticeTest {

    public static class Low extends SimpleLabel {}

    public static class High extends SimpleLabel {}

    public static class Side extends SimpleLabel {}

    @Test
    void writtenLatticeCompilesAndOrdersItsClasses(@TempDir Path dir) throws Exception {
        var meta = MetaLattice.getInstance();
        var body = String.join("\n",
                "var low = " + meta.emitInitNode("Low.class") + ";",
                "var high = " + meta.emitInitNode("High.class") + ";",
                "var side = " + meta.emitInitNode("Side.class") + ";",
                meta.emitAddNodeBetweenLo("low", "high") + ";",
                meta.emitAddNodeBetweenHi("low", "high") + ";",
                meta.emitAddNodeBetween("side") + ";");
        var source = dir.resolve(meta.getSimpleName() + ".java");
        Files.writeString(source, meta.writeOut(List.of(Low.class, High.class, Side.class), body));
        // The class path is pieced together from the locations holding the labels module, the
        // graph package and this test, so the source can resolve every type it names.
        var classPath = Stream.of(MetaLattice.class, Node.class, MetaLatticeTest.class)
                .map(c -> c.getProtectionDomain().getCodeSource().getLocation().getPath())
                .collect(Collectors.joining(File.pathSeparator));
        var compiled = ToolProvider.getSystemJavaCompiler()
                .run(null, null, null, "-cp", classPath, "-d", dir.toString(), source.toString());
        assertEquals(0, compiled);

        // The parent loader is MetaLattice's, so SecurityLattice seen by the loaded class is the
        // same type as here and the cast succeeds; try-with-resources closes the loader
        // afterwards.
        try (var loader = new URLClassLoader(new URL[] {dir.toUri().toURL()}, MetaLattice.class.getClassLoader())) {
            // getInstance is static, so invoke gets a null receiver.
            var lattice = (SecurityLattice) loader.loadClass(meta.getCanonicalName())
                    .getMethod("getInstance").invoke(null);
            assertTrue(lattice.isGreater(High.class, Low.class));
            assertTrue(lattice.isIncomparable(Side.class, High.class));
            assertEquals(Low.class, lattice.greatestLowerBound(Low.class, High.class));
        }
    }

    @Test
    void loadingWithoutCompiledLatticeNamesIt() {
        var error = assertThrows(RuntimeException.class, MetaLattice::getSecurityLatticeInstance);
        assertTrue(error.getMessage().contains("snitch.labels.EnactedLattice"));
    }
}
