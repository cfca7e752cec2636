package snitch.labels;

/**
 * Represents a multidimensional array of {@link RuntimeLabel runtime labels}.
 *
 */
public class ArrayLabel implements RuntimeLabel {

    /**
     * The base given at construction, kept across copies so lazily built elements always use it.
     */
    private final RuntimeLabel originalBase;

    /**
     * Base of this view only; a copy may replace it, and it decides the security class.
     */
    private final RuntimeLabel base;
    /**
     * Index of the first dimension this label covers in sizes and sizeLabels; a sub-array shares
     * both arrays with offset one higher.
     */
    private final int offset;
    private final int[] sizes;
    private final RuntimeLabel[] sizeLabels;

    // the labels must be generated lazily
    private final RuntimeLabel[] content;

    /**
     * Create an {@link RuntimeLabel array label} having as base {@code base}, two array associating each
     * index of the array with a {@link RuntimeLabel label} ({@code sizeLabels}) and a size ({@code sizes}).
     * A nd-array should have these two parameters, {@code size.length == sizeLabels.length}, and the typical
     * Java bound checking on sizes.
     * <p>
     * This implementation relies on lazy evaluation of array labels. Some labels might be just annotations without
     * corresponding runtime arrays, and thus it might be useless to instantiate spurious labels.
     * The caller is guaranteed that when the {@link #getLabelAt} and {@link #setLabelAt} accessors are called, then
     * a non-lazy version using arrays would perform in the same way. Thus, when you try to access an element, a
     * label is lazily generates; if it is already allocated, then no additional allocation will be performed.
     *
     * @param base        base label containing the label for the unallocated portion of the array;
     * @param sizeLabels  array of {@link RuntimeLabel label} nodes, one for each dimension of the array, annotating
     *                    the size;
     * @param sizes       size of every dimension of the array.
     */
    public ArrayLabel(RuntimeLabel base, RuntimeLabel[] sizeLabels, int [] sizes) {
        this(base, sizeLabels, sizes, 0);
    }

    private ArrayLabel(RuntimeLabel base, RuntimeLabel[] sizeLabels, int [] sizes, int offset) {
        assert !(base instanceof ArrayLabel);
        if (sizes.length != sizeLabels.length) {
            throw new IllegalArgumentException();
        }
        this.originalBase = base;
        this.base = base;
        this.offset = offset;
        this.sizes = sizes;
        this.sizeLabels = sizeLabels;
        assert isArray();
        // One slot per element of the outermost remaining dimension; for sizes {3,4} at offset 0
        // this makes 3 empty slots.
        this.content = new RuntimeLabel[sizes[offset]];
    }

    /**
     * Shares the content array with toCopy, so a later setLabelAt on either is seen by both.
     */
    public ArrayLabel(RuntimeLabel base, ArrayLabel toCopy) {
        assert !(base instanceof ArrayLabel);
        this.originalBase = toCopy.originalBase;
        this.base = base;
        this.offset = toCopy.offset;
        this.sizes = toCopy.sizes;
        this.sizeLabels = toCopy.sizeLabels;
        this.content = toCopy.content;
    }

    public RuntimeLabel getContainerLabel() {
        return base;
    }

    public RuntimeLabel getLengthLabel() {
        return sizeLabels[offset];
    }

    public int getNumberOfDimensions() {
        // For sizes {3,4}, offset 0 gives 2 dimensions and offset 1 gives 1.
        return sizes.length - offset;
    }

    public boolean isArray() {
        return getNumberOfDimensions() > 0;
    }

    public RuntimeLabel getLabelAt(int i) {
        // no bound check needed, if the bound is not respected an exception is thrown by Java itself
        if (content[i] == null) {
            // Going through setLabelAt applies the same dimension check as an explicit store.
            setLabelAt(i, initializeContentLabel());
        }
        return content[i];
    }

    private RuntimeLabel initializeContentLabel() {
        // The last dimension holds plain elements, so they get the original base rather than a
        // nested array label.
        if (getNumberOfDimensions() <= 1) {
            return originalBase;
        } else {
            // TODO should check for identity and resort to base instead
            return new ArrayLabel(originalBase, sizeLabels, sizes, offset + 1);
        }
    }

    /**
     * Stores the label after unwrapping proxies; the label must have exactly one dimension fewer
     * than this array, else MismatchingDimensionsError.
     */
    public void setLabelAt(int i, RuntimeLabel label) {
        // TODO remove indirection
        content[i] = label.accept(new SecurityLabelVisitor<RuntimeLabel, ArrayLabel>() {
            @Override
            public RuntimeLabel visitLabel(RuntimeLabel simpleLabel, ArrayLabel container) {
                return verifyNonArrayLabelInvariant(container, simpleLabel);
            }

            @Override
            public RuntimeLabel visitDependentLabel(DependentLabel dependentLabel, ArrayLabel container) {
                return verifyNonArrayLabelInvariant(container, dependentLabel);
            }

            @Override
            public RuntimeLabel visitArrayLabel(ArrayLabel arrayLabel, ArrayLabel container) {
                return verifyArrayLabelInvariant(container, arrayLabel);
            }

            @Override
            public RuntimeLabel visitProxyLabel(ProxyLabel proxyLabel, ArrayLabel extra) {
                // Proxies are followed down to the wrapped label, so the dimension check applies
                // to what they hold.
                return proxyLabel.getProxiedLabel().accept(this, extra);
            }
        }, this);
    }

    /**
     * A non-array element can only go into a one-dimensional array.
     */
    private static RuntimeLabel verifyNonArrayLabelInvariant(ArrayLabel container, RuntimeLabel element) {
        if (container.getNumberOfDimensions() != 1) {
            throw new MismatchingDimensionsError();
        }
        return element;
    }

    private static RuntimeLabel verifyArrayLabelInvariant(ArrayLabel container, ArrayLabel element) {
        var containerDimensions = container.getNumberOfDimensions();
        var elementDimensions = element.getNumberOfDimensions();
        // For a 3-dimensional container, only a 2-dimensional element is accepted.
        if (containerDimensions - elementDimensions != 1) {
            throw new MismatchingDimensionsError(containerDimensions, elementDimensions);
        }
        return element;
    }

    @Override
    public <R, P> R accept(SecurityLabelVisitor<R,P> v, P extra) {
        return v.visitArrayLabel(this, extra);
    }

    @Override
    public Class<? extends RuntimeLabel> getSecurityClass() {
        return base.getSecurityClass();
    }
}
