// Stand-in for Minecraft's LootContext (Yarn: LootContext): the random and the parameters a loot roll sees.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_47 {
    private final class_5819 random;
    private final Map<class_169<?>, Object> parameters = new HashMap<>();

    public class_47(class_5819 random) {
        this.random = random;
    }

    /**
     * The game fixes parameters in a builder; here they can be added after construction.
     */
    public <T> class_47 with(class_169<T> parameter, T value) {
        parameters.put(parameter, value);
        return this;
    }

    /** getRandom */
    public class_5819 method_294() {
        return random;
    }

    /** hasParameter */
    public boolean method_300(class_169<?> parameter) {
        return parameters.containsKey(parameter);
    }

    /** getOrThrow */
    @SuppressWarnings("unchecked")
    public <T> T method_65013(class_169<T> parameter) {
        T value = (T) parameters.get(parameter);
        if (value == null) {
            throw new java.util.NoSuchElementException(parameter.id().toString());
        }
        return value;
    }
}
