// Stand-in for Minecraft's PassiveEntity (Yarn: PassiveEntity): a breeding age, below zero while a baby.
package net.minecraft;

public class class_1296 extends class_1308 {
    private int breedingAge;

    public class_1296(class_1299<? extends class_1296> type, class_1937 world) {
        super(type, world);
    }

    /** getBreedingAge */
    public int method_5618() {
        return breedingAge;
    }

    /** setBreedingAge */
    public void method_5614(int age) {
        breedingAge = age;
    }

    /** isBaby */
    public boolean method_6109() {
        return breedingAge < 0;
    }
}
