/*
 * Edits the mod's config/runedelta.json through a form of eleven text fields in two columns, two
 * ON/OFF toggle buttons and a row of six action buttons. Setup reads the file into a
 * RuneConfigData, falling back to defaults key by key, and fills the widgets from it. Save parses
 * every field back into a RuneConfigData, writes it as pretty-printed JSON and returns to the
 * parent screen. Defaults, setup and save all reach the widgets by their position in the fields
 * list, so the order of the addField calls is a contract shared by three methods. Failures during
 * setup or drawing set initFailed and a red status message instead of propagating.
 */
package com.dordavik.runedelta.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dordavik.runedelta.RuneDeltaMod;
import com.dordavik.runedelta.rune.RuneRegistry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public final class RuneConfigScreen extends class_437 {
	/**
	 * One pretty-printing instance serves both parsing in readConfigFromDisk and writing in
	 * saveAndClose.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	/**
	 * These constants feed both RuneConfigData.defaults() and the per-key fallbacks in
	 * readConfigFromDisk, so one change here moves the Defaults button and the missing-key
	 * behaviour together.
	 */
	private static final int DEFAULT_MAX_PER_ITEM = 5;
	private static final double DEFAULT_DIAMOND_FRAGMENT_CHANCE = 0.07;
	private static final double DEFAULT_EMERALD_FRAGMENT_CHANCE = 0.09;
	private static final double DEFAULT_ANCIENT_DEBRIS_FRAGMENT_CHANCE = 0.14;
	private static final double DEFAULT_EMERALD_DOUBLE_FRAGMENT_CHANCE = 0.20;
	private static final double DEFAULT_ANCIENT_DEBRIS_DOUBLE_FRAGMENT_CHANCE = 0.30;
	private static final double DEFAULT_PASSIVE_RUNE_CHANCE = 0.003;
	private static final double DEFAULT_HOSTILE_RUNE_CHANCE = 0.06;
	private static final double DEFAULT_FISHING_RUNE_CHANCE = 0.006;
	private static final double DEFAULT_DUNGEON_RUNE_CHANCE = 0.065;
	private static final double DEFAULT_VILLAGER_TRADE_RUNE_CHANCE = 0.055;
	private static final boolean DEFAULT_ENABLE_BOSSES = true;
	private static final boolean DEFAULT_ENABLE_CRUSADERS = true;

	private final class_437 parent;
	/**
	 * Index order follows the addField calls: 0 is max runes per item, 1 to 5 are the mining
	 * chances, and 6 to 10 are the mob, fishing, dungeon and villager chances.
	 */
	private final List<Field> fields = new ArrayList<>();
	private class_4185 enableBossesButton;
	private class_4185 enableCrusadersButton;
	private boolean enableBosses = DEFAULT_ENABLE_BOSSES;
	private boolean enableCrusaders = DEFAULT_ENABLE_CRUSADERS;
	/**
	 * Starts as empty text; renderSafe draws it only when its string is non-blank, so clearing it
	 * hides the message line.
	 */
	private class_2561 status = class_2561.method_43473();
	/**
	 * While set, renderSafe skips the field labels, because the fields list may be empty or only
	 * partly filled.
	 */
	private boolean initFailed = false;
	private RuneConfigData data = RuneConfigData.defaults();

	public RuneConfigScreen(class_437 parent) {
		super(class_2561.method_43470("RuneDelta Config"));
		this.parent = parent;
	}

	@Override
	protected void method_25426() {
		super.method_25426();
		// The list is reset on every setup run so indices 0 to 10 always refer to this run's
		// widgets and not to ones left from an earlier layout.
		this.fields.clear();
		this.status = class_2561.method_43473();
		this.initFailed = false;

		try {
			// Bootstrapping inside the try means a registry failure takes the fallback path with a
			// Back button instead of escaping setup.
			RuneRegistry.bootstrap();
			this.data = readConfigFromDisk();

			// Each column is 190 wide and the right one starts 220 after the left, leaving a
			// 30-pixel gap; at width 854 the left column starts at 217 and the right at 437.
			int leftColX = this.field_22789 / 2 - 210;
			int rightColX = this.field_22789 / 2 + 10;
			int top = 42;
			int row = 32;

			// This call must stay first: parseFromFields reads index 0 as the integer field, and
			// each later index is parsed as a chance.
			addField(leftColX, top + row * 0, "Max Runes / Item", true, Integer.toString(this.data.maxPerItem));
			addField(leftColX, top + row * 1, "Diamond Fragment Chance", false, format(this.data.diamondFragmentChance));
			addField(leftColX, top + row * 2, "Emerald Fragment Chance", false, format(this.data.emeraldFragmentChance));
			addField(leftColX, top + row * 3, "Ancient Debris Fragment Chance", false, format(this.data.ancientDebrisFragmentChance));
			addField(leftColX, top + row * 4, "Emerald Double Fragment Chance", false, format(this.data.emeraldDoubleFragmentChance));
			addField(leftColX, top + row * 5, "Ancient Debris Double Fragment Chance", false, format(this.data.ancientDebrisDoubleFragmentChance));

			addField(rightColX, top + row * 0, "Passive Mob Rune Chance", false, format(this.data.passiveRuneChance));
			addField(rightColX, top + row * 1, "Hostile Mob Rune Chance", false, format(this.data.hostileRuneChance));
			addField(rightColX, top + row * 2, "Fishing Rune Chance", false, format(this.data.fishingRuneChance));
			addField(rightColX, top + row * 3, "Dungeon Rune Chance", false, format(this.data.dungeonRuneChance));
			addField(rightColX, top + row * 4, "Villager Trade Rune Chance", false, format(this.data.villagerTradeRuneChance));

			this.enableBosses = this.data.enableBosses;
			this.enableCrusaders = this.data.enableCrusaders;
			// The click handler flips the screen's flag and relabels the button; the flag, not the
			// label text, is what parseFromFields saves.
			this.enableBossesButton = this.method_37063(class_4185.method_46430(
				toggleLabel("Enable Rune Bosses", this.enableBosses),
				button -> {
					this.enableBosses = !this.enableBosses;
					button.method_25355(toggleLabel("Enable Rune Bosses", this.enableBosses));
				}
			).method_46434(rightColX, top + row * 5, 190, 18).method_46431());
			this.enableCrusadersButton = this.method_37063(class_4185.method_46430(
				toggleLabel("Enable Crusaders", this.enableCrusaders),
				button -> {
					this.enableCrusaders = !this.enableCrusaders;
					button.method_25355(toggleLabel("Enable Crusaders", this.enableCrusaders));
				}
			).method_46434(rightColX, top + row * 6, 190, 18).method_46431());

			int buttonY = this.field_22790 - 28;
			int buttonW = 72;
			int gap = 8;
			// Six 72-wide buttons with five 8-pixel gaps give 472 pixels; at width 854 the row
			// starts at (854 - 472) / 2 = 191.
			int totalW = buttonW * 6 + gap * 5;
			int startX = (this.field_22789 - totalW) / 2;
			this.method_37063(class_4185.method_46430(class_2561.method_43470("Save"), button -> saveAndClose())
				.method_46434(startX, buttonY, buttonW, 20).method_46431());
			this.method_37063(class_4185.method_46430(class_2561.method_43470("Defaults"), button -> applyDefaultsToFields())
				.method_46434(startX + (buttonW + gap), buttonY, buttonW, 20).method_46431());
			this.method_37063(class_4185.method_46430(class_2561.method_43470("Open Codex"), button -> class_310.method_1551().method_1507(new RuneCodexScreen()))
				.method_46434(startX + (buttonW + gap) * 2, buttonY, buttonW, 20).method_46431());
			this.method_37063(class_4185.method_46430(class_2561.method_43470("Open Builds"), button -> class_310.method_1551().method_1507(new RuneBuildsScreen()))
				.method_46434(startX + (buttonW + gap) * 3, buttonY, buttonW, 20).method_46431());
			this.method_37063(class_4185.method_46430(class_2561.method_43470("Metrics"), button -> class_310.method_1551().method_1507(new RuneMetricsScreen()))
				.method_46434(startX + (buttonW + gap) * 4, buttonY, buttonW, 20).method_46431());
			this.method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> closeToParent())
				.method_46434(startX + (buttonW + gap) * 5, buttonY, buttonW, 20).method_46431());
		} catch (Throwable t) {
			// Setup may have stopped partway, so only a Back button is added and the field labels
			// are suppressed.
			this.initFailed = true;
			this.status = class_2561.method_43470("Config UI failed to load. Edit config/runedelta.json manually.")
				.method_27692(class_124.field_1061);
			RuneDeltaMod.LOGGER.error("RuneConfigScreen init failed.", t);

			this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), button -> closeToParent())
				.method_46434(this.field_22789 / 2 - 40, this.field_22790 - 28, 80, 20).method_46431());
		}
	}

	/**
	 * The label is drawn at y and the text box sits 10 pixels below it, 190 by 18, accepting at
	 * most 24 characters.
	 */
	private void addField(int x, int y, String label, boolean integerOnly, String value) {
		class_342 widget = new class_342(this.field_22793, x, y + 10, 190, 18, class_2561.method_43470(label));
		widget.method_1880(24);
		widget.method_1852(value);
		this.method_37063(widget);
		this.fields.add(new Field(label, x, y, integerOnly, widget));
	}

	@Override
	public boolean method_25404(class_11908 input) {
		// Fields get the input before the shortcuts below. A focused field also swallows R, B and
		// M, which it types as characters, so only ESC acts while editing.
		for (Field field : this.fields) {
			if (field.widget.method_25370() && (field.widget.method_25404(input)
				|| input.comp_4795() == GLFW.GLFW_KEY_R || input.comp_4795() == GLFW.GLFW_KEY_B || input.comp_4795() == GLFW.GLFW_KEY_M)) {
				return true;
			}
		}
		// Escape returns to the parent without saving, so any edits in the fields are dropped.
		if (input.comp_4795() == GLFW.GLFW_KEY_ESCAPE) {
			closeToParent();
			return true;
		}
		// These shortcuts open other screens directly, not on top of this one, so unsaved edits
		// are lost as well.
		if (input.comp_4795() == GLFW.GLFW_KEY_R) {
			class_310.method_1551().method_1507(new RuneCodexScreen());
			return true;
		}
		if (input.comp_4795() == GLFW.GLFW_KEY_B) {
			class_310.method_1551().method_1507(new RuneBuildsScreen());
			return true;
		}
		if (input.comp_4795() == GLFW.GLFW_KEY_M) {
			class_310.method_1551().method_1507(new RuneMetricsScreen());
			return true;
		}
		return super.method_25404(input);
	}

	@Override
	public boolean method_25400(class_11905 input) {
		// Typed characters go only to the focused field; with no field focused they fall through
		// to the default handling.
		for (Field field : this.fields) {
			if (field.widget.method_25370() && field.widget.method_25400(input)) {
				return true;
			}
		}
		return super.method_25400(input);
	}

	@Override
	public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
		// The catch keeps a drawing error from propagating; since this runs every frame, a failure
		// that repeats redraws the fallback overlay each frame.
		try {
			renderSafe(context, mouseX, mouseY, delta);
		} catch (Throwable t) {
			// Setting initFailed here also hides the field labels on later frames if renderSafe
			// starts succeeding again.
			this.initFailed = true;
			this.status = class_2561.method_43470("Config screen crashed: " + t.getClass().getSimpleName())
				.method_27692(class_124.field_1061);
			RuneDeltaMod.LOGGER.error("RuneConfigScreen render crashed.", t);
			context.method_25294(0, 0, this.field_22789, this.field_22790, 0xE0101218);
			context.method_27534(this.field_22793, class_2561.method_43470("RuneDelta Config crashed").method_27692(class_124.field_1061), this.field_22789 / 2, this.field_22790 / 2 - 8, 0xFFFFFFFF);
			context.method_27534(this.field_22793, class_2561.method_43470("Press ESC to close").method_27692(class_124.field_1063), this.field_22789 / 2, this.field_22790 / 2 + 8, 0xFFFFFFFF);
		}
	}

	private void renderSafe(class_332 context, int mouseX, int mouseY, float delta) {
		// The backdrop is filled first and the superclass call comes last, so the widgets it draws
		// appear on top of the labels and text.
		context.method_25294(0, 0, this.field_22789, this.field_22790, 0xE0121720);
		context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 12, 0xFFFFFFFF);
		context.method_27534(this.field_22793, class_2561.method_43470("All chance values are decimals from 0.0 to 1.0").method_27692(class_124.field_1080), this.field_22789 / 2, 24, 0xFFFFFFFF);
		context.method_27534(this.field_22793, class_2561.method_43470("Press R for Codex, B for Builds, M for Metrics").method_27692(class_124.field_1063), this.field_22789 / 2, 33, 0xFFFFFFFF);

		if (!this.initFailed) {
			for (Field field : this.fields) {
				context.method_27535(this.field_22793, class_2561.method_43470(field.label).method_27692(class_124.field_1075), field.labelX, field.labelY, 0xFFFFFFFF);
			}
		}

		if (!this.status.getString().isBlank()) {
			// The status line sits 14 pixels above the bottom button row at height - 28.
			context.method_27534(this.field_22793, this.status, this.field_22789 / 2, this.field_22790 - 42, 0xFFFFFFFF);
		}

		super.method_25394(context, mouseX, mouseY, delta);
	}

	/**
	 * Only the widgets and toggle flags change; nothing reaches disk until Save parses these
	 * values.
	 */
	private void applyDefaultsToFields() {
		// Guards the fixed indices below, because after a partial setup the list can hold fewer
		// than eleven fields.
		if (!hasExpectedFieldCount()) {
			this.status = class_2561.method_43470("Config field mismatch. Reopen this screen.")
				.method_27692(class_124.field_1061);
			return;
		}
		RuneConfigData defaults = RuneConfigData.defaults();
		this.fields.get(0).widget.method_1852(Integer.toString(defaults.maxPerItem));
		this.fields.get(1).widget.method_1852(format(defaults.diamondFragmentChance));
		this.fields.get(2).widget.method_1852(format(defaults.emeraldFragmentChance));
		this.fields.get(3).widget.method_1852(format(defaults.ancientDebrisFragmentChance));
		this.fields.get(4).widget.method_1852(format(defaults.emeraldDoubleFragmentChance));
		this.fields.get(5).widget.method_1852(format(defaults.ancientDebrisDoubleFragmentChance));
		this.fields.get(6).widget.method_1852(format(defaults.passiveRuneChance));
		this.fields.get(7).widget.method_1852(format(defaults.hostileRuneChance));
		this.fields.get(8).widget.method_1852(format(defaults.fishingRuneChance));
		this.fields.get(9).widget.method_1852(format(defaults.dungeonRuneChance));
		this.fields.get(10).widget.method_1852(format(defaults.villagerTradeRuneChance));
		this.enableBosses = defaults.enableBosses;
		this.enableCrusaders = defaults.enableCrusaders;
		// The buttons may never have been created if setup failed before reaching them, hence the
		// null checks.
		if (this.enableBossesButton != null) {
			this.enableBossesButton.method_25355(toggleLabel("Enable Rune Bosses", this.enableBosses));
		}
		if (this.enableCrusadersButton != null) {
			this.enableCrusadersButton.method_25355(toggleLabel("Enable Crusaders", this.enableCrusaders));
		}
		this.status = class_2561.method_43470("Defaults loaded. Click Save to apply.").method_27692(class_124.field_1054);
	}

	private void saveAndClose() {
		RuneConfigData parsed;
		try {
			// Any validation message is shown in the status line and the screen stays open with
			// the user's input intact.
			parsed = parseFromFields();
		} catch (IllegalArgumentException ex) {
			this.status = class_2561.method_43470(ex.getMessage()).method_27692(class_124.field_1061);
			return;
		}

		Path path = configPath();
		try {
			// Creates the config folder if it is missing, so a first save on a fresh install
			// succeeds.
			Files.createDirectories(path.getParent());
			// Only the keys built by toJson are written, so the file is replaced and any other
			// keys it held are not carried over.
			Files.writeString(path, GSON.toJson(parsed.toJson()));
			closeToParent();
		} catch (IOException ex) {
			// The screen stays open after a write failure so the entered values are not lost.
			this.status = class_2561.method_43470("Failed to save config file. Check logs.").method_27692(class_124.field_1061);
		}
	}

	/**
	 * Fields are parsed in index order and the first invalid one stops parsing with its own
	 * message.
	 */
	private RuneConfigData parseFromFields() {
		if (!hasExpectedFieldCount()) {
			throw new IllegalArgumentException("Config field mismatch. Close and reopen this screen.");
		}
		// The minimum of 1 means "0" fails with "Max Runes / Item must be >= 1.".
		int maxPerItem = parseInt(this.fields.get(0).widget.method_1882(), "Max Runes / Item", 1);
		double diamond = parseChance(this.fields.get(1).widget.method_1882(), "Diamond Fragment Chance");
		double emerald = parseChance(this.fields.get(2).widget.method_1882(), "Emerald Fragment Chance");
		double debris = parseChance(this.fields.get(3).widget.method_1882(), "Ancient Debris Fragment Chance");
		double emeraldDouble = parseChance(this.fields.get(4).widget.method_1882(), "Emerald Double Fragment Chance");
		double debrisDouble = parseChance(this.fields.get(5).widget.method_1882(), "Ancient Debris Double Fragment Chance");
		double passive = parseChance(this.fields.get(6).widget.method_1882(), "Passive Mob Rune Chance");
		double hostile = parseChance(this.fields.get(7).widget.method_1882(), "Hostile Mob Rune Chance");
		double fishing = parseChance(this.fields.get(8).widget.method_1882(), "Fishing Rune Chance");
		double dungeon = parseChance(this.fields.get(9).widget.method_1882(), "Dungeon Rune Chance");
		double villager = parseChance(this.fields.get(10).widget.method_1882(), "Villager Trade Rune Chance");
		return new RuneConfigData(maxPerItem, diamond, emerald, debris, emeraldDouble, debrisDouble, passive, hostile, fishing, dungeon, villager, this.enableBosses, this.enableCrusaders);
	}

	/**
	 * Surrounding spaces are trimmed, so " 3 " gives 3, while "2.5" fails with the whole-number
	 * message. The range error is a plain IllegalArgumentException, so the NumberFormatException
	 * catch below does not replace its message.
	 */
	private static int parseInt(String raw, String label, int min) {
		try {
			int value = Integer.parseInt(raw.trim());
			if (value < min) {
				throw new IllegalArgumentException(label + " must be >= " + min + ".");
			}
			return value;
		} catch (NumberFormatException ex) {
			throw new IllegalArgumentException(label + " must be a whole number.");
		}
	}

	/**
	 * Bounds are inclusive: "0.5" and "1.0" pass, "1.2" gets the range message and "abc" gets the
	 * decimal-number message.
	 */
	private static double parseChance(String raw, String label) {
		try {
			double value = Double.parseDouble(raw.trim());
			if (value < 0.0 || value > 1.0) {
				throw new IllegalArgumentException(label + " must be between 0.0 and 1.0.");
			}
			return value;
		} catch (NumberFormatException ex) {
			throw new IllegalArgumentException(label + " must be a decimal number.");
		}
	}

	/**
	 * A missing file, a null parse result or any exception while reading gives all defaults.
	 * Otherwise each key falls back on its own. Values read here are not range-checked; they are
	 * shown in the fields and validated only when saved.
	 */
	private RuneConfigData readConfigFromDisk() {
		Path path = configPath();
		if (!Files.exists(path)) {
			return RuneConfigData.defaults();
		}

		try {
			String raw = Files.readString(path);
			JsonObject root = GSON.fromJson(raw, JsonObject.class);
			if (root == null) {
				return RuneConfigData.defaults();
			}

			// The sections are nested: runes at the root, mining, mobs, fishing and rewards under
			// drops, and events at the root, matching what toJson writes.
			JsonObject runes = getObject(root, "runes");
			JsonObject drops = getObject(root, "drops");
			JsonObject mining = getObject(drops, "mining");
			JsonObject mobs = getObject(drops, "mobs");
			JsonObject fishing = getObject(drops, "fishing");
			JsonObject rewards = getObject(drops, "rewards");
			JsonObject events = getObject(root, "events");

			return new RuneConfigData(
				getInt(runes, "max_per_item", DEFAULT_MAX_PER_ITEM),
				getDouble(mining, "diamond_fragment_chance", DEFAULT_DIAMOND_FRAGMENT_CHANCE),
				getDouble(mining, "emerald_fragment_chance", DEFAULT_EMERALD_FRAGMENT_CHANCE),
				getDouble(mining, "ancient_debris_fragment_chance", DEFAULT_ANCIENT_DEBRIS_FRAGMENT_CHANCE),
				getDouble(mining, "emerald_double_fragment_chance", DEFAULT_EMERALD_DOUBLE_FRAGMENT_CHANCE),
				getDouble(mining, "ancient_debris_double_fragment_chance", DEFAULT_ANCIENT_DEBRIS_DOUBLE_FRAGMENT_CHANCE),
				getDouble(mobs, "passive_rune_chance", DEFAULT_PASSIVE_RUNE_CHANCE),
				getDouble(mobs, "hostile_rune_chance", DEFAULT_HOSTILE_RUNE_CHANCE),
				getDouble(fishing, "rune_chance", DEFAULT_FISHING_RUNE_CHANCE),
				getDouble(rewards, "dungeon_rune_chance", DEFAULT_DUNGEON_RUNE_CHANCE),
				getDouble(rewards, "villager_trade_rune_chance", DEFAULT_VILLAGER_TRADE_RUNE_CHANCE),
				getBoolean(events, "enable_bosses", DEFAULT_ENABLE_BOSSES),
				getBoolean(events, "enable_crusaders", DEFAULT_ENABLE_CRUSADERS)
			);
		} catch (Exception ignored) {
			return RuneConfigData.defaults();
		}
	}

	private static JsonObject getObject(JsonObject parent, String key) {
		// A missing section, a null parent or a non-object value such as "runes": 5 yields an
		// empty object, so the key lookups below fall back instead of throwing.
		if (parent == null || !parent.has(key) || !parent.get(key).isJsonObject()) {
			return new JsonObject();
		}
		return parent.getAsJsonObject(key);
	}

	/**
	 * A value that getAsInt cannot convert, such as an object or an array, throws and yields the
	 * fallback; for max_per_item that is 5.
	 */
	private static int getInt(JsonObject root, String key, int fallback) {
		try {
			if (root == null || !root.has(key)) {
				return fallback;
			}
			return root.get(key).getAsInt();
		} catch (Exception e) {
			return fallback;
		}
	}

	/**
	 * Same fallback rule as getInt, applied to the chance values.
	 */
	private static double getDouble(JsonObject root, String key, double fallback) {
		try {
			if (root == null || !root.has(key)) {
				return fallback;
			}
			return root.get(key).getAsDouble();
		} catch (Exception e) {
			return fallback;
		}
	}

	/**
	 * Same fallback rule as getInt, applied to the event toggles.
	 */
	private static boolean getBoolean(JsonObject root, String key, boolean fallback) {
		try {
			if (root == null || !root.has(key)) {
				return fallback;
			}
			return root.get(key).getAsBoolean();
		} catch (Exception e) {
			return fallback;
		}
	}

	private static String format(double value) {
		// Locale.ROOT keeps a dot as the decimal separator so Double.parseDouble can read the text
		// back. Three places means 0.0004 shows as "0.000", and saving writes that rounded text.
		return String.format(Locale.ROOT, "%.3f", value);
	}

	private static Path configPath() {
		class_310 client = class_310.method_1551();
		// The file lives at config/runedelta.json under the client's field_1697 directory, for
		// both reading and writing.
		return client.field_1697.toPath().resolve("config").resolve("runedelta.json");
	}

	private static class_2561 toggleLabel(String label, boolean enabled) {
		// On and off use different formatting; the off style is the same one used for the red
		// error messages in the status line.
		return class_2561.method_43470(label + ": " + (enabled ? "ON" : "OFF"))
			.method_27692(enabled ? class_124.field_1060 : class_124.field_1061);
	}

	private void closeToParent() {
		class_310.method_1551().method_1507(this.parent);
	}

	/**
	 * Eleven is the number of addField calls in setup; it is checked before any index from 0 to 10
	 * is read.
	 */
	private boolean hasExpectedFieldCount() {
		return this.fields.size() >= 11;
	}

	@Environment(EnvType.CLIENT)
	private record Field(String label, int labelX, int labelY, boolean integerOnly, class_342 widget) {
	}

	@Environment(EnvType.CLIENT)
	private record RuneConfigData(
		int maxPerItem,
		double diamondFragmentChance,
		double emeraldFragmentChance,
		double ancientDebrisFragmentChance,
		double emeraldDoubleFragmentChance,
		double ancientDebrisDoubleFragmentChance,
		double passiveRuneChance,
		double hostileRuneChance,
		double fishingRuneChance,
		double dungeonRuneChance,
		double villagerTradeRuneChance,
		boolean enableBosses,
		boolean enableCrusaders
	) {
		private static RuneConfigData defaults() {
			return new RuneConfigData(
				DEFAULT_MAX_PER_ITEM,
				DEFAULT_DIAMOND_FRAGMENT_CHANCE,
				DEFAULT_EMERALD_FRAGMENT_CHANCE,
				DEFAULT_ANCIENT_DEBRIS_FRAGMENT_CHANCE,
				DEFAULT_EMERALD_DOUBLE_FRAGMENT_CHANCE,
				DEFAULT_ANCIENT_DEBRIS_DOUBLE_FRAGMENT_CHANCE,
				DEFAULT_PASSIVE_RUNE_CHANCE,
				DEFAULT_HOSTILE_RUNE_CHANCE,
				DEFAULT_FISHING_RUNE_CHANCE,
				DEFAULT_DUNGEON_RUNE_CHANCE,
				DEFAULT_VILLAGER_TRADE_RUNE_CHANCE,
				DEFAULT_ENABLE_BOSSES,
				DEFAULT_ENABLE_CRUSADERS
			);
		}

		/**
		 * Builds the same nested key paths that readConfigFromDisk reads, so a saved file loads
		 * back into the same values.
		 */
		private JsonObject toJson() {
			JsonObject root = new JsonObject();
			JsonObject runes = new JsonObject();
			runes.addProperty("max_per_item", this.maxPerItem);
			root.add("runes", runes);

			JsonObject drops = new JsonObject();
			JsonObject mining = new JsonObject();
			mining.addProperty("diamond_fragment_chance", this.diamondFragmentChance);
			mining.addProperty("emerald_fragment_chance", this.emeraldFragmentChance);
			mining.addProperty("ancient_debris_fragment_chance", this.ancientDebrisFragmentChance);
			mining.addProperty("emerald_double_fragment_chance", this.emeraldDoubleFragmentChance);
			mining.addProperty("ancient_debris_double_fragment_chance", this.ancientDebrisDoubleFragmentChance);
			drops.add("mining", mining);

			JsonObject mobs = new JsonObject();
			mobs.addProperty("passive_rune_chance", this.passiveRuneChance);
			mobs.addProperty("hostile_rune_chance", this.hostileRuneChance);
			drops.add("mobs", mobs);

			JsonObject fishing = new JsonObject();
			fishing.addProperty("rune_chance", this.fishingRuneChance);
			drops.add("fishing", fishing);

			JsonObject rewards = new JsonObject();
			rewards.addProperty("dungeon_rune_chance", this.dungeonRuneChance);
			rewards.addProperty("villager_trade_rune_chance", this.villagerTradeRuneChance);
			drops.add("rewards", rewards);
			root.add("drops", drops);

			JsonObject events = new JsonObject();
			events.addProperty("enable_bosses", this.enableBosses);
			events.addProperty("enable_crusaders", this.enableCrusaders);
			root.add("events", events);
			return root;
		}
	}
}
