/*
 * Records which water source blocks players have placed in each server level: fluid-place events
 * add the block position to PlayerPlacedWaterData, and fluid-pickup events remove it.
 */
package com.fenvovan.fairfight.server.water;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.gameevent.GameEvent;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.VanillaGameEvent;

@EventBusSubscriber(modid = "fairfight")
public final class WaterPlacementEvents {
    /**
     * Runs after other handlers and also receives events they cancelled.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST, receiveCanceled = true)
    public static void onVanillaGameEvent(VanillaGameEvent event) {
        // Ignores client-side levels and causes that are not players.
        if (!(event.getLevel() instanceof ServerLevel level) || !(event.getCause() instanceof Player)) {
            return;
        }

        // Rounds the event point down to the block that contains it.
        BlockPos pos = BlockPos.containing(event.getEventPosition());
        if (event.getVanillaEvent().is(GameEvent.FLUID_PLACE.key())) {
            // Skips other fluids and flowing water.
            if (level.getBlockState(pos).is(Blocks.WATER) && level.getFluidState(pos).isSource()) {
                PlayerPlacedWaterData.get(level).add(pos);
            }
        } else if (event.getVanillaEvent().is(GameEvent.FLUID_PICKUP.key())) {
            // Removes the position without checking which fluid was picked up.
            PlayerPlacedWaterData.get(level).remove(pos);
        }
    }

    private WaterPlacementEvents() {
    }
}
