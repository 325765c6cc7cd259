// Stand-in for Minecraft's StructureTemplate (Yarn: StructureTemplate): a size and blocks read from structure NBT.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3499 {
    private record Block(class_2338 pos, class_2680 state) {
    }

    private final class_2382 size;
    private final List<Block> blocks = new ArrayList<>();

    /** Reads the game's structure format: size, palette of block names, blocks with pos and palette index. */
    public class_3499(class_2487 nbt) {
        class_2499 sizeList = nbt.method_68569("size");
        size = new class_2382(sizeList.method_68079(0, 0), sizeList.method_68079(1, 0), sizeList.method_68079(2, 0));
        List<class_2680> palette = new ArrayList<>();
        for (int i = 0; i < nbt.method_68569("palette").size(); i++) {
            class_2487 entry = nbt.method_68569("palette").method_10602(i).orElseThrow();
            class_2248 block = class_7923.field_41175.method_63535(class_2960.method_60654(entry.method_68564("Name", "minecraft:air")));
            palette.add((block == null ? class_2246.field_10124 : block).method_9564());
        }
        class_2499 blockList = nbt.method_68569("blocks");
        for (int i = 0; i < blockList.size(); i++) {
            class_2487 entry = blockList.method_10602(i).orElseThrow();
            class_2499 pos = entry.method_68569("pos");
            blocks.add(new Block(new class_2338(pos.method_68079(0, 0), pos.method_68079(1, 0), pos.method_68079(2, 0)),
                    palette.get(entry.method_68083("state", 0))));
        }
    }

    /** getSize */
    public class_2382 method_15160() {
        return size;
    }

    /** place: sets each block at its offset from pos. */
    public boolean method_15172(class_5425 world, class_2338 pos, class_2338 pivot, class_3492 placement, class_5819 random, int flags) {
        for (Block block : blocks) {
            ((class_3218) world).method_8652(pos.method_10069(block.pos().method_10263(), block.pos().method_10264(), block.pos().method_10260()), block.state(), flags);
        }
        return true;
    }
}
