/*
 * Defines the mod's common config values on one shared ModConfigSpec builder, plus colour helpers
 * for the inventory meter setting. Static fields are initialised in textual order, so every value
 * must be defined on BUILDER before SPEC is built from it. The hex helpers parse a loose colour
 * string into 24-bit RGB and write it back as six uppercase digits. hsvToRgb turns a picked hue,
 * saturation and brightness into the same packed RGB form.
 */
package com.fenvovan.fairfight.config;

import java.util.Locale;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class CommonConfig {
	/**
	 * Same colour as the "282E9D" default of inventoryMeterColor; used whenever the stored text
	 * does not parse.
	 */
	public static final int DEFAULT_METER_COLOR = 0x282E9D;
	/**
	 * Declared before the values, because each value's initialiser calls it.
	 */
	private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

	public static final ModConfigSpec.BooleanValue ENABLE_INVENTORY_METERS = BUILDER.define("enableInventoryMeters", true);
	public static final ModConfigSpec.ConfigValue<String> INVENTORY_METER_COLOR = BUILDER.define("inventoryMeterColor", "282E9D");
	public static final ModConfigSpec.BooleanValue ENABLE_DAMAGE_GOVERNOR = BUILDER.define("enableDamageGovernor", true);
	public static final ModConfigSpec.DoubleValue MAX_DAMAGE_REDUCTION = BUILDER.defineInRange("maxDamageReduction", 0.9D, 0.0D, 0.99D);
	public static final ModConfigSpec.DoubleValue ENCHANTMENT_REDUCTION_MULTIPLIER = BUILDER.defineInRange("enchantmentReductionMultiplier", 0.5D, 0.0D, 1.0D);
	public static final ModConfigSpec.BooleanValue ENABLE_PASSIVE_HEALING_GOVERNOR = BUILDER.define("enablePassiveHealingGovernor", true);
	public static final ModConfigSpec.DoubleValue REGEN_CAPACITY = BUILDER.defineInRange("regenCapacityHealthPoints", 4.0D, 0.25D, 40.0D);
	/**
	 * At 20 game ticks per second, the default of 200 is 10 seconds.
	 */
	public static final ModConfigSpec.IntValue REGEN_REFILL_TICKS = BUILDER.defineInRange("regenRefillTicks", 200, 1, 72000);
	public static final ModConfigSpec.DoubleValue INCREMENTAL_HEAL_THRESHOLD = BUILDER.defineInRange("incrementalHealThreshold", 1.0D, 0.0D, 40.0D);
	public static final ModConfigSpec.BooleanValue REGENERATION_EFFECT_BYPASSES_CAP = BUILDER.define("regenerationEffectBypassesCap", true);
	public static final ModConfigSpec.BooleanValue ENABLE_ARMOR_BYPASS_ENCHANTMENTS = BUILDER.define("enableArmorBypassEnchantments", true);
	public static final ModConfigSpec.IntValue ARMOR_BYPASS_PROC_PERCENT = BUILDER.defineInRange("armorBypassProcPercent", 10, 0, 50);
	public static final ModConfigSpec.BooleanValue ENABLE_MOB_SPAWN_ENCHANTMENTS = BUILDER.define("enableMobSpawnEnchantments", true);
	public static final ModConfigSpec.IntValue RANGED_ARMOR_PIERCING_SPAWN_PERCENT = BUILDER.defineInRange("rangedArmorPiercingSpawnPercent", 5, 0, 20);
	public static final ModConfigSpec.IntValue MELEE_DISEMBODIED_BLADE_SPAWN_PERCENT = BUILDER.defineInRange("meleeDisembodiedBladeSpawnPercent", 5, 0, 20);
	public static final ModConfigSpec.BooleanValue ENABLE_RARE_FISHING_ACQUISITION = BUILDER.define("enableRareFishingAcquisition", true);
	public static final ModConfigSpec.BooleanValue ENABLE_NATURAL_WATER_REQUIREMENT = BUILDER.define("enableNaturalWaterRequirement", true);
	public static final ModConfigSpec.BooleanValue ENABLE_UNIQUE_TIERS_COMPATIBILITY = BUILDER.define("enableUniqueTiersCompatibility", true);
	public static final ModConfigSpec.BooleanValue ENABLE_TECH_REBORN_COMPATIBILITY = BUILDER.define("enableTechRebornCompatibility", true);
	public static final ModConfigSpec.BooleanValue RESET_LIMITERS_ON_REVIVAL = BUILDER.define("resetLimitersOnRevival", true);
	public static final ModConfigSpec.BooleanValue ENABLE_DIAGNOSTIC_LOGGING = BUILDER.define("enableDiagnosticLogging", false);

	/**
	 * Built after every define, so a value declared below this line would not belong to the spec.
	 */
	public static final ModConfigSpec SPEC = BUILDER.build();

	public static void save() {
		SPEC.save();
	}

	/**
	 * Adds a fully opaque alpha byte, so the default gives 0xFF282E9D.
	 */
	public static int inventoryMeterColor() {
		return 0xFF000000 | rgbFromHex(INVENTORY_METER_COLOR.get(), DEFAULT_METER_COLOR);
	}

	/**
	 * Strips surrounding whitespace and at most one "#" or case-insensitive "0x" prefix, then
	 * accepts exactly 3, 6 or 8 hex digits. Null or any other input returns fallback.
	 */
	public static int rgbFromHex(String text, int fallback) {
		if (text == null) {
			return fallback;
		}

		String value = text.trim();
		if (value.startsWith("#")) {
			value = value.substring(1);
		} else if (value.regionMatches(true, 0, "0x", 0, 2)) {
			value = value.substring(2);
		}

		// The leading (?i) makes the whole alternation case-insensitive; "#12" (two digits) and
		// "12345G" both fail here.
		if (!value.matches("(?i)[0-9a-f]{3}|[0-9a-f]{6}|[0-9a-f]{8}")) {
			return fallback;
		}
		if (value.length() == 3) {
			// Doubles each digit of the short form: "0F0" becomes "00FF00".
			value = value.replaceAll("(.)", "$1$1");
		}
		// parseLong is used because 8 digits can exceed the int range. The mask keeps the low 24
		// bits, so "80FF8000" yields 0xFF8000.
		return (int) (Long.parseLong(value, 16) & 0xFFFFFF);
	}

	public static String rgbHex(int rgb) {
		// Drops any alpha and zero-pads with Locale.ROOT: 0x00FF00 gives "00FF00".
		return String.format(Locale.ROOT, "%06X", rgb & 0xFFFFFF);
	}

	public static String normalizeRgbHex(String text) {
		// Any unparseable text normalises to "282E9D"; "#0F0" gives "00FF00".
		return rgbHex(rgbFromHex(text, DEFAULT_METER_COLOR));
	}

	public static int hsvToRgb(float hue, float saturation, float value) {
		// Subtracting the floor wraps any hue into [0, 1) before scaling to six sectors, so a hue
		// of 1.5 acts as 0.5.
		float sector = (hue - (float) Math.floor(hue)) * 6.0F;
		float fraction = sector - (int) sector;
		float lowest = value * (1.0F - saturation);
		float falling = value * (1.0F - saturation * fraction);
		float rising = value * (1.0F - saturation * (1.0F - fraction));
		// Each sector fixes which channel sits at full value, at the lowest level, or ramps up or
		// down. Example: hue 0.5 at full saturation and value gives sector 3 with fraction 0, so
		// {0, 1, 1} becomes 0x00FFFF. A saturation of 0 gives every channel the value itself, so
		// full brightness is FFFFFF.
		float[] rgb = switch ((int) sector) {
			case 0 -> new float[] {value, rising, lowest};
			case 1 -> new float[] {falling, value, lowest};
			case 2 -> new float[] {lowest, value, rising};
			case 3 -> new float[] {lowest, falling, value};
			case 4 -> new float[] {rising, lowest, value};
			default -> new float[] {value, lowest, falling};
		};
		return channel(rgb[0]) << 16 | channel(rgb[1]) << 8 | channel(rgb[2]);
	}

	private static int channel(float value) {
		// Rounds to 0-255 and clamps, so inputs outside [0, 1] still fit in one byte.
		return Math.max(0, Math.min(255, Math.round(value * 255.0F)));
	}

	/**
	 * All members are static, so no instance is needed.
	 */
	private CommonConfig() {
	}
}
