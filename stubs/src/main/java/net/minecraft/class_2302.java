// Stand-in for Minecraft's CropBlock (Yarn: CropBlock): a crop with one state for each age.
package net.minecraft;

public class class_2302 extends class_2248 {
    private final class_2680[] states;

    public class_2302(String id, int maxAge) {
        super(id, false, false);
        states = new class_2680[maxAge + 1];
        for (int age = 0; age <= maxAge; age++) {
            states[age] = new class_2680(this, age);
        }
    }

    @Override
    public class_2680 method_9564() {
        return states[0];
    }

    /** getMaxAge */
    public int method_9827() {
        return states.length - 1;
    }

    /** getAge */
    public int method_9829(class_2680 state) {
        return state.age;
    }

    /** withAge */
    public class_2680 method_9828(int age) {
        return states[Math.max(0, Math.min(method_9827(), age))];
    }

    /** isMature */
    public boolean method_9825(class_2680 state) {
        return state.age >= method_9827();
    }
}
