// Stand-in for Minecraft's ClientPlayerEntity (Yarn: ClientPlayerEntity): the client's view of the local player, mirroring the joined server player.
package net.minecraft;

public class class_746 extends class_1657 {
    /**
     * Unlike the real client player, which keeps its own state synced over the network, this stub
     * reads every value from the wrapped server player.
     */
    private final class_1657 mirrored;

    public class_746(class_1657 mirrored) {
        super(mirrored.method_37908(), mirrored.method_7334());
        this.mirrored = mirrored;
    }

    @Override
    public class_1661 method_31548() {
        return mirrored.method_31548();
    }

    @Override
    public class_1730 method_7274() {
        return mirrored.method_7274();
    }

    @Override
    public class_1656 method_31549() {
        return mirrored.method_31549();
    }

    @Override
    public class_1799 method_6118(class_1304 slot) {
        return mirrored.method_6118(slot);
    }

    @Override
    public class_1937 method_37908() {
        return mirrored.method_37908();
    }

    @Override
    public double method_23317() {
        return mirrored.method_23317();
    }

    @Override
    public double method_23318() {
        return mirrored.method_23318();
    }

    @Override
    public double method_23321() {
        return mirrored.method_23321();
    }

    @Override
    public boolean method_5715() {
        return mirrored.method_5715();
    }

    @Override
    public boolean method_24828() {
        return mirrored.method_24828();
    }

    @Override
    public boolean method_5765() {
        return mirrored.method_5765();
    }

    /** sendMessage: shown in the same chat as the server's messages. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        // The real client player adds the message to its own chat screen, but this stub passes it
        // to the server player.
        mirrored.method_7353(message, overlay);
    }
}
