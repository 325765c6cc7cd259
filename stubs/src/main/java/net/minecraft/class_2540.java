// Stand-in for Minecraft's PacketByteBuf (Yarn: PacketByteBuf): a byte buffer that payloads write and read.
package net.minecraft;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;

public class class_2540 {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(bytes);
    private DataInputStream in;

    /** Makes the written bytes readable, as when the packet reaches the other side. */
    public class_2540 flip() {
        in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        return this;
    }

    /** writeNbt */
    public class_2540 method_10794(class_2520 nbt) {
        try {
            out.writeBoolean(nbt != null);
            if (nbt != null) {
                class_2507.write((class_2487) nbt, out);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    /** readNbt: null when null was written. */
    public class_2487 method_10798() {
        try {
            return in.readBoolean() ? class_2507.read(in) : null;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
