/*
 * Builds a scrollable settings screen over the values in CommonConfig, with one full-width row per
 * option: on/off buttons, a button that opens a colour picker, and sliders. init sizes the layout,
 * creates the rows in a fixed order, works out how far the list can scroll, and then places the
 * rows. mouseScrolled changes the shared scrollOffset and places the rows again. Each control
 * writes to its config value in memory as soon as it changes. CommonConfig.save runs only when the
 * screen closes or defaults are reset. The nested slider classes turn the slider's 0..1 position
 * into a config value, either linearly or on a logarithmic scale.
 */
package com.fenvovan.fairfight.client.gui;

import com.fenvovan.fairfight.config.CommonConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * 配置界面：桥接 CommonConfig 中的配置值。
 */
public final class FairFightSettingsScreen extends Screen {
    private static final int MAX_OPTION_WIDTH = 340;
    private static final int BUTTON_HEIGHT = 20;
    /**
     * Vertical pitch of one row: a 20 px button plus a 4 px gap.
     */
    private static final int ROW_STEP = 24;
    /**
     * Top of the scrollable list, which leaves room for the title drawn at y 14.
     */
    private static final int LIST_TOP = 34;
    /**
     * Space kept at the bottom for the button row, which is drawn at height - 27.
     */
    private static final int FOOTER_HEIGHT = 34;

    private final Screen parent;
    /**
     * Holds only the scrollable rows, in the order they were added; a row's index sets its
     * position. The footer buttons are not in this list, so they never scroll.
     */
    private final List<AbstractWidget> optionWidgets = new ArrayList<>();

    private int optionX;
    private int optionWidth;
    private int listBottom;
    /**
     * How many pixels the rows are shifted up. The field keeps its value when init runs again, and
     * init clamps it rather than resetting it.
     */
    private int scrollOffset;
    /**
     * Zero means every row fits, so scrolling and the scrollbar are both turned off.
     */
    private int maxScroll;

    public FairFightSettingsScreen(Screen parent) {
        super(Component.translatable("fairfight.configuration.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // Rows are created again below, so the old list must be emptied first or each init would
        // add duplicate rows.
        this.optionWidgets.clear();
        // Row width is 48 px less than the screen width, kept between 180 and 340. A 300 px wide
        // screen gives 252; a 200 px screen still gives 180; a 500 px screen gives 340.
        this.optionWidth = Math.min(MAX_OPTION_WIDTH, Math.max(180, this.width - 48));
        this.optionX = (this.width - this.optionWidth) / 2;
        // Even on a very short window, the list keeps room for one full row (bottom at 58 or
        // lower).
        this.listBottom = Math.max(LIST_TOP + BUTTON_HEIGHT + 4, this.height - FOOTER_HEIGHT);

        // The order of these calls sets the order of the rows and their indices in optionWidgets.
        addBoolean("fairfight.configuration.enableInventoryMeters", CommonConfig.ENABLE_INVENTORY_METERS);
        addColorOption();
        addBoolean("fairfight.configuration.enableDamageGovernor", CommonConfig.ENABLE_DAMAGE_GOVERNOR);
        addPercentDouble("fairfight.configuration.maxDamageReduction", CommonConfig.MAX_DAMAGE_REDUCTION, 0.0D, 0.99D);
        addPercentDouble("fairfight.configuration.enchantmentReductionMultiplier", CommonConfig.ENCHANTMENT_REDUCTION_MULTIPLIER, 0.0D, 1.0D);
        addBoolean("fairfight.configuration.enablePassiveHealingGovernor", CommonConfig.ENABLE_PASSIVE_HEALING_GOVERNOR);
        addDecimalDouble("fairfight.configuration.regenCapacityHealthPoints", CommonConfig.REGEN_CAPACITY, 0.25D, 40.0D, " HP", 1);
        addLogTicks("fairfight.configuration.regenRefillTicks", CommonConfig.REGEN_REFILL_TICKS, 1, 72000);
        addDecimalDouble("fairfight.configuration.incrementalHealThreshold", CommonConfig.INCREMENTAL_HEAL_THRESHOLD, 0.0D, 40.0D, " HP", 1);
        addBoolean("fairfight.configuration.regenerationEffectBypassesCap", CommonConfig.REGENERATION_EFFECT_BYPASSES_CAP);
        addBoolean("fairfight.configuration.enableArmorBypassEnchantments", CommonConfig.ENABLE_ARMOR_BYPASS_ENCHANTMENTS);
        addPercentInt("fairfight.configuration.armorBypassProcPercent", CommonConfig.ARMOR_BYPASS_PROC_PERCENT, 0, 50);
        addBoolean("fairfight.configuration.enableMobSpawnEnchantments", CommonConfig.ENABLE_MOB_SPAWN_ENCHANTMENTS);
        addPercentInt("fairfight.configuration.rangedArmorPiercingSpawnPercent", CommonConfig.RANGED_ARMOR_PIERCING_SPAWN_PERCENT, 0, 20);
        addPercentInt("fairfight.configuration.meleeDisembodiedBladeSpawnPercent", CommonConfig.MELEE_DISEMBODIED_BLADE_SPAWN_PERCENT, 0, 20);
        addBoolean("fairfight.configuration.enableRareFishingAcquisition", CommonConfig.ENABLE_RARE_FISHING_ACQUISITION);
        addBoolean("fairfight.configuration.enableNaturalWaterRequirement", CommonConfig.ENABLE_NATURAL_WATER_REQUIREMENT);
        addBoolean("fairfight.configuration.enableUniqueTiersCompatibility", CommonConfig.ENABLE_UNIQUE_TIERS_COMPATIBILITY);
        addBoolean("fairfight.configuration.enableTechRebornCompatibility", CommonConfig.ENABLE_TECH_REBORN_COMPATIBILITY);
        addBoolean("fairfight.configuration.resetLimitersOnRevival", CommonConfig.RESET_LIMITERS_ON_REVIVAL);
        addBoolean("fairfight.configuration.enableDiagnosticLogging", CommonConfig.ENABLE_DIAGNOSTIC_LOGGING);

        // Example: 21 rows × 24 = 504 px of content. A 240 px tall screen gives listBottom 206 and
        // a viewport of 172, so maxScroll is 332.
        int contentHeight = this.optionWidgets.size() * ROW_STEP;
        int viewportHeight = Math.max(ROW_STEP, this.listBottom - LIST_TOP);
        this.maxScroll = Math.max(0, contentHeight - viewportHeight);
        // A resize may lower maxScroll, so the kept offset is clamped again into the new range.
        this.scrollOffset = Mth.clamp(this.scrollOffset, 0, this.maxScroll);
        // Must run after maxScroll and scrollOffset are final, because the row positions depend on
        // them.
        layoutOptionWidgets();

        int bottomY = this.height - 27;
        this.addRenderableWidget(Button.builder(Component.translatable("fairfight.configuration.resetToDefaults"), button -> {
            // 先在内存中重置所有项，再统一保存一次。
            resetDefaults();
            CommonConfig.save();
            // Opening a new screen rebuilds every row from the reset values, so labels and slider
            // positions match. The parent is passed on so that Done still returns to the original
            // screen.
            this.minecraft.gui.setScreen(new FairFightSettingsScreen(this.parent));
        }).bounds(this.width / 2 - 154, bottomY, 150, BUTTON_HEIGHT).build());

        // onClose saves the config before returning to the parent.
        this.addRenderableWidget(Button.builder(CommonComponents.GUI_DONE, button -> this.onClose())
                .bounds(this.width / 2 + 4, bottomY, 150, BUTTON_HEIGHT).build());
    }

    /**
     * The label is built from the current value. Each press reads the config, flips the value,
     * writes it back and relabels the button. The y of 0 is temporary; layoutOptionWidgets sets
     * the real position.
     */
    private void addBoolean(String translationKey, ModConfigSpec.BooleanValue config) {
        Button button = Button.builder(booleanLabel(translationKey, config.get()), pressed -> {
            boolean value = !config.get();
            config.set(value);
            pressed.setMessage(booleanLabel(translationKey, value));
        }).bounds(this.optionX, 0, this.optionWidth, BUTTON_HEIGHT).build();
        addOptionWidget(button);
    }

    /**
     * Opens the picker with the stored hex colour. The callback stores the chosen hex colour and
     * refreshes this button's label from the config.
     */
    private void addColorOption() {
        Button button = Button.builder(colorLabel(), pressed -> this.minecraft.gui.setScreen(new FairFightColorPickerScreen(this,
                CommonConfig.INVENTORY_METER_COLOR.get(), newHex -> {
                    CommonConfig.INVENTORY_METER_COLOR.set(newHex);
                    pressed.setMessage(colorLabel());
                })))
                .bounds(this.optionX, 0, this.optionWidth, BUTTON_HEIGHT).build();
        addOptionWidget(button);
    }

    private void addPercentDouble(String translationKey, ModConfigSpec.DoubleValue config, double min, double max) {
        addOptionWidget(new PercentDoubleSlider(this.optionX, 0, this.optionWidth, BUTTON_HEIGHT, translationKey, min, max, config));
    }

    private void addPercentInt(String translationKey, ModConfigSpec.IntValue config, int min, int max) {
        addOptionWidget(new PercentIntSlider(this.optionX, 0, this.optionWidth, BUTTON_HEIGHT, translationKey, min, max, config));
    }

    private void addDecimalDouble(String translationKey, ModConfigSpec.DoubleValue config, double min, double max, String suffix, int decimals) {
        addOptionWidget(new DecimalDoubleSlider(this.optionX, 0, this.optionWidth, BUTTON_HEIGHT, translationKey, min, max, suffix, decimals, config));
    }

    private void addLogTicks(String translationKey, ModConfigSpec.IntValue config, int min, int max) {
        addOptionWidget(new LogTicksSlider(this.optionX, 0, this.optionWidth, BUTTON_HEIGHT, translationKey, min, max, config));
    }

    /**
     * Adding the row to the screen's widgets as well makes it draw and receive input; adding it to
     * optionWidgets lets it scroll.
     */
    private void addOptionWidget(AbstractWidget widget) {
        this.optionWidgets.add(widget);
        this.addRenderableWidget(widget);
    }

    private void layoutOptionWidgets() {
        for (int i = 0; i < this.optionWidgets.size(); i++) {
            AbstractWidget widget = this.optionWidgets.get(i);
            // Example: row 3 with offset 50 gives 34 + 72 - 50 = 56.
            int y = LIST_TOP + i * ROW_STEP - this.scrollOffset;
            widget.setX(this.optionX);
            widget.setY(y);
            widget.setWidth(this.optionWidth);

            // 只有完全位于列表区域内的选项才显示并可点击。
            boolean fullyInside = y >= LIST_TOP && y + BUTTON_HEIGHT <= this.listBottom;
            // A hidden row is also made inactive, so it cannot be clicked while it is outside the
            // viewport.
            widget.visible = fullyInside;
            widget.active = fullyInside;
        }
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Scrolls only when there is something to scroll and the pointer is within the list's
        // vertical band.
        if (this.maxScroll > 0 && mouseY >= LIST_TOP && mouseY < this.listBottom) {
            int previous = this.scrollOffset;
            // One wheel notch moves 48 px, which is two rows. Example: offset 30 with scrollY 1
            // gives 30 - 48 = -18, which is clamped to 0.
            this.scrollOffset = Mth.clamp(this.scrollOffset - (int) Math.round(scrollY * ROW_STEP * 2.0D), 0, this.maxScroll);
            if (this.scrollOffset != previous) {
                // Clears focus so keyboard focus does not stay on a row that may have scrolled out
                // of view.
                this.clearFocus();
                layoutOptionWidgets();
                return true;
            }
        }
        // If the offset did not change, the event goes to the default handling.
        return super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public void onClose() {
        // Writes all the in-memory changes made on this screen in one save before leaving.
        CommonConfig.save();
        this.minecraft.gui.setScreen(this.parent);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
        // The title and scrollbar are drawn after super, so they appear over what super draws.
        super.extractRenderState(graphics, mouseX, mouseY, partialTick);
        graphics.centeredText(this.font, this.title, this.width / 2, 14, 0xFFFFFFFF);
        drawScrollbar(graphics);
    }

    /**
     * Example with viewport 172 and content 504: the thumb is round(172 × 172 / 504) = 59 px and
     * can travel 113 px. At offset 332 the thumb sits at y 147 and ends exactly at listBottom 206.
     */
    private void drawScrollbar(GuiGraphicsExtractor graphics) {
        if (this.maxScroll <= 0) {
            return;
        }

        int viewport = this.listBottom - LIST_TOP;
        int content = this.optionWidgets.size() * ROW_STEP;
        // The track sits 7 px to the right of the rows, but no closer than 8 px to the screen's
        // right edge.
        int trackX = Math.min(this.width - 8, this.optionX + this.optionWidth + 7);
        // Thumb height is proportional to the fraction of the content that is visible, with a
        // minimum of 18 px so it stays easy to grab.
        int thumbHeight = Math.max(18, Math.round(viewport * ((float) viewport / content)));
        // Floored at 1 so the thumb position is always a valid number.
        int thumbTravel = Math.max(1, viewport - thumbHeight);
        int thumbY = LIST_TOP + Math.round(thumbTravel * ((float) this.scrollOffset / this.maxScroll));
        graphics.fill(trackX, LIST_TOP, trackX + 2, this.listBottom, 0x66000000);
        graphics.fill(trackX - 1, thumbY, trackX + 3, thumbY + thumbHeight, 0xFFB0B5C7);
    }

    /**
     * Gives text of the form "<option>: <on|off>", with both parts translated.
     */
    private static Component booleanLabel(String translationKey, boolean value) {
        return Component.translatable(translationKey).append(": ")
                .append(Component.translatable(value ? "fairfight.configuration.on" : "fairfight.configuration.off"));
    }

    /**
     * Reads the colour on each call and passes it through CommonConfig.normalizeRgbHex, so the
     * label shows the stored value after a change.
     */
    private static Component colorLabel() {
        return Component.translatable("fairfight.configuration.inventoryMeterColor").append(": #")
                .append(CommonConfig.normalizeRgbHex(CommonConfig.INVENTORY_METER_COLOR.get()));
    }

    /**
     * Covers the same 21 options the screen shows, including the colour. It only changes values in
     * memory; the caller saves afterwards.
     */
    private static void resetDefaults() {
        reset(CommonConfig.ENABLE_INVENTORY_METERS);
        reset(CommonConfig.INVENTORY_METER_COLOR);
        reset(CommonConfig.ENABLE_DAMAGE_GOVERNOR);
        reset(CommonConfig.MAX_DAMAGE_REDUCTION);
        reset(CommonConfig.ENCHANTMENT_REDUCTION_MULTIPLIER);
        reset(CommonConfig.ENABLE_PASSIVE_HEALING_GOVERNOR);
        reset(CommonConfig.REGEN_CAPACITY);
        reset(CommonConfig.REGEN_REFILL_TICKS);
        reset(CommonConfig.INCREMENTAL_HEAL_THRESHOLD);
        reset(CommonConfig.REGENERATION_EFFECT_BYPASSES_CAP);
        reset(CommonConfig.ENABLE_ARMOR_BYPASS_ENCHANTMENTS);
        reset(CommonConfig.ARMOR_BYPASS_PROC_PERCENT);
        reset(CommonConfig.ENABLE_MOB_SPAWN_ENCHANTMENTS);
        reset(CommonConfig.RANGED_ARMOR_PIERCING_SPAWN_PERCENT);
        reset(CommonConfig.MELEE_DISEMBODIED_BLADE_SPAWN_PERCENT);
        reset(CommonConfig.ENABLE_RARE_FISHING_ACQUISITION);
        reset(CommonConfig.ENABLE_NATURAL_WATER_REQUIREMENT);
        reset(CommonConfig.ENABLE_UNIQUE_TIERS_COMPATIBILITY);
        reset(CommonConfig.ENABLE_TECH_REBORN_COMPATIBILITY);
        reset(CommonConfig.RESET_LIMITERS_ON_REVIVAL);
        reset(CommonConfig.ENABLE_DIAGNOSTIC_LOGGING);
    }

    /**
     * Works for any value type because it copies the spec's own default back in.
     */
    private static <T> void reset(ModConfigSpec.ConfigValue<T> config) {
        config.set(config.getDefault());
    }

    /**
     * Shared base for the sliders. AbstractSliderButton stores a 0..1 position in value, and each
     * subclass maps that position to and from its own range. The base constructor runs before the
     * subclass fields are set, so the starting position comes from a static normalize, and each
     * subclass calls updateMessage at the end of its own constructor.
     */
    private abstract static class ConfigSlider extends AbstractSliderButton {
        protected final String translationKey;

        protected ConfigSlider(int x, int y, int width, int height, String translationKey, double value) {
            // The clamp keeps the starting position inside the slider's 0..1 range.
            super(x, y, width, height, Component.empty(), Mth.clamp(value, 0.0D, 1.0D));
            this.translationKey = translationKey;
        }

        protected Component label(Component value) {
            return Component.translatable(this.translationKey).append(": ").append(value);
        }
    }

    private static final class PercentDoubleSlider extends ConfigSlider {
        private final double min;
        private final double max;
        private final ModConfigSpec.DoubleValue config;

        private PercentDoubleSlider(int x, int y, int width, int height, String translationKey, double min, double max, ModConfigSpec.DoubleValue config) {
            super(x, y, width, height, translationKey, normalize(config.get(), min, max));
            this.min = min;
            this.max = max;
            this.config = config;
            // The base starts with an empty label, so the real text is set here, once min and max
            // are assigned.
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            // Shows the stored value times 100. For the 0..1 multiplier, a slider at 0.25 shows
            // "25%".
            setMessage(label(Component.literal(Math.round(currentValue() * 100.0D) + "%")));
        }

        @Override
        protected void applyValue() {
            // Stores the unrounded value; only the label is rounded.
            this.config.set(currentValue());
        }

        private double currentValue() {
            // Linear mapping: a range of 0..0.99 with the slider at 0.5 gives 0.495.
            return this.min + this.value * (this.max - this.min);
        }

        private static double normalize(double value, double min, double max) {
            // The divisor is floored at 1e-6 so that min == max does not divide by zero. A stored
            // value outside the range puts the slider at one end.
            return Mth.clamp((value - min) / Math.max(0.000001D, max - min), 0.0D, 1.0D);
        }
    }

    private static final class PercentIntSlider extends ConfigSlider {
        private final int min;
        private final int max;
        private final ModConfigSpec.IntValue config;

        private PercentIntSlider(int x, int y, int width, int height, String translationKey, int min, int max, ModConfigSpec.IntValue config) {
            super(x, y, width, height, translationKey, normalize(config.get(), min, max));
            this.min = min;
            this.max = max;
            this.config = config;
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            // The value is already a percentage, so it is shown as it is, without multiplying by
            // 100.
            setMessage(label(Component.literal(currentValue() + "%")));
        }

        @Override
        protected void applyValue() {
            this.config.set(currentValue());
        }

        private int currentValue() {
            // Rounds to the nearest whole number and then clamps. Range 0..50 with the slider at
            // 0.37 gives 18.5, which becomes 19.
            return Mth.clamp((int) Math.round(this.min + this.value * (this.max - this.min)), this.min, this.max);
        }

        private static double normalize(int value, int min, int max) {
            // The divisor of at least 1 keeps min == max from dividing by zero.
            return Mth.clamp((value - min) / (double) Math.max(1, max - min), 0.0D, 1.0D);
        }
    }

    private static final class DecimalDoubleSlider extends ConfigSlider {
        private final double min;
        private final double max;
        private final String suffix;
        private final int decimals;
        private final ModConfigSpec.DoubleValue config;

        private DecimalDoubleSlider(int x, int y, int width, int height, String translationKey, double min, double max, String suffix, int decimals, ModConfigSpec.DoubleValue config) {
            super(x, y, width, height, translationKey, normalize(config.get(), min, max));
            this.min = min;
            this.max = max;
            this.suffix = suffix;
            this.decimals = decimals;
            this.config = config;
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            // Locale.ROOT always gives '.' as the decimal point. Range 0.25..40 with the slider at
            // 0.5 gives 20.125, which shows as "20.1 HP" with one decimal.
            String formatted = String.format(Locale.ROOT, "%." + this.decimals + "f%s", currentValue(), this.suffix);
            setMessage(label(Component.literal(formatted)));
        }

        @Override
        protected void applyValue() {
            // Stores the full-precision value, not the one-decimal text shown in the label.
            this.config.set(currentValue());
        }

        private double currentValue() {
            return this.min + this.value * (this.max - this.min);
        }

        private static double normalize(double value, double min, double max) {
            return Mth.clamp((value - min) / Math.max(0.000001D, max - min), 0.0D, 1.0D);
        }
    }

    private static final class LogTicksSlider extends ConfigSlider {
        private final int min;
        private final int max;
        private final ModConfigSpec.IntValue config;

        private LogTicksSlider(int x, int y, int width, int height, String translationKey, int min, int max, ModConfigSpec.IntValue config) {
            super(x, y, width, height, translationKey, normalize(config.get(), min, max));
            this.min = min;
            this.max = max;
            this.config = config;
            updateMessage();
        }

        @Override
        protected void updateMessage() {
            setMessage(label(Component.literal(formatDuration(currentValue()))));
        }

        @Override
        protected void applyValue() {
            this.config.set(currentValue());
        }

        private int currentValue() {
            // Exponential mapping: ticks = min × (max / min)^value, so equal slider moves multiply
            // the duration by the same factor. Range 1..72000 with the slider at 0.5 gives √72000
            // ≈ 268.3, which becomes 268 ticks. min must be above zero.
            double ratio = (double) this.max / this.min;
            int ticks = (int) Math.round(this.min * Math.pow(ratio, this.value));
            return Mth.clamp(ticks, this.min, this.max);
        }

        private static double normalize(int value, int min, int max) {
            // Inverse of currentValue: log(value / min) / log(max / min), applied to the value
            // after clamping it into range. 20 ticks in 1..72000 gives about 3.00 / 11.18 ≈ 0.27.
            int clamped = Mth.clamp(value, min, max);
            double ratio = (double) max / min;
            return Mth.clamp(Math.log((double) clamped / min) / Math.log(ratio), 0.0D, 1.0D);
        }

        /**
         * Uses 20 ticks per second. 150 ticks shows "7.5 Seconds"; 268 ticks (13.4 s) shows "13
         * Seconds"; 72000 ticks (60 minutes) fails the under-60 test and shows "1.0 Hours".
         */
        private static String formatDuration(int ticks) {
            double seconds = ticks / 20.0D;
            if (seconds < 60.0D) {
                return seconds < 10.0D
                        ? String.format(Locale.ROOT, "%.1f Seconds", seconds)
                        : String.format(Locale.ROOT, "%.0f Seconds", seconds);
            }

            double minutes = seconds / 60.0D;
            if (minutes < 60.0D) {
                return String.format(Locale.ROOT, "%.1f Minutes", minutes);
            }

            return String.format(Locale.ROOT, "%.1f Hours", minutes / 60.0D);
        }
    }
}
