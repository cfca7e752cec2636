/*
 * Builds lattice source from MetaLattice's emitted statements, compiles it with the system Java
 * compiler into the folder this class was loaded from, then queries the compiled lattice and
 * labels a 2-by-3 array. Compiling must come before getSecurityLatticeInstance, which needs the
 * compiled class on the class path.
 */
package snitch.example;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.tools.ToolProvider;

import snitch.labels.ArrayLabel;
import snitch.labels.MetaLattice;
import snitch.labels.RuntimeLabel;
import snitch.labels.SimpleLabel;
import snitch.labels.standard.Bottom;

/**
 * Plays the checker's part: writes a lattice with MetaLattice, compiles it onto this program's own
 * class path, loads it, and labels an array.
 */
public class LatticeExample {

    public static class Secret extends SimpleLabel {}

    public static class Private extends SimpleLabel {}

    public static class TopSecret extends SimpleLabel {}

    public static void main(String[] args) throws Exception {
        // Secret and Private are incomparable; TopSecret is above Secret.
        var meta = MetaLattice.getInstance();
        // Emitted fragments carry no semicolon, so one is added to each; the names given to the
        // emitAddNodeBetween calls must match the variables declared just above, since those calls
        // refer to them by name only.
        var body = String.join("\n",
                "var secret = " + meta.emitInitNode("Secret.class") + ";",
                "var priv = " + meta.emitInitNode("Private.class") + ";",
                "var topSecret = " + meta.emitInitNode("TopSecret.class") + ";",
                meta.emitAddNodeBetween("secret") + ";",
                meta.emitAddNodeBetween("priv") + ";",
                meta.emitAddNodeBetweenHi("secret", "topSecret") + ";");
        var source = Files.createTempDirectory("lattice").resolve(meta.getSimpleName() + ".java");
        Files.writeString(source, meta.writeOut(List.of(Secret.class, Private.class, TopSecret.class), body));
        // This program's classes folder is on the class path from the start, so the loader finds the class there.
        var classes = Path.of(LatticeExample.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        // Passing this program's class path lets the source resolve snitch.labels and these nested
        // classes; run returns 0 on success, and with null streams javac reports its errors to
        // System.err.
        var compiled = ToolProvider.getSystemJavaCompiler().run(null, null, null,
                "-cp", System.getProperty("java.class.path"), "-d", classes.toString(), source.toString());
        if (compiled != 0) {
            throw new IllegalStateException("Could not compile " + source);
        }

        var lattice = MetaLattice.getSecurityLatticeInstance();
        System.out.println("TopSecret > Secret: " + lattice.isGreater(TopSecret.class, Secret.class));
        System.out.println("Secret < TopSecret: " + lattice.isLower(Secret.class, TopSecret.class));
        System.out.println("Secret incomparable to Private: " + lattice.isIncomparable(Secret.class, Private.class));
        // Secret and Private have no common upper bound below the top, so the join prints the top
        // class; TopSecret and Private likewise meet only at the bottom.
        System.out.println("join(Secret, Private) = " + lattice.leastUpperBound(Secret.class, Private.class).getSimpleName());
        System.out.println("meet(TopSecret, Private) = " + lattice.greatestLowerBound(TopSecret.class, Private.class).getSimpleName());

        var array = new ArrayLabel(new Secret(), new RuntimeLabel[] {Bottom.getInstance(), Bottom.getInstance()}, new int[] {2, 3});
        // Row 1 is itself a one-dimensional ArrayLabel, hence the cast; index 2 is the last of its
        // three elements, which ArrayLabelTest shows is the base label, so it prints Secret.
        var element = ((ArrayLabel) array.getLabelAt(1)).getLabelAt(2);
        var copy = new ArrayLabel(new TopSecret(), array);
        System.out.println("array: " + array.getSecurityClass().getSimpleName());
        System.out.println("array[1][2]: " + element.getSecurityClass().getSimpleName());
        System.out.println("copy with base TopSecret: " + copy.getSecurityClass().getSimpleName());
    }
}
