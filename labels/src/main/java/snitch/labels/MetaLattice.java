/*
 * Generates Java source for a concrete subclass of SecurityLattice, and loads that subclass by
 * name at run time. A single instance is built when the class loads. It reflects the members of
 * SecurityLattice and Lattice it needs, so the emitted text uses their real names. The emit
 * methods return call snippets for the body of the init method, and writeOut wraps such a body
 * into a complete singleton class. getSecurityLatticeInstance needs a class with the generated
 * name and a static getInstance method to be reachable from this class's loader.
 */
package snitch.labels;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Parameter;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import snitch.utils.graph.Lattice;
import snitch.utils.graph.Node;

public final class MetaLattice {

    private static final String NOT_FOUND_MSG = "Could not find the lattice <%s>. Is it on the classpath?";

    private static final Package $PACKAGE;

    /**
     * The name of the wrapped lattice
     */
    private static final String $CLASS;

    /**
     * The class to be wrapped.
     */
    private static final Class<SecurityLattice> $SUPER;

    private static final String $INSTANCE_FIELD = "instance";

    private static final String $INSTANCE_GETTER = "getInstance";

    private static final MetaLattice instance;

    static {
        // These three must be set before the instance below is built, since the constructor reads
        // $SUPER; building it first would see a null.
        $PACKAGE = MetaLattice.class.getPackage();
        $CLASS = "EnactedLattice";
        $SUPER = SecurityLattice.class;
        instance = new MetaLattice();
    }

    public static MetaLattice getInstance() {
        return instance;
    }

    public static SecurityLattice getSecurityLatticeInstance() {
        try {
            // Loads the class by the same package and simple name that writeOut emits, then calls
            // its static getInstance, hence the null receiver. A missing class gives a
            // RuntimeException naming it; other reflective failures give an Error.
            return (SecurityLattice) MetaLattice.class.getClassLoader()
                    .loadClass($PACKAGE.getName() + "." + $CLASS)
                    .getDeclaredMethod($INSTANCE_GETTER)
                    .invoke(null);
        } catch (IllegalAccessException | NoSuchMethodException | InvocationTargetException e) {
            throw new Error(e);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(NOT_FOUND_MSG.formatted($PACKAGE.getName() + "." + $CLASS));
        }
    }

    /**
     * Types that every generated file imports: SecurityLattice plus the non-java.lang parameter
     * and return types of the reflected methods.
     */
    private final Set<Class<?>> $imports;

    private final Field lattice;

    private final Method initLattice;

    private final Method initNode;

    private final Method nodeOf;

    private final Method addBetween;

    private MetaLattice() {
        try {
            this.$imports = new HashSet<>();
            this.$imports.add($SUPER);
            // The field's name is reused as the receiver in emitted addNodeBetween calls, so the
            // generated code reads this inherited field.
            this.lattice = $SUPER.getDeclaredField("lattice");
            this.initLattice = $SUPER.getDeclaredMethod("initLattice", Node.class, Node.class);
            loadMethodImports(initLattice);
            this.initNode = $SUPER.getDeclaredMethod("initNode", Class.class);
            loadMethodImports(initNode);
            this.nodeOf = $SUPER.getDeclaredMethod("nodeOf", Class.class);
            loadMethodImports(nodeOf);
            this.addBetween = Lattice.class.getDeclaredMethod("addNodeBetween", Node.class, Node.class, Node.class);
            loadMethodImports(addBetween);
        } catch (NoSuchFieldException | NoSuchMethodException e) {
            // the reflected members must match SecurityLattice and Lattice; update this file together with them
            throw new Error(e);
        }
    }

    private boolean needImport(Class<?> c) {
        // Primitives and java.lang types need no import; a type from any other package does.
        return !c.isPrimitive() && !c.getPackageName().equals(String.class.getPackageName());
    }

    private void loadMethodImports(Method m) {
        for (var p : m.getParameters()) {
            if (needImport(p.getType())) {
                $imports.add(p.getType());
            }
        }
        if (needImport(m.getReturnType())) {
            $imports.add(m.getReturnType());
        }
    }

    public Package get$package() {
        return $PACKAGE;
    }

    public String getSimpleName() { return $CLASS; }

    public String getCanonicalName() {
        return get$package().getName() + "." + $CLASS;
    }

    /**
     * Reflected parameter names are real only when SecurityLattice is compiled with parameter
     * names kept; otherwise they read arg0 and arg1. writeOut declares the parameters with these
     * same names, so emitted references match either way.
     */
    public String getInitBotVar() {
        return initLattice.getParameters()[0].getName();
    }

    public String getInitTopVar() {
        return initLattice.getParameters()[1].getName();
    }

    public String emitInitNode(String clazz) {
        return initNode.getName() + "(" + clazz + ")";
    }

    public String emitNodeOf(String clazz) {
        return nodeOf.getName() + "(" + clazz + ")";
    }

    /**
     * Places a node between the init method's bottom and top; with names bot and top,
     * emitAddNodeBetween("x") gives lattice.addNodeBetween(bot,x,top).
     */
    public String emitAddNodeBetween(String var) {
        return emitAddNodeBetween(getInitBotVar(), var, getInitTopVar());
    }

    public String emitAddNodeBetweenLo(String var, String varHi) {
        return emitAddNodeBetween(getInitBotVar(), var, varHi);
    }

    public String emitAddNodeBetweenHi(String varLo, String var) {
        return emitAddNodeBetween(varLo, var, getInitTopVar());
    }

    public String emitAddNodeBetween(String varLo, String var, String varHi) {
        return lattice.getName() + "." + addBetween.getName() + "(" + varLo + "," + var + "," + varHi + ")";
    }

    public String writeOut(List<Class<?>> extraImports, String initBody) {
        var sb = new StringBuilder();
        // package
        sb.append("package ").append($PACKAGE.getName()).append(";\n")
                .append("\n");
        // mandatory imports
        for (var $import : $imports) {
            sb.append("import ").append($import.getCanonicalName()).append(";\n");
        }
        // extra imports
        sb.append("\n").append("// EXTRA IMPORTS\n");
        for (var $import : extraImports) {
            // Skips extras already imported as mandatory, so no import line is written twice from
            // both lists.
            if (!$imports.contains($import)) {
                sb.append("import ").append($import.getCanonicalName()).append(";\n");
            }
        }
        sb.append('\n');
        // class
        sb.append("public class ").append($CLASS).append(" extends ").append($SUPER.getSimpleName()).append(" {\n");
        // singleton
        sb.append("private static final ").append($CLASS).append(" ").append($INSTANCE_FIELD).append("= new ").append($CLASS).append("();\n")
                .append("public static ").append($CLASS).append(" ").append($INSTANCE_GETTER).append("() {\n")
                .append("return ").append($INSTANCE_FIELD).append(";\n")
                .append("}");
        // init method
        sb.append("protected ").append(initLattice.getReturnType().getSimpleName()).append(' ').append(initLattice.getName()).append('(');
        for(var p : initLattice.getParameters()){
            sb.append(p.getType().getSimpleName()).append(' ').append(p.getName()).append(", ");
        }
        // Drops the trailing comma and space left by the loop, so "(Node bot, Node top, " becomes
        // "(Node bot, Node top"; this needs initLattice to have at least one parameter.
        sb.deleteCharAt(sb.length()-1).deleteCharAt(sb.length()-1)
                .append(") {\n").append(initBody).append("\n")
                .append("}\n\n");
        // end class
        sb.append("}\n");
        return sb.toString();
    }


}
