// The stand-in host's loader: starts the mod on the classpath as NeoForge's loader does (STANDINS.md). It reads
// META-INF/neoforge.mods.toml, constructs the @Mod class with its mod bus and container, registers the
// @EventBusSubscriber classes for the dist, posts the registration events and loads the config files.
package net.neoforged.fml.loading;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class StandInLoader {
	private static ModContainer container;

	/** Starts the mod once for this process, as the given dist; returns its container. */
	public static synchronized ModContainer start(Dist dist) {
		if (container != null) {
			return container;
		}
		try {
			FMLEnvironment.dist = dist;
			ClassLoader loader = StandInLoader.class.getClassLoader();
			URL modsToml = loader.getResource("META-INF/neoforge.mods.toml");
			Config mods;
			try (InputStreamReader reader = new InputStreamReader(modsToml.openStream(), StandardCharsets.UTF_8)) {
				mods = new TomlParser().parse(reader).<List<Config>>get("mods").get(0);
			}
			String modId = mods.get("modId");
			ModContainer mod = new ModContainer(modId);
			ModList.get().add(mod);
			Component.loadLanguage("minecraft");
			Component.loadLanguage(modId);

			IEventBus modBus = BusBuilder.builder().build();
			Path root = Path.of(modsToml.toURI()).getParent().getParent();
			try (Stream<Path> files = Files.walk(root)) {
				for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
					String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
					Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
					Mod entry = type.getAnnotation(Mod.class);
					if (entry != null && entry.value().equals(modId)) {
						type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, mod);
					}
					EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
					if (subscriber != null && subscriber.modid().equals(modId) && List.of(subscriber.value()).contains(dist)) {
						NeoForge.EVENT_BUS.register(type);
					}
				}
			}
			modBus.post(new RegisterEvent());
			modBus.post(new RegisterPayloadHandlersEvent());
			container = mod;
			loadConfigs();
			return mod;
		} catch (Exception failure) {
			throw new IllegalStateException("The mod failed to load", failure);
		}
	}

	/** Reads each registered config from config/<file> in the working directory, as the host does on start. */
	public static void loadConfigs() {
		container.getConfigs().forEach((file, spec) -> spec.load(Path.of("config", file)));
	}

	private StandInLoader() {
	}
}
