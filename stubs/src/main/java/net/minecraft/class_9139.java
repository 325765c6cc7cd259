// Stand-in for Minecraft's PacketCodec (Yarn: PacketCodec): encodes a value to a buffer and decodes it back.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface class_9139<B, V> {
    /** decode */
    V method_56422(B buf);

    /** encode */
    void method_56425(B buf, V value);

    /** of(value-first encoder, decoder) */
    static <B, V> class_9139<B, V> method_56438(BiConsumer<V, B> encoder, Function<B, V> decoder) {
        return new class_9139<>() {
            @Override
            public V method_56422(B buf) {
                return decoder.apply(buf);
            }

            @Override
            public void method_56425(B buf, V value) {
                encoder.accept(value, buf);
            }
        };
    }
}
