// Stand-in for Minecraft's Holder and Holder.Reference (host, not served).
package net.minecraft;

@FunctionalInterface
public interface class_6880<T> {
    T comp_349();

    /** is */
    default boolean method_55838(class_6880<T> other) {
        return comp_349() == other.comp_349();
    }

    /** direct */
    static <T> class_6880<T> method_40223(T value) {
        return () -> value;
    }

    /** A registered holder. */
    final class class_6883<T> implements class_6880<T> {
        private final T value;

        class_6883(T value) {
            this.value = value;
        }

        @Override
        public T comp_349() {
            return value;
        }
    }
}
