// Stand-in for Minecraft's NbtIo (Yarn: NbtIo): binary NBT, plain or gzip, as the game's files and packets hold it.
package net.minecraft;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

public final class class_2507 {
    private class_2507() {
    }

    public static class_2487 readCompressed(InputStream in) throws IOException {
        return read(new DataInputStream(new GZIPInputStream(in)));
    }

    /** A named root compound: type, name, body. */
    public static class_2487 read(DataInput in) throws IOException {
        byte type = in.readByte();
        if (type != 10) {
            throw new IOException("Root tag must be a compound, was " + type);
        }
        in.readUTF();
        return (class_2487) readBody(type, in);
    }

    public static void write(class_2487 nbt, DataOutput out) throws IOException {
        out.writeByte(10);
        out.writeUTF("");
        writeBody(nbt, out);
    }

    /**
     * Recurses with no depth or size limit; the game tracks both and stops past 512 nested levels.
     */
    private static class_2520 readBody(byte type, DataInput in) throws IOException {
        switch (type) {
            case 1: return new class_2514(type, in.readByte());
            case 2: return new class_2514(type, in.readShort());
            case 3: return new class_2514(type, in.readInt());
            case 4: return new class_2514(type, in.readLong());
            case 5: return new class_2514(type, in.readFloat());
            case 6: return new class_2514(type, in.readDouble());
            case 8: return new class_2519(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int size = in.readInt();
                class_2499 list = new class_2499();
                for (int i = 0; i < size; i++) {
                    list.add(readBody(elementType, in));
                }
                return list;
            }
            case 10: {
                class_2487 compound = new class_2487();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    compound.method_10566(key, readBody(t, in));
                }
                return compound;
            }
            // Byte, int and long arrays (types 7, 11 and 12) end here with an IOException, while
            // the game's reader decodes them.
            default: throw new IOException("Unsupported NBT tag type " + type);
        }
    }

    private static void writeBody(class_2520 value, DataOutput out) throws IOException {
        if (value instanceof class_2514 n) {
            switch (n.type()) {
                case 1 -> out.writeByte(n.value().byteValue());
                case 2 -> out.writeShort(n.value().shortValue());
                case 3 -> out.writeInt(n.value().intValue());
                case 4 -> out.writeLong(n.value().longValue());
                case 5 -> out.writeFloat(n.value().floatValue());
                default -> out.writeDouble(n.value().doubleValue());
            }
        } else if (value instanceof class_2519 s) {
            out.writeUTF(s.value());
        } else if (value instanceof class_2499 list) {
            out.writeByte(list.isEmpty() ? 0 : list.get(0).method_10711());
            out.writeInt(list.size());
            for (class_2520 element : list) {
                writeBody(element, out);
            }
        } else if (value instanceof class_2487 compound) {
            for (String key : compound.method_10541()) {
                class_2520 element = compound.method_10580(key);
                out.writeByte(element.method_10711());
                out.writeUTF(key);
                writeBody(element, out);
            }
            out.writeByte(0);
        }
    }
}
