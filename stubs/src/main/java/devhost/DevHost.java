// The dev host: does for RuneDelta what Minecraft and Fabric Loader do, on the stand-in server, one action a line.
package devhost;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2170;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_634;
import net.minecraft.class_746;
import net.minecraft.class_5250;
import net.minecraft.class_7923;
import net.minecraft.class_8710;
import net.minecraft.class_8779;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public final class DevHost {
    private static JsonObject modJson;
    /** The "modmenu" entrypoints, which ModMenu asks for config screens. */
    static List<Object> modMenu;

    public final MinecraftServer server;
    public final class_3222 player;
    public final class_310 client;
    /** Every payload the server sent that a client receiver got, decoded through its codec. */
    public final List<class_8710> receivedPayloads = new ArrayList<>();
    /** How many of receivedPayloads the sync action has gone through. */
    int syncShown;
    private final PrintStream out;
    private final Path advancementsFile;
    private int chatShown;

    /** Loads the mod (once a process, as the game does), starts a server on the folder and joins one player. */
    public DevHost(Path runDirectory, PrintStream out) {
        this.out = out;
        loadMod();
        server = new MinecraftServer(runDirectory, 1234L);
        CommandRegistrationCallback.EVENT.invoker().register(server.method_3734().method_9235(), new net.minecraft.class_7157() {
        }, class_2170.class_5364.field_25419);
        // Both events fire back to back on this thread, right after command registration and
        // before any player exists, so nothing runs between starting and started as it would while
        // the game loads its worlds.
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        client = class_310.start(runDirectory.toFile());
        ServerPlayNetworking.clientSide = (target, payload) -> {
            if (ClientPlayNetworking.receive(client, payload)) {
                receivedPayloads.add(payload);
            }
        };

        class_3218 overworld = server.method_30002();
        player = new class_3222(server, overworld, new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Dev".getBytes(StandardCharsets.UTF_8)), "Dev"));
        player.method_5808(0.5, overworld.method_8624(net.minecraft.class_2902.class_2903.field_13202, 0, 0), 0.5, 0.0f, 0.0f);
        advancementsFile = server.method_27050(class_5218.field_24188).resolve("advancements").resolve(player.method_5845() + ".json");
        try {
            player.method_14236().load(server.method_3851(), advancementsFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.method_3760().add(player);
        overworld.method_8649(player);
        client.join(new class_746(player), new class_634(this::command));
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, new net.fabricmc.fabric.api.networking.v1.PacketSender() {
        }, server);
        out.println("Started the server in " + runDirectory + "; Dev joined.");
        out.println(ClientVerbs.started());
        flush();
    }

    private static synchronized void loadMod() {
        if (modJson != null) {
            return;
        }
        modJson = readJson("fabric.mod.json").getAsJsonObject();
        // Only the mod's own en_us file fills the language table, whereas the game loads every
        // namespace's file for the chosen language.
        readJson("assets/" + modJson.get("id").getAsString() + "/lang/en_us.json").getAsJsonObject().entrySet()
                .forEach(e -> class_5250.LANGUAGE.put(e.getKey(), e.getValue().getAsString()));
        for (Object entrypoint : entrypoints("main")) {
            ((ModInitializer) entrypoint).onInitialize();
        }
        for (Object entrypoint : entrypoints("client")) {
            ((ClientModInitializer) entrypoint).onInitializeClient();
        }
        modMenu = entrypoints("modmenu");
    }

    /** Creates each entrypoint of the kind that fabric.mod.json lists. */
    static List<Object> entrypoints(String kind) {
        List<Object> created = new ArrayList<>();
        JsonElement list = modJson.getAsJsonObject("entrypoints").get(kind);
        if (list != null) {
            for (JsonElement name : list.getAsJsonArray()) {
                try {
                    // Each entry must be a plain class name with a public no-argument constructor;
                    // Fabric Loader also accepts entries written as objects with an adapter and a
                    // value, and Class::member references, and this loop fails on either.
                    created.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("Cannot create entrypoint " + name, e);
                }
            }
        }
        return created;
    }

    private static JsonElement readJson(String resource) {
        try (InputStream in = DevHost.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IllegalStateException("Missing resource " + resource);
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        DevHost host = new DevHost(Path.of(args.length > 0 ? args[0] : "run"), System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!host.run(line)) {
                return;
            }
        }
        host.run("quit");
    }

    /** One host action: the words of the line, the first being the verb. */
    public interface Verb {
        void run(DevHost host, String[] words);
    }

    private static final Map<String, Verb> VERBS = new LinkedHashMap<>();

    static {
        verb("op", (h, w) -> h.server.method_3760().setOperator(h.player.method_5667(), w.length < 2 || w[1].equals("on")));
        verb("give", (h, w) -> h.give(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1));
        verb("inv", (h, w) -> h.inventory());
        verb("tick", (h, w) -> h.tick(w.length > 1 ? Integer.parseInt(w[1]) : 1));
        verb("advancements", (h, w) -> h.advancements());
        verb("save", (h, w) -> h.save());
        WorldVerbs.register();
        UseVerbs.register();
        BossVerbs.register();
        CombatVerbs.register();
        CommandVerbs.register();
        ClientVerbs.register();
        PassiveVerbs.register();
    }

    /** Adds an action to the host; each area of the game registers its own. */
    public static void verb(String name, Verb verb) {
        VERBS.put(name, verb);
    }

    /** Runs one action; false once the server has stopped. */
    public boolean run(String line) {
        String trimmed = line.trim();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return true;
        }
        out.println("> " + trimmed);
        String[] words = trimmed.split("\\s+");
        if (trimmed.startsWith("/")) {
            command(trimmed.substring(1));
        } else if (words[0].equals("quit")) {
            stop();
            return false;
        } else if (VERBS.containsKey(words[0])) {
            try {
                VERBS.get(words[0]).run(this, words);
            } catch (RuntimeException e) {
                out.println("Cannot " + trimmed + ": " + e);
            }
        } else {
            out.println("Unknown action: " + words[0]);
        }
        flush();
        return true;
    }

    /** Prints a line of the host's own output. */
    public void print(String line) {
        out.println(line);
    }

    /** Runs a command as the player, as typing it in chat does. */
    public void command(String command) {
        server.method_3734().method_44252(player.method_64396(), command);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // The server and client tick in lockstep on the caller's thread, one of each per step,
            // whereas the game runs them on their own threads and clocks.
            server.tick();
            client.tick();
        }
    }

    /** Saves, as the game's autosave does: the mod's BEFORE_SAVE work and the player's advancements. */
    public void save() {
        ServerLifecycleEvents.BEFORE_SAVE.invoker().onBeforeSave(server, true, false);
        try {
            player.method_14236().save(advancementsFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        save();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        // Later payloads for the client are dropped silently instead of reaching a disconnected
        // client.
        ServerPlayNetworking.clientSide = (target, payload) -> {
        };
        out.println("Server stopped.");
    }

    private void give(String id, int count) {
        class_1792 item = class_7923.field_41178.method_63535(class_2960.method_60654(id));
        if (item == null) {
            out.println("Unknown item: " + id);
            return;
        }
        class_1799 stack = new class_1799(item, count);
        if (!player.method_31548().method_7394(stack)) {
            out.println("Inventory full.");
        }
    }

    private void inventory() {
        for (int slot = 0; slot < player.method_31548().method_5439(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (!stack.method_7960()) {
                out.println("slot " + slot + ": " + describe(stack));
            }
        }
    }

    /** A stack as the game would show it: count, item, custom name, durability and damage taken, and custom data. */
    public static String describe(class_1799 stack) {
        StringBuilder text = new StringBuilder(stack.method_7947() + " " + class_7923.field_41178.method_10221(stack.method_7909()));
        if (stack.method_58694(class_9334.field_49631) != null) {
            text.append(" \"").append(stack.method_7964().getString()).append('"');
        }
        if (stack.method_58694(class_9334.field_49606) != null) {
            text.append(" book \"").append(stack.method_58694(class_9334.field_49606).title().raw()).append("\" (")
                    .append(stack.method_58694(class_9334.field_49606).pages().size()).append(" pages)");
        }
        if (stack.method_58694(class_9334.field_49651) != null) {
            text.append(" brewed with ").append(stack.method_58694(class_9334.field_49651).brewedWith());
        }
        if (stack.method_7963()) {
            text.append(" durability ").append(stack.method_58695(class_9334.field_50072, 0)).append(stack.method_7919() > 0 ? " damage " + stack.method_7919() : "");
        }
        if (stack.method_58694(class_9334.field_49628) != null) {
            text.append(' ').append(stack.method_58694(class_9334.field_49628));
        }
        return text.toString();
    }

    private void advancements() {
        for (Map.Entry<class_2960, class_8779> entry : server.method_3851().all().entrySet()) {
            if (player.method_14236().method_12882(entry.getValue()).method_740()) {
                out.println(entry.getKey() + " [" + entry.getValue().title() + "]");
            }
        }
    }

    /** Prints what the player was shown since the last action. */
    private void flush() {
        List<String> chat = player.chatLog;
        for (; chatShown < chat.size(); chatShown++) {
            out.println(chat.get(chatShown).startsWith("[action bar] ") ? chat.get(chatShown) : "[chat] " + chat.get(chatShown));
        }
    }
}
