// Stand-in for NeoForge's AttachmentType: data attached to an entity, created from its default when first asked for.
package net.neoforged.neoforge.attachment;

import java.util.function.Supplier;

public record AttachmentType<T>(Supplier<T> defaultValue) {
}
