/*
 * Maps one untyped input to an untyped output, as implementations define.
 */
package arch;

public interface Mapper {
    Object map(Object input);
}
