// Stand-in for Create: Cybernetics' ModAttachments: the player's cyberware.
package com.perigrine3.createcybernetics.common.capabilities;

import net.neoforged.neoforge.attachment.AttachmentType;

public final class ModAttachments {
	public static final AttachmentType<PlayerCyberwareData> CYBERWARE = new AttachmentType<>(PlayerCyberwareData::new);

	private ModAttachments() {
	}
}
