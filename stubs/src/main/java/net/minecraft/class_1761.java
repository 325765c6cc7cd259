// Stand-in for Minecraft's ItemGroup (Yarn: ItemGroup): a creative tab with a name, an icon and its entries.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

public class class_1761 {
    private final class_2561 displayName;
    private final Supplier<class_1799> icon;
    private final class_7914 entryCollector;
    private final List<class_1799> displayStacks = new ArrayList<>();

    public class_1761(class_2561 displayName, Supplier<class_1799> icon, class_7914 entryCollector) {
        this.displayName = displayName;
        this.icon = icon;
        this.entryCollector = entryCollector;
    }

    /** getDisplayName */
    public class_2561 method_7737() {
        return displayName;
    }

    /** getIcon */
    public class_1799 method_7747() {
        // The supplier runs on every call here, while the game keeps the first icon it gets.
        return icon.get();
    }

    /** updateEntries: the entry collector fills the tab afresh. */
    public void method_47306(class_8128 context) {
        displayStacks.clear();
        // The game's entries throw on a stack whose count is not one or on the same stack added
        // twice, and also fill a search-tab list; this stub adds whatever it is given.
        entryCollector.method_47356(context, displayStacks::add);
    }

    /** getDisplayStacks */
    public Collection<class_1799> method_47313() {
        return displayStacks;
    }

    /** Stand-in for ItemGroup.Entries. */
    public interface class_7704 {
        /** add(stack) */
        void method_45420(class_1799 stack);

        /** add(item) */
        default void method_45421(class_1935 item) {
            method_45420(new class_1799(item));
        }
    }

    /** Stand-in for ItemGroup.DisplayContext. */
    public interface class_8128 {
    }

    /** Stand-in for ItemGroup.EntryCollector. */
    public interface class_7914 {
        /** accept */
        void method_47356(class_8128 context, class_7704 entries);
    }

    /** Stand-in for ItemGroup.Builder. */
    public static class class_7913 {
        private class_2561 displayName = class_2561.method_43473();
        private Supplier<class_1799> icon = () -> class_1799.field_8037;
        private class_7914 entries = (context, collector) -> {
        };

        /** icon */
        public class_7913 method_47320(Supplier<class_1799> icon) {
            this.icon = icon;
            return this;
        }

        /** displayName */
        public class_7913 method_47321(class_2561 name) {
            this.displayName = name;
            return this;
        }

        /** entries */
        public class_7913 method_47317(class_7914 entries) {
            this.entries = entries;
            return this;
        }

        /** build */
        public class_1761 method_47324() {
            return new class_1761(displayName, icon, entries);
        }
    }
}
