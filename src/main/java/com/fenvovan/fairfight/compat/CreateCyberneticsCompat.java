/*
 * Decides whether fly-into-wall damage that was already canceled should be restored for a
 * fall-flying server player whose Cybernetics data reports the skull item installed in the bone
 * slot. The mod's attachment, item, slot enum constant and isInstalled method are found by
 * reflection once, lazily, and cached in an Access record. A failed lookup caches null, so every
 * later check returns false without retrying.
 */
package com.fenvovan.fairfight.compat;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.Item;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * Optional Create: Cybernetics compatibility for elytra wall hits.
 *
 * <p>Checks, through reflection, whether a fall-flying player whose fly-into-wall damage was
 * canceled has Create: Cybernetics' Titanium Skull installed in the bone slot.</p>
 */
public final class CreateCyberneticsCompat {
  private static final String MOD_ID = "createcybernetics";
  /**
   * Holds either the resolved handles or null, and accessResolved tells "not yet tried" apart from
   * "tried and failed".
   */
  private static volatile Access access;
  private static volatile boolean accessResolved;

  public static boolean shouldRestoreCanceledDamage(LivingIncomingDamageEvent event) {
    if (!event.isCanceled() || !(event.getEntity() instanceof ServerPlayer player)) {
      return false;
    }
    // These cheap event checks run before any reflective work.
    if (!player.isFallFlying() || !event.getSource().is(DamageTypes.FLY_INTO_WALL)) {
      return false;
    }

    Access resolved = access();
    if (resolved == null || !player.hasData(resolved.cyberwareAttachment())) {
      return false;
    }
    Object cyberwareData = getData(player, resolved.cyberwareAttachment());
    if (cyberwareData == null) {
      return false;
    }
    try {
      // Boolean.TRUE.equals turns a null or non-Boolean result into false.
      return Boolean.TRUE.equals(
          resolved.isInstalled().invoke(cyberwareData, resolved.titaniumSkull(), resolved.boneSlot()));
    } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
      // Create: Cybernetics is optional; any reflection failure counts as not installed.
      return false;
    }
  }

  private static Access access() {
    // This check comes before the cache, so when the mod is absent resolution is never attempted.
    if (!ModList.get().isLoaded(MOD_ID)) {
      return null;
    }
    // Double-checked locking: the outer read skips the lock after resolution, and the inner read
    // stops a second thread from resolving again. access is written before the volatile flag, so
    // any thread that sees the flag as true also sees the value.
    if (!accessResolved) {
      synchronized (CreateCyberneticsCompat.class) {
        if (!accessResolved) {
          access = resolveAccess();
          accessResolved = true;
        }
      }
    }
    return access;
  }

  private static Access resolveAccess() {
    try {
      ClassLoader loader = CreateCyberneticsCompat.class.getClassLoader();
      // Loading with initialize false defers static initialization until the static field is read.
      Class<?> attachmentsClass = Class.forName(
          "com.perigrine3.createcybernetics.common.capabilities.ModAttachments", false, loader);
      Object attachmentObject = attachmentsClass.getField("CYBERWARE").get(null);
      if (!(attachmentObject instanceof AttachmentType<?> attachment)) {
        return null;
      }

      Class<?> itemsClass =
          Class.forName("com.perigrine3.createcybernetics.item.ModItems", false, loader);
      Object deferredSkull = itemsClass.getField("BONEUPGRADES_CYBERSKULL").get(null);
      // The field holds a deferred holder, and its no-argument get is called reflectively to
      // obtain the registered Item.
      Object skullObject = deferredSkull.getClass().getMethod("get").invoke(deferredSkull);
      if (!(skullObject instanceof Item titaniumSkull)) {
        return null;
      }

      Class<?> slotClass =
          Class.forName("com.perigrine3.createcybernetics.api.CyberwareSlot", false, loader);
      Object boneSlot = enumConstant(slotClass, "BONE");
      if (boneSlot == null) {
        return null;
      }
      Class<?> dataClass = Class.forName(
          "com.perigrine3.createcybernetics.common.capabilities.PlayerCyberwareData", false, loader);
      // The lookup needs exactly these parameter types. Any other signature throws
      // NoSuchMethodException, which is caught below and cached as null.
      Method isInstalled = dataClass.getMethod("isInstalled", Item.class, slotClass);
      return new Access(attachment, titaniumSkull, boneSlot, isInstalled);
    } catch (ReflectiveOperationException | RuntimeException | LinkageError ignored) {
      return null;
    }
  }

  private static Object getData(ServerPlayer player, AttachmentType<?> attachment) {
    return player.getData(attachment);
  }

  private static Object enumConstant(Class<?> type, String name) {
    if (!type.isEnum()) {
      return null;
    }
    // A missing BONE constant throws IllegalArgumentException, which resolveAccess catches and
    // turns into null.
    return Enum.valueOf(type.asSubclass(Enum.class), name);
  }

  private record Access(
      AttachmentType<?> cyberwareAttachment,
      Item titaniumSkull,
      Object boneSlot,
      Method isInstalled) {}

  private CreateCyberneticsCompat() {}
}
