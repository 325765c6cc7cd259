// Stand-in for Minecraft's Text (Yarn: Text): content, style and siblings; getString joins them.
package net.minecraft;

import java.util.List;

public interface class_2561 extends class_5348 {
    /** literal */
    static class_5250 method_43470(String content) {
        return new class_5250(content, false);
    }

    /** translatable: the key, shown through the language the host loaded, else as it is. */
    static class_5250 method_43471(String key) {
        return new class_5250(key, true);
    }

    /** empty */
    static class_5250 method_43473() {
        return new class_5250("", false);
    }

    /** getStyle */
    class_2583 method_10866();

    /** getSiblings */
    List<class_2561> method_10855();

    /** copy */
    class_5250 method_27661();

    /** The text alone, without siblings. */
    String ownString();

    /** getString: own text, then each sibling's. */
    @Override
    default String getString() {
        StringBuilder out = new StringBuilder(ownString());
        for (class_2561 sibling : method_10855()) {
            out.append(sibling.getString());
        }
        return out.toString();
    }
}
