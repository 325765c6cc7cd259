// Stand-in for Minecraft's EntityNavigation (Yarn: EntityNavigation): remembers where the mob was told to go.
package net.minecraft;

public class class_1408 {
    private class_243 goal;

    /** startMovingTo(entity, speed) */
    public boolean method_6335(class_1297 entity, double speed) {
        goal = entity.method_73189();
        return true;
    }

    /** startMovingTo(x, y, z, speed) */
    public boolean method_6337(double x, double y, double z, double speed) {
        goal = new class_243(x, y, z);
        return true;
    }

    public class_243 goal() {
        return goal;
    }
}
