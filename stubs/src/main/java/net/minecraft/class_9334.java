// Stand-in for Minecraft's DataComponentTypes (Yarn: DataComponentTypes): the components RuneDelta uses.
package net.minecraft;

/**
 * Unlike the real types, these are not registered and have no codecs, so each is a plain named
 * object compared by identity.
 */
public final class class_9334 {
    /** CUSTOM_DATA */
    public static final class_9331<class_9279> field_49628 = new class_9331<>("custom_data");
    /** MAX_STACK_SIZE */
    public static final class_9331<Integer> field_50071 = new class_9331<>("max_stack_size");
    /** MAX_DAMAGE */
    public static final class_9331<Integer> field_50072 = new class_9331<>("max_damage");
    /** DAMAGE */
    public static final class_9331<Integer> field_49629 = new class_9331<>("damage");
    /** CUSTOM_NAME */
    public static final class_9331<class_2561> field_49631 = new class_9331<>("custom_name");
    /** WRITABLE_BOOK_CONTENT */
    public static final class_9331<class_9301> field_49653 = new class_9331<>("writable_book_content");
    /** WRITTEN_BOOK_CONTENT */
    public static final class_9331<class_9302> field_49606 = new class_9331<>("written_book_content");
    /** POTION_CONTENTS */
    public static final class_9331<class_1844> field_49651 = new class_9331<>("potion_contents");
    /** ENCHANTMENTS */
    public static final class_9331<class_9304> field_49633 = new class_9331<>("enchantments");
    /** ENCHANTMENT_GLINT_OVERRIDE */
    public static final class_9331<Boolean> field_49641 = new class_9331<>("enchantment_glint_override");

    private class_9334() {
    }
}
