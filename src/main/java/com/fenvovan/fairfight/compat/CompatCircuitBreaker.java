/*
 * A one-way, thread-safe off switch for an optional compatibility layer: callers check isDisabled
 * before using it and call trip with the failure when it breaks, after which this instance stays
 * disabled.
 */
package com.fenvovan.fairfight.compat;

import com.mojang.logging.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;

public final class CompatCircuitBreaker {
	private static final Logger LOGGER = LogUtils.getLogger();

	private final String compatibilityName;
	private final AtomicBoolean disabled = new AtomicBoolean(false);

	public CompatCircuitBreaker(String compatibilityName) {
		this.compatibilityName = compatibilityName;
	}

	public boolean isDisabled() {
		return this.disabled.get();
	}

	public void trip(Throwable failure) {
		// compareAndSet lets only the first trip log, so repeated or concurrent failures produce a
		// single warning.
		if (this.disabled.compareAndSet(false, true)) {
			LOGGER.warn(
				"Disabling optional "
					+ this.compatibilityName
					+ " compatibility for this session after an incompatible runtime change. "
					+ "FairFight will continue with standard Minecraft/NeoForge handling.",
				failure
			);
		}
	}
}
