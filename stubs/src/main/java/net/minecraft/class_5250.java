// Stand-in for Minecraft's MutableText (Yarn: MutableText): a Text whose style and siblings can change.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

public final class class_5250 implements class_2561 {
    /** The language the host loads (key to English text), read by translatable texts. */
    public static final Map<String, String> LANGUAGE = new java.util.concurrent.ConcurrentHashMap<>();

    private final String content;
    private final boolean translatable;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String content, boolean translatable) {
        this.content = content;
        this.translatable = translatable;
    }

    @Override
    public String ownString() {
        return translatable ? LANGUAGE.getOrDefault(content, content) : content;
    }

    @Override
    public class_2583 method_10866() {
        return style;
    }

    @Override
    public List<class_2561> method_10855() {
        return siblings;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(content, translatable);
        copy.style = style;
        copy.siblings.addAll(siblings);
        return copy;
    }

    /** append(Text) */
    public class_5250 method_10852(class_2561 sibling) {
        siblings.add(sibling);
        return this;
    }

    /** formatted(Formatting) */
    public class_5250 method_27692(class_124 formatting) {
        style = style.method_27706(formatting);
        return this;
    }

    /** formatted(Formatting...) */
    public class_5250 method_27695(class_124... formattings) {
        Arrays.stream(formattings).forEach(this::method_27692);
        return this;
    }

    /** styled */
    public class_5250 method_27694(UnaryOperator<class_2583> styleUpdater) {
        style = styleUpdater.apply(style);
        return this;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5250 other && content.equals(other.content) && translatable == other.translatable
                && style.equals(other.style) && siblings.equals(other.siblings);
    }

    @Override
    public int hashCode() {
        // Unlike the game's, which hashes content, style and siblings, this leaves style and
        // translatable out of the hash; equal texts still hash alike.
        return content.hashCode() * 31 + siblings.hashCode();
    }

    @Override
    public String toString() {
        // Gives the plain string, unlike the game's, which prints the content, style and siblings.
        return getString();
    }
}
