// Stand-in for Minecraft's CustomPayload (Yarn: CustomPayload), its Id and its Type.
package net.minecraft;

public interface class_8710 {
    /** getId */
    class_9154<? extends class_8710> method_56479();

    /** Stand-in for CustomPayload.Id. */
    record class_9154<T extends class_8710>(class_2960 id) {
    }

    /** Stand-in for CustomPayload.Type: an id with the codec its payloads go through. */
    record class_9155<B, T extends class_8710>(class_9154<T> id, class_9139<B, T> codec) {
    }
}
