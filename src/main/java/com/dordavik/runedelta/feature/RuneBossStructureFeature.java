/*
 * Places an underground den template in chunks of the world whose key equals
 * class_1937.field_25179, records each den with a tagged marker entity, and later spawns a rune
 * boss when a player stands inside an untriggered den. Chunk loads only enqueue chunk positions,
 * deduplicated per world key and capped at 2048. The end-of-tick handler drains two chunks per
 * world into tryPlaceStructure, and every 20 ticks it runs proximity warnings and entry checks for
 * players. Each marker's tags carry the den's origin, size and depth band, so later checks rebuild
 * the den box from the entity itself. The static maps are shared by all worlds and cleared when
 * the server stops.
 */
package com.dordavik.runedelta.feature;

import com.dordavik.runedelta.rune.RuneData;
import com.dordavik.runedelta.rune.RuneDefinition;
import com.dordavik.runedelta.rune.RuneRegistry;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerChunkEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_124;
import net.minecraft.class_1299;
import net.minecraft.class_1531;
import net.minecraft.class_1799;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2382;
import net.minecraft.class_2398;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2561;
import net.minecraft.class_2586;
import net.minecraft.class_2595;
import net.minecraft.class_2902;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3485;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_3730;
import net.minecraft.class_52;
import net.minecraft.class_5321;
import net.minecraft.class_5819;
import net.minecraft.class_7924;

/**
 * Tick safety: structure placement and player proximity checks are throttled and budgeted.
 */
public final class RuneBossStructureFeature {
    /**
     * Looked up first; loadTemplate falls back to a "structures/"-prefixed path in the same
     * namespace when this id finds nothing.
     */
    private static final class_2960 TEMPLATE_ID = class_2960.method_60655("runedelta", "runeboss_den");
    /**
     * Loot tables for the shallow, mid and deep bands; assignChestLoot picks one from the band
     * computed when the den is placed.
     */
    private static final class_2960 LOOT_SHALLOW = class_2960.method_60655("minecraft", "chests/simple_dungeon");
    private static final class_2960 LOOT_MID = class_2960.method_60655("minecraft", "chests/abandoned_mineshaft");
    private static final class_2960 LOOT_DEEP = class_2960.method_60655("minecraft", "chests/ancient_city");

    /**
     * MARKER_TAG identifies den markers for every lookup, and TRIGGERED_TAG is added once a boss
     * spawns, so entry and warning scans skip that den from then on.
     */
    private static final String MARKER_TAG = "runedelta_structure_runeboss";
    private static final String TRIGGERED_TAG = "runedelta_structure_runeboss_triggered";
    /**
     * Exactly one depth tag is added per marker; tierTokenForMarkerDepth treats a marker with
     * neither the deep nor the mid tag as shallow.
     */
    private static final String DEPTH_SHALLOW_TAG = "runedelta_structure_depth_shallow";
    private static final String DEPTH_MID_TAG = "runedelta_structure_depth_mid";
    private static final String DEPTH_DEEP_TAG = "runedelta_structure_depth_deep";
    /**
     * Each prefix tag stores an integer after the prefix, e.g. "runedelta_ox_-120", which
     * readTaggedInt parses back to -120.
     */
    private static final String ORIGIN_X_TAG_PREFIX = "runedelta_ox_";
    private static final String ORIGIN_Y_TAG_PREFIX = "runedelta_oy_";
    private static final String ORIGIN_Z_TAG_PREFIX = "runedelta_oz_";
    private static final String SIZE_X_TAG_PREFIX = "runedelta_sx_";
    private static final String SIZE_Y_TAG_PREFIX = "runedelta_sy_";
    private static final String SIZE_Z_TAG_PREFIX = "runedelta_sz_";

    /**
     * Number of random center columns tried per chunk; the first candidate that passes every check
     * is placed, and then the chunk is done.
     */
    private static final int ATTEMPTS_PER_CHUNK = 24;
    /**
     * Origin y is drawn uniformly from MIN_Y to MAX_Y inclusive, 59 possible values.
     */
    private static final int MIN_Y = 6;
    private static final int MAX_Y = 64;
    /**
     * Half-width of the full-height square searched for existing markers; a candidate center is
     * skipped if any live marker lies within 28 blocks on both x and z.
     */
    private static final int MIN_MARKER_SPACING_BLOCKS = 28;
    /**
     * Largest allowed fraction of sampled cells that may be air in and around the footprint.
     */
    private static final double MAX_EXPOSED_RATIO = 0.55;
    private static final double PLAYER_TRIGGER_RADIUS = 8.0;
    private static final int CHUNK_PROCESS_BUDGET_PER_TICK = 2;
    /**
     * Loads that arrive while a world's queue holds this many chunks are dropped, not deferred.
     */
    private static final int MAX_PENDING_CHUNKS_PER_WORLD = 2048;
    private static final int ENTRY_CHECK_INTERVAL_TICKS = 20;
    /**
     * A warning fires when the player is within 5 blocks of the den box; the marker search box is
     * padded by 8 more so markers sitting at the center of a larger den are still found.
     */
    private static final double DEN_WARNING_RADIUS = 5.0;
    private static final long DEN_WARNING_COOLDOWN_TICKS = 200L;

    /**
     * Per world key FIFO of chunk positions awaiting placement; PENDING_KEYS holds the same chunks
     * as packed longs so a chunk already queued is not queued twice.
     */
    private static final ConcurrentMap<String, ArrayDeque<class_1923>> PENDING_CHUNKS = new ConcurrentHashMap<>();
    private static final ConcurrentMap<String, Set<Long>> PENDING_KEYS = new ConcurrentHashMap<>();
    /**
     * Player UUID to the game tick before which no further warning is sent; WARNED_DENS_BY_PLAYER
     * keeps the marker ids each player was already warned about, so each den warns each player at
     * most once between server stops.
     */
    private static final ConcurrentMap<UUID, Long> DEN_WARNING_COOLDOWN_UNTIL = new ConcurrentHashMap<>();
    private static final ConcurrentMap<UUID, Set<String>> WARNED_DENS_BY_PLAYER = new ConcurrentHashMap<>();

    private RuneBossStructureFeature() {
    }

    /**
     * The handlers registered here are the only callers of enqueueChunk, processPendingChunks and
     * tickStructureEntry, so this must run once before any chunk loads.
     */
    public static void register() {
        // Only the chunk position is kept; placement happens later on a tick, not inside the load
        // callback.
        ServerChunkEvents.CHUNK_LOAD.register((world, chunk) -> enqueueChunk(world, chunk.method_12004()));

        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            // Warning state is cleared, so a later start in the same process warns again about
            // dens already reported; queued chunks belong to the stopped world, and the next
            // world queues its own as they load.
            PENDING_CHUNKS.clear();
            PENDING_KEYS.clear();
            DEN_WARNING_COOLDOWN_UNTIL.clear();
            WARNED_DENS_BY_PLAYER.clear();
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Keep load-time work small and predictable.
            for (class_3218 world : server.method_3738()) {
                // With a budget of 2, a full queue of 2048 chunks takes 1024 ticks to drain.
                processPendingChunks(world, CHUNK_PROCESS_BUDGET_PER_TICK);
            }

            // Check entries on a slower cadence than chunk placement.
            if (server.method_3780() % ENTRY_CHECK_INTERVAL_TICKS != 0) {
                return;
            }
            for (class_3218 world : server.method_3738()) {
                tickStructureEntry(world);
            }
        });
    }

    /**
     * Searches a square of side 2 * maxRadiusBlocks centered on origin across the whole world
     * height and returns the block position of the nearest live den marker, which is the den's
     * center, not its origin. Triggered dens are included because the filter ignores
     * TRIGGERED_TAG; null comes back for bad arguments or when nothing is found.
     */
    public static class_2338 locateNearestRunebossBed(class_3218 world, class_2338 origin, int maxRadiusBlocks) {
        if (world == null || origin == null || maxRadiusBlocks <= 0) {
            return null;
        }

        class_238 search = new class_238(
                origin.method_10263() - maxRadiusBlocks, world.method_31607(), origin.method_10260() - maxRadiusBlocks,
                origin.method_10263() + maxRadiusBlocks, world.method_31600(), origin.method_10260() + maxRadiusBlocks
        );

        List<class_1531> markers = world.method_8390(
                class_1531.class,
                search,
                marker -> marker != null && marker.method_5805() && marker.method_5752().contains(MARKER_TAG)
        );
        if (markers.isEmpty()) {
            return null;
        }

        class_1531 nearest = null;
        double bestSq = Double.MAX_VALUE;
        for (class_1531 marker : markers) {
            // Squared distance to the center of the origin block; skipping the square root leaves
            // the ordering unchanged.
            double sq = marker.method_5649(origin.method_10263() + 0.5, origin.method_10264() + 0.5, origin.method_10260() + 0.5);
            if (sq < bestSq) {
                bestSq = sq;
                nearest = marker;
            }
        }
        return nearest == null ? null : nearest.method_24515();
    }

    /**
     * Only chunks of the field_25179 world are queued; the key is added before the capacity check
     * and removed again when the queue is full, so a dropped chunk can be queued on a later load.
     */
    private static void enqueueChunk(class_3218 world, class_1923 chunkPos) {
        if (world == null || chunkPos == null) {
            return;
        }
        if (world.method_27983() != class_1937.field_25179) {
            return;
        }
        String worldKey = world.method_27983().method_29177().toString();
        ArrayDeque<class_1923> queue = PENDING_CHUNKS.computeIfAbsent(worldKey, ignored -> new ArrayDeque<>());
        Set<Long> keys = PENDING_KEYS.computeIfAbsent(worldKey, ignored -> ConcurrentHashMap.newKeySet());
        long key = chunkKey(chunkPos.field_9181, chunkPos.field_9180);
        // add returns false when the chunk is already waiting, e.g. a chunk unloaded and reloaded
        // before its turn.
        if (!keys.add(key)) {
            return;
        }
        if (queue.size() >= MAX_PENDING_CHUNKS_PER_WORLD) {
            keys.remove(key);
            return;
        }
        queue.addLast(chunkPos);
    }

    /**
     * Each polled chunk counts against the budget whether or not a den ends up placed there.
     */
    private static void processPendingChunks(class_3218 world, int budget) {
        if (world == null || budget <= 0) {
            return;
        }
        if (world.method_27983() != class_1937.field_25179) {
            return;
        }
        String worldKey = world.method_27983().method_29177().toString();
        ArrayDeque<class_1923> queue = PENDING_CHUNKS.get(worldKey);
        Set<Long> keys = PENDING_KEYS.get(worldKey);
        if (queue == null || keys == null || queue.isEmpty()) {
            return;
        }

        int processed = 0;
        while (processed < budget && !queue.isEmpty()) {
            class_1923 pos = queue.pollFirst();
            if (pos == null) {
                break;
            }
            // The key is released before placement, so a later reload of the same chunk may queue
            // it again.
            keys.remove(chunkKey(pos.field_9181, pos.field_9180));
            tryPlaceStructure(world, pos);
            processed++;
        }
    }

    /**
     * Puts x in the high 32 bits and z's raw low 32 bits below; masking stops a negative z from
     * sign-extending over x. Example: x=1, z=-1 gives 0x1_FFFF_FFFF.
     */
    private static long chunkKey(int x, int z) {
        return ((long) x << 32) ^ (z & 0xFFFF_FFFFL);
    }

    private static void tryPlaceStructure(class_3218 world, class_1923 chunkPos) {
        if (world == null || chunkPos == null) {
            return;
        }
        if (world.method_27983() != class_1937.field_25179) {
            return;
        }

        // The long multipliers widen the int chunk coordinates before multiplying, so the products
        // don't wrap at 32 bits; the same chunk always yields the same candidate sequence, though
        // the marker check still depends on the current world.
        long seed = world.method_8412() ^ (chunkPos.field_9181 * 341873128712L) ^ (chunkPos.field_9180 * 132897987541L);
        Random random = new Random(seed);

        class_3485 manager = world.method_8503() == null ? null : world.method_8503().method_27727();
        if (manager == null) {
            return;
        }

        class_3499 template = loadTemplate(manager);
        if (template == null) {
            return;
        }

        class_2382 size = template.method_15160();
        // A template with any zero or negative dimension stops placement for this chunk.
        if (size == null || size.method_10263() <= 0 || size.method_10264() <= 0 || size.method_10260() <= 0) {
            return;
        }

        for (int attempt = 0; attempt < ATTEMPTS_PER_CHUNK; attempt++) {
            // The center column is offset 0 to 15 blocks from the chunk's base block coordinates
            // on x and z.
            int centerX = chunkPos.method_8326() + random.nextInt(16);
            int centerZ = chunkPos.method_8328() + random.nextInt(16);
            if (hasNearbyMarker(world, centerX, centerZ, MIN_MARKER_SPACING_BLOCKS)) {
                continue;
            }

            int y = MIN_Y + random.nextInt(Math.max(1, MAX_Y - MIN_Y + 1));
            // The origin is the template's minimum corner, chosen so the footprint straddles the
            // center; a size x of 11 gives origin x = centerX - 5.
            class_2338 origin = new class_2338(
                    centerX - (size.method_10263() / 2),
                    y,
                    centerZ - (size.method_10260() / 2)
            );

            // A failed check moves on to the next attempt with fresh random center and height.
            if (!isUndergroundEnough(world, origin, size)) {
                continue;
            }
            if (!isExposureValid(world, origin, size)) {
                continue;
            }
            if (isSurroundedByWater(world, origin, size)) {
                continue;
            }

            class_3492 placement = new class_3492()
                    .method_15125(class_2415.field_11302)
                    .method_15123(class_2470.field_11467)
                    .method_15133(false);

            // origin is passed as both the position and the pivot. Vegetation, loot and the marker
            // follow in that order because each relies on the blocks and chests the template just
            // wrote.
            template.method_15172(world, origin, origin, placement, world.field_9229, 2);
            decorateDenVegetation(world, origin, size, random);
            DepthBand band = depthBandForOrigin(world, origin, size);
            assignChestLoot(world, origin, size, band);
            // The marker sits at the box center, raised at least one block: a size y of 7 gives an
            // offset of 3, a size y of 1 gives 1.
            class_2338 markerPos = origin.method_10069(
                    size.method_10263() / 2,
                    Math.max(1, size.method_10264() / 2),
                    size.method_10260() / 2
            );
            spawnMarker(world, markerPos, band, origin, size);
            // At most one den is placed per processed chunk.
            return;
        }
    }

    /**
     * Walks the interior, skipping the outer one-block shell: for size x 11 that is origin x + 1
     * to origin x + 9. For a dimension of 2 or less the upper bound stays at origin + 1, so one
     * layer is still visited.
     */
    private static void decorateDenVegetation(class_3218 world, class_2338 origin, class_2382 size, Random random) {
        int minX = origin.method_10263() + 1;
        int minY = origin.method_10264() + 1;
        int minZ = origin.method_10260() + 1;
        int maxX = origin.method_10263() + Math.max(1, size.method_10263() - 2);
        int maxY = origin.method_10264() + Math.max(1, size.method_10264() - 2);
        int maxZ = origin.method_10260() + Math.max(1, size.method_10260() - 2);

        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    class_2338 pos = new class_2338(x, y, z);
                    if (!world.method_8320(pos).method_26215() || !world.method_8320(pos.method_10074()).method_26225()) {
                        continue;
                    }

                    // Scatter random floor cover over air cells resting on opaque ground.
                    if (random.nextDouble() < 0.22) {
                        world.method_8652(pos, class_2246.field_28680.method_9564(), 3);
                    } else if (random.nextDouble() < 0.16) {
                        world.method_8652(pos,
                                random.nextDouble() < 0.18 ? class_2246.field_10214.method_9564() : class_2246.field_10479.method_9564(),
                                3);
                    }
                }
            }
        }
    }

    /**
     * If entity creation returns null the method quietly stops, and the den then has no marker for
     * spacing, warnings or entry checks.
     */
    private static void spawnMarker(class_3218 world, class_2338 markerPos, DepthBand band, class_2338 origin, class_2382 size) {
        class_1531 marker = class_1299.field_6131.method_5883(world, class_3730.field_16467);
        if (marker == null) {
            return;
        }
        marker.method_5808(
                markerPos.method_10263() + 0.5,
                markerPos.method_10264() + 0.5,
                markerPos.method_10260() + 0.5,
                0.0F,
                0.0F
        );
        marker.method_5648(true);
        marker.method_5875(true);
        marker.method_5684(true);
        marker.method_5803(true);
        marker.method_5780(MARKER_TAG);
        // DEEP and MID get their own tags; any other band gets the shallow tag.
        if (band == DepthBand.DEEP) {
            marker.method_5780(DEPTH_DEEP_TAG);
        } else if (band == DepthBand.MID) {
            marker.method_5780(DEPTH_MID_TAG);
        } else {
            marker.method_5780(DEPTH_SHALLOW_TAG);
        }
        // Origin and size are written exactly as placed, so markerOrigin and markerSize don't need
        // the template or the fallback math.
        marker.method_5780(ORIGIN_X_TAG_PREFIX + origin.method_10263());
        marker.method_5780(ORIGIN_Y_TAG_PREFIX + origin.method_10264());
        marker.method_5780(ORIGIN_Z_TAG_PREFIX + origin.method_10260());
        marker.method_5780(SIZE_X_TAG_PREFIX + size.method_10263());
        marker.method_5780(SIZE_Y_TAG_PREFIX + size.method_10264());
        marker.method_5780(SIZE_Z_TAG_PREFIX + size.method_10260());
        world.method_8649(marker);
    }

    /**
     * For each player passing the filter, the warning check runs first, then untriggered markers
     * within 8 blocks of the player's box are tested. A boss spawns only when the player's block
     * lies inside the den box and a standing spot is found. TRIGGERED_TAG is added only after a
     * successful spawn, so a failed spawn is retried on the next 20-tick pass.
     */
    private static void tickStructureEntry(class_3218 world) {
        if (world == null) {
            return;
        }

        for (class_3222 player : world.method_18766(player -> player != null && player.method_5805() && !player.method_7325())) {
            maybeSendDenProximityWarning(world, player);
            class_238 area = player.method_5829().method_1014(PLAYER_TRIGGER_RADIUS);
            List<class_1531> markers = world.method_8390(
                    class_1531.class,
                    area,
                    marker -> marker != null
                            && marker.method_5805()
                            && marker.method_5752().contains(MARKER_TAG)
                            && !marker.method_5752().contains(TRIGGERED_TAG)
            );

            for (class_1531 marker : markers) {
                if (!playerInsideStructure(world, player, marker)) {
                    continue;
                }

                class_2338 spawnPos = findInteriorSpawn(world, marker);
                if (spawnPos == null) {
                    continue;
                }

                // The rolled tier is clamped by RuneBossFeature for this world, and the clamped
                // token drives both the boss and the chest rune ranges.
                String tierToken = tierTokenForMarkerDepth(world, marker);
                String clamped = RuneBossFeature.clampTierTokenForWorld(world, tierToken);
                RuneBossFeature.SpawnResult result = RuneBossFeature.spawnSingleAt(world, player, spawnPos, clamped, false, true);
                if (!result.success()) {
                    continue;
                }

                // Chests get rune books before the marker is tagged, in the same pass as the
                // spawn.
                populateChestRunes(world, marker, clamped);
                marker.method_5780(TRIGGERED_TAG);
                world.method_65096(class_2398.field_11215,
                        marker.method_23317(), marker.method_23318() + 0.2, marker.method_23321(),
                        20, 0.35, 0.25, 0.35, 0.02);
                world.method_8396(null, marker.method_24515(), class_3417.field_14981,
                        class_3419.field_15251, 0.75f, 1.0f);
            }
        }
    }

    /**
     * Sends at most one warning per call, and the cooldown and warned set change only when a
     * message is actually sent. Example: a warning at tick 1000 silences this player until tick
     * 1200, and that den never warns this player again before the server stops.
     */
    private static void maybeSendDenProximityWarning(class_3218 world, class_3222 player) {
        if (world == null || player == null) {
            return;
        }
        // DEN_WARNING_COOLDOWN_UNTIL holds the tick until which this player gets no further warnings.
        long now = world.method_75260();
        Long until = DEN_WARNING_COOLDOWN_UNTIL.get(player.method_5667());
        if (until != null && now < until) {
            return;
        }

        // The player's box is grown by 13 blocks on every side to find candidate markers.
        class_238 near = player.method_5829().method_1014(DEN_WARNING_RADIUS + 8.0);
        List<class_1531> markers = world.method_8390(
                class_1531.class,
                near,
                marker -> marker != null
                        && marker.method_5805()
                        && marker.method_5752().contains(MARKER_TAG)
                        && !marker.method_5752().contains(TRIGGERED_TAG)
        );
        if (markers.isEmpty()) {
            return;
        }

        for (class_1531 marker : markers) {
            class_2338 origin = markerOrigin(world, marker);
            class_2382 size = markerSize(world, marker);
            if (origin == null || size == null) {
                continue;
            }
            // Distance from the player's position to the nearest point of the den box, 0 when
            // inside.
            double distance = distanceToStructureBounds(player, origin, size);
            if (distance > DEN_WARNING_RADIUS) {
                continue;
            }

            // The marker's string id (method_5845) keys the per-player warned set.
            String denKey = marker.method_5845();
            Set<String> warned = WARNED_DENS_BY_PLAYER.computeIfAbsent(player.method_5667(), ignored -> ConcurrentHashMap.newKeySet());
            if (warned.contains(denKey)) {
                continue;
            }

            warned.add(denKey);
            DEN_WARNING_COOLDOWN_UNTIL.put(player.method_5667(), now + DEN_WARNING_COOLDOWN_TICKS);
            player.method_7353(class_2561.method_43470("[RuneDelta] A cryptic chant echoes nearby...")
                    .method_27692(class_124.field_1079), false);
            world.method_8396(null, player.method_24515(), class_3417.field_14564.comp_349(),
                    class_3419.field_15256, 0.5f, 0.7f);
            return;
        }
    }

    /**
     * Containment is half-open on every axis, origin <= p < origin + size; with origin x 100 and
     * size x 11, block x 100 through 110 count.
     */
    private static boolean playerInsideStructure(class_3218 world, class_3222 player, class_1531 marker) {
        class_2338 origin = markerOrigin(world, marker);
        class_2382 size = markerSize(world, marker);
        if (origin == null || size == null) {
            return false;
        }
        class_2338 p = player.method_24515();
        return p.method_10263() >= origin.method_10263() && p.method_10263() < origin.method_10263() + size.method_10263()
                && p.method_10264() >= origin.method_10264() && p.method_10264() < origin.method_10264() + size.method_10264()
                && p.method_10260() >= origin.method_10260() && p.method_10260() < origin.method_10260() + size.method_10260();
    }

    /**
     * Odds: deep gives 70% infernal and 30% veteran; mid gives 20% infernal and 80% ascended;
     * otherwise 25% ascended and 75% initiate. Deep is checked first, so a marker carrying both
     * depth tags counts as deep.
     */
    private static String tierTokenForMarkerDepth(class_3218 world, class_1531 marker) {
        boolean deep = marker.method_5752().contains(DEPTH_DEEP_TAG);
        boolean mid = marker.method_5752().contains(DEPTH_MID_TAG);
        int roll = world.field_9229.method_43048(100);
        if (deep) {
            return roll < 70 ? "infernal" : "veteran";
        }
        if (mid) {
            return roll < 20 ? "infernal" : "ascended";
        }
        return roll < 25 ? "ascended" : "initiate";
    }

    /**
     * Scans the interior (shell excluded) from the lowest layer up, x then z, and returns the
     * first air cell with air above and a non-air block below, i.e. the lowest two-high standing
     * spot; null if none exists.
     */
    private static class_2338 findInteriorSpawn(class_3218 world, class_1531 marker) {
        class_2338 origin = markerOrigin(world, marker);
        class_2382 size = markerSize(world, marker);
        if (origin == null || size == null) {
            return null;
        }

        int minX = origin.method_10263() + 1;
        int minY = origin.method_10264() + 1;
        int minZ = origin.method_10260() + 1;
        int maxX = origin.method_10263() + Math.max(1, size.method_10263() - 2);
        int maxY = origin.method_10264() + Math.max(1, size.method_10264() - 2);
        int maxZ = origin.method_10260() + Math.max(1, size.method_10260() - 2);

        for (int y = minY; y <= maxY; y++) {
            for (int x = minX; x <= maxX; x++) {
                for (int z = minZ; z <= maxZ; z++) {
                    class_2338 probe = new class_2338(x, y, z);
                    if (world.method_8320(probe).method_26215()
                            && world.method_8320(probe.method_10084()).method_26215()
                            && !world.method_8320(probe.method_10074()).method_26215()) {
                        return probe;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Triggered markers also count, so a den keeps blocking new dens near it after its boss
     * spawned.
     */
    private static boolean hasNearbyMarker(class_3218 world, int x, int z, int radius) {
        class_238 search = new class_238(x - radius, world.method_31607(), z - radius, x + radius, world.method_31600(), z + radius);
        return !world.method_8390(
                class_1531.class,
                search,
                marker -> marker != null && marker.method_5805() && marker.method_5752().contains(MARKER_TAG)
        ).isEmpty();
    }

    /**
     * The box top must be at least one block under the heightmap value at the center column; with
     * surface 70, origin y 50 and size y 12, the top is 62 and 62 <= 69 passes.
     */
    private static boolean isUndergroundEnough(class_3218 world, class_2338 origin, class_2382 size) {
        int centerX = origin.method_10263() + (size.method_10263() / 2);
        int centerZ = origin.method_10260() + (size.method_10260() / 2);
        int surface = world.method_8624(class_2902.class_2903.field_13203, centerX, centerZ);
        int top = origin.method_10264() + size.method_10264();
        return top <= surface - 1;
    }

    /**
     * Samples a grid that reaches one block outside the footprint on x and z and covers the box
     * height, striding about a sixth of x and z and a quarter of y. For size 24x8x24 that is 7 x 4
     * x 7 = 196 samples; the den is rejected if more than 107 are air.
     */
    private static boolean isExposureValid(class_3218 world, class_2338 origin, class_2382 size) {
        int sx = Math.max(1, size.method_10263());
        int sy = Math.max(1, size.method_10264());
        int sz = Math.max(1, size.method_10260());
        int stepX = Math.max(1, sx / 6);
        int stepY = Math.max(1, sy / 4);
        int stepZ = Math.max(1, sz / 6);
        int air = 0;
        int total = 0;

        for (int x = origin.method_10263() - 1; x <= origin.method_10263() + sx; x += stepX) {
            for (int y = origin.method_10264(); y <= origin.method_10264() + sy - 1; y += stepY) {
                for (int z = origin.method_10260() - 1; z <= origin.method_10260() + sz; z += stepZ) {
                    total++;
                    if (world.method_8320(new class_2338(x, y, z)).method_26215()) {
                        air++;
                    }
                }
            }
        }
        if (total <= 0) {
            return false;
        }
        double ratio = (double) air / total;
        return ratio <= MAX_EXPOSED_RATIO;
    }

    /**
     * Samples a ring two blocks outside the footprint, up to five layers from origin y clamped
     * inside the world height, and returns true only when each of the four sides has at least one
     * cell whose fluid state passes method_15771.
     */
    private static boolean isSurroundedByWater(class_3218 world, class_2338 origin, class_2382 size) {
        int margin = 2;
        int minX = origin.method_10263() - margin;
        int maxX = origin.method_10263() + size.method_10263() + margin;
        int minZ = origin.method_10260() - margin;
        int maxZ = origin.method_10260() + size.method_10260() + margin;
        int yMin = Math.max(world.method_31607() + 1, origin.method_10264());
        int yMax = Math.min(world.method_31600() - 1, origin.method_10264() + Math.min(4, size.method_10264()));

        boolean northWater = false;
        boolean southWater = false;
        boolean westWater = false;
        boolean eastWater = false;

        for (int x = minX; x <= maxX; x++) {
            for (int y = yMin; y <= yMax; y++) {
                if (world.method_8320(new class_2338(x, y, minZ)).method_26227().method_15771()) {
                    northWater = true;
                }
                if (world.method_8320(new class_2338(x, y, maxZ)).method_26227().method_15771()) {
                    southWater = true;
                }
            }
        }
        for (int z = minZ; z <= maxZ; z++) {
            for (int y = yMin; y <= yMax; y++) {
                if (world.method_8320(new class_2338(minX, y, z)).method_26227().method_15771()) {
                    westWater = true;
                }
                if (world.method_8320(new class_2338(maxX, y, z)).method_26227().method_15771()) {
                    eastWater = true;
                }
            }
        }

        return northWater && southWater && westWater && eastWater;
    }

    /**
     * Uses the origin tags when all three parse; otherwise it inverts spawnMarker's offsets from
     * the marker's block position, which gives the placed origin only if the size matches what was
     * placed.
     */
    private static class_2338 markerOrigin(class_3218 world, class_1531 marker) {
        Integer ox = readTaggedInt(marker, ORIGIN_X_TAG_PREFIX);
        Integer oy = readTaggedInt(marker, ORIGIN_Y_TAG_PREFIX);
        Integer oz = readTaggedInt(marker, ORIGIN_Z_TAG_PREFIX);
        if (ox != null && oy != null && oz != null) {
            return new class_2338(ox, oy, oz);
        }

        class_2382 size = markerSize(world, marker);
        if (size == null) {
            return null;
        }
        int fallbackYOffset = Math.max(1, size.method_10264() / 2);
        return new class_2338(
                marker.method_24515().method_10263() - (size.method_10263() / 2),
                marker.method_24515().method_10264() - fallbackYOffset,
                marker.method_24515().method_10260() - (size.method_10260() / 2)
        );
    }

    /**
     * Tagged sizes are floored at 1; without all three tags the current template's size is used,
     * or null when it can't be loaded.
     */
    private static class_2382 markerSize(class_3218 world, class_1531 marker) {
        Integer sx = readTaggedInt(marker, SIZE_X_TAG_PREFIX);
        Integer sy = readTaggedInt(marker, SIZE_Y_TAG_PREFIX);
        Integer sz = readTaggedInt(marker, SIZE_Z_TAG_PREFIX);
        if (sx != null && sy != null && sz != null) {
            return new class_2382(Math.max(1, sx), Math.max(1, sy), Math.max(1, sz));
        }

        class_3485 manager = world.method_8503() == null ? null : world.method_8503().method_27727();
        if (manager == null) {
            return null;
        }
        class_3499 template = loadTemplate(manager);
        if (template == null) {
            return null;
        }
        class_2382 size = template.method_15160();
        if (size == null) {
            return null;
        }
        return new class_2382(Math.max(1, size.method_10263()), Math.max(1, size.method_10264()), Math.max(1, size.method_10260()));
    }

    /**
     * The first tag with the prefix decides: an unparsable suffix returns null instead of trying
     * other tags, and with duplicate prefixes the set's iteration order picks one.
     */
    private static Integer readTaggedInt(class_1531 marker, String prefix) {
        for (String tag : marker.method_5752()) {
            if (!tag.startsWith(prefix)) {
                continue;
            }
            try {
                return Integer.parseInt(tag.substring(prefix.length()));
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
        return null;
    }

    /**
     * Gap per axis to the box whose max faces sit at origin + size, combined as a Euclidean
     * length; a player at x 95 beside a box spanning 100 to 111 has dx = 5.
     */
    private static double distanceToStructureBounds(class_3222 player, class_2338 origin, class_2382 size) {
        double minX = origin.method_10263();
        double minY = origin.method_10264();
        double minZ = origin.method_10260();
        double maxX = origin.method_10263() + size.method_10263();
        double maxY = origin.method_10264() + size.method_10264();
        double maxZ = origin.method_10260() + size.method_10260();

        double px = player.method_23317();
        double py = player.method_23318();
        double pz = player.method_23321();

        double dx = axisDistance(px, minX, maxX);
        double dy = axisDistance(py, minY, maxY);
        double dz = axisDistance(pz, minZ, maxZ);
        return Math.sqrt((dx * dx) + (dy * dy) + (dz * dz));
    }

    private static double axisDistance(double value, double min, double max) {
        if (value < min) {
            return min - value;
        }
        if (value > max) {
            return value - max;
        }
        return 0.0;
    }

    /**
     * Depth is the heightmap value at the center column minus origin y, floored at 0, counted in
     * 30-block steps: under 30 is shallow, 30 to 59 mid, 60 and up deep. Surface 70 and origin y
     * 20 give 50, so MID.
     */
    private static DepthBand depthBandForOrigin(class_3218 world, class_2338 origin, class_2382 size) {
        if (world == null || origin == null || size == null) {
            return DepthBand.SHALLOW;
        }
        int centerX = origin.method_10263() + (size.method_10263() / 2);
        int centerZ = origin.method_10260() + (size.method_10260() / 2);
        int surface = world.method_8624(class_2902.class_2903.field_13203, centerX, centerZ);
        int depth = Math.max(0, surface - origin.method_10264());
        int steps = depth / 30;
        if (steps >= 2) {
            return DepthBand.DEEP;
        }
        if (steps == 1) {
            return DepthBand.MID;
        }
        return DepthBand.SHALLOW;
    }

    /**
     * Each chest block entity inside the box gets the band's loot table key together with a fresh
     * random long seed.
     */
    private static void assignChestLoot(class_3218 world, class_2338 origin, class_2382 size, DepthBand band) {
        class_2960 lootId = band == DepthBand.DEEP
                ? LOOT_DEEP
                : (band == DepthBand.MID ? LOOT_MID : LOOT_SHALLOW);
        class_5321<class_52> key = class_5321.method_29179(class_7924.field_50079, lootId);
        for (int x = origin.method_10263(); x < origin.method_10263() + size.method_10263(); x++) {
            for (int y = origin.method_10264(); y < origin.method_10264() + size.method_10264(); y++) {
                for (int z = origin.method_10260(); z < origin.method_10260() + size.method_10260(); z++) {
                    class_2586 be = world.method_8321(new class_2338(x, y, z));
                    if (be instanceof class_2595 chest) {
                        chest.method_54867(key, world.field_9229.method_43055());
                    }
                }
            }
        }
    }

    /**
     * Ranges by token, case-insensitive: the default is rarity 1 to 2 and tier 1 to 2; ascended or
     * veteran 2 to 4 for both; infernal rarity 4 to 6 and tier 3 to 5. Each chest in the den box
     * receives one or two rune books.
     */
    private static void populateChestRunes(class_3218 world, class_1531 marker, String tierToken) {
        class_2338 origin = markerOrigin(world, marker);
        class_2382 size = markerSize(world, marker);
        if (origin == null || size == null) {
            return;
        }

        int minRarity = 1;
        int maxRarity = 2;
        int minTier = 1;
        int maxTier = 2;
        if ("ascended".equalsIgnoreCase(tierToken) || "veteran".equalsIgnoreCase(tierToken)) {
            minRarity = 2;
            maxRarity = 4;
            minTier = 2;
            maxTier = 4;
        } else if ("infernal".equalsIgnoreCase(tierToken)) {
            minRarity = 4;
            maxRarity = 6;
            minTier = 3;
            maxTier = 5;
        }

        for (int x = origin.method_10263(); x < origin.method_10263() + size.method_10263(); x++) {
            for (int y = origin.method_10264(); y < origin.method_10264() + size.method_10264(); y++) {
                for (int z = origin.method_10260(); z < origin.method_10260() + size.method_10260(); z++) {
                    class_2586 be = world.method_8321(new class_2338(x, y, z));
                    if (!(be instanceof class_2595 chest)) {
                        continue;
                    }
                    chest.method_54873(null);
                    int books = 1 + world.field_9229.method_43048(2);
                    for (int i = 0; i < books; i++) {
                        RuneDefinition rune = randomRuneByRarity(minRarity, maxRarity, world);
                        if (rune == null) {
                            continue;
                        }
                        // The tier span is capped by the rune's own max tier. Infernal with a rune
                        // max of 4 gives span 2, so tier 3 or 4; with a rune max of 2 the span
                        // floors at 1, giving 3, which the next line clamps to 2.
                        int tier = minTier + world.field_9229.method_43048(Math.max(1, Math.min(maxTier, rune.maxTier()) - minTier + 1));
                        tier = Math.max(1, Math.min(tier, rune.maxTier()));
                        class_1799 book = RuneData.createRuneBook(rune, tier, null);
                        placeInChest(chest, book, world.field_9229);
                    }
                    chest.method_5431();
                }
            }
        }
    }

    /**
     * Builds the pool of runes whose rarity rank lies in the inclusive range and picks from it
     * with RuneRegistry's weighting; returns null when no rune fits.
     */
    static RuneDefinition randomRuneByRarity(int minRank, int maxRank, class_3218 world) {
        List<RuneDefinition> pool = new ArrayList<>();
        for (RuneDefinition rune : RuneRegistry.all()) {
            int rank = rune.rarity().rank();
            if (rank >= minRank && rank <= maxRank) {
                pool.add(rune);
            }
        }
        if (pool.isEmpty()) {
            return null;
        }
        return RuneRegistry.weightedPick(world.field_9229, pool);
    }

    /**
     * Chooses a random empty slot; when none is empty, a random slot of the whole chest is
     * overwritten with the stack.
     */
    private static void placeInChest(class_2595 chest, class_1799 stack, class_5819 random) {
        if (stack == null || stack.method_7960()) {
            return;
        }
        List<Integer> empty = new ArrayList<>();
        for (int i = 0; i < chest.method_5439(); i++) {
            if (chest.method_5438(i).method_7960()) {
                empty.add(i);
            }
        }
        int slot = empty.isEmpty() ? random.method_43048(Math.max(1, chest.method_5439())) : empty.get(random.method_43048(empty.size()));
        chest.method_5447(slot, stack);
    }

    /**
     * Depth bands set by depthBandForOrigin; each maps to a loot table and a marker tag.
     */
    private enum DepthBand {
        SHALLOW,
        MID,
        DEEP
    }

    /**
     * Tries TEMPLATE_ID, then the "structures/"-prefixed id; returns null when neither resolves.
     */
    private static class_3499 loadTemplate(class_3485 manager) {
        if (manager == null) {
            return null;
        }
        class_3499 template = manager.method_15094(TEMPLATE_ID).orElse(null);
        if (template != null) {
            return template;
        }
        return manager.method_15094(class_2960.method_60655("runedelta", "structures/runeboss_den")).orElse(null);
    }
}
