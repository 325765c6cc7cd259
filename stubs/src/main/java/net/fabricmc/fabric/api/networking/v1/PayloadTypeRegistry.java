// Stand-in for Fabric API's PayloadTypeRegistry: the codec of each payload id.
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2540;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public interface PayloadTypeRegistry<B extends class_2540> {
    static PayloadTypeRegistry<class_9129> playS2C() {
        return PayloadTypes.PLAY_S2C;
    }

    <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec);

    /** The type registered for this id, or null. */
    <T extends class_8710> class_8710.class_9155<? super B, T> get(class_8710.class_9154<T> id);
}

/** The registry behind playS2C. */
final class PayloadTypes<B extends class_2540> implements PayloadTypeRegistry<B> {
    static final PayloadTypes<class_9129> PLAY_S2C = new PayloadTypes<>();

    private final Map<class_8710.class_9154<?>, class_8710.class_9155<? super B, ?>> types = new HashMap<>();

    @Override
    public <T extends class_8710> class_8710.class_9155<? super B, T> register(class_8710.class_9154<T> id, class_9139<? super B, T> codec) {
        class_8710.class_9155<? super B, T> type = new class_8710.class_9155<>(id, codec);
        // A second registration of the same id silently replaces the first here, unlike Fabric
        // API, which throws IllegalArgumentException for an id already registered.
        types.put(id, type);
        return type;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends class_8710> class_8710.class_9155<? super B, T> get(class_8710.class_9154<T> id) {
        return (class_8710.class_9155<? super B, T>) types.get(id);
    }
}
