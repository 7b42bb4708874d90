// Stand-in for NeoForge's ModConfigSpec: typed settings with defaults and ranges, kept in a TOML file through
// night-config. A missing value, or one of the wrong type or outside its range, takes its default.
package net.neoforged.neoforge.common;

import com.electronwill.nightconfig.core.file.FileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

public final class ModConfigSpec {
	private final List<ConfigValue<?>> values;
	private FileConfig file;

	private ModConfigSpec(List<ConfigValue<?>> values) {
		this.values = values;
	}

	/** Host side: reads the file, then writes it back with every value (the defaults where it had none). */
	public void load(Path path) {
		try {
			Files.createDirectories(path.getParent());
		} catch (IOException failure) {
			throw new UncheckedIOException(failure);
		}
		this.file = FileConfig.builder(path, TomlFormat.instance()).preserveInsertionOrder().sync().build();
		if (Files.exists(path)) {
			this.file.load();
		}
		this.values.forEach(value -> value.load(this.file.get(value.path)));
		save();
	}

	public void save() {
		if (this.file != null) {
			this.values.forEach(value -> this.file.set(value.path, value.get()));
			this.file.save();
		}
	}

	public static final class Builder {
		private final List<ConfigValue<?>> values = new ArrayList<>();

		public BooleanValue define(String path, boolean defaultValue) {
			return add(new BooleanValue(path, defaultValue));
		}

		@SuppressWarnings("unchecked")
		public <T> ConfigValue<T> define(String path, T defaultValue) {
			return add(new ConfigValue<>(path, defaultValue, raw -> defaultValue.getClass().isInstance(raw) ? (T) raw : null));
		}

		public IntValue defineInRange(String path, int defaultValue, int min, int max) {
			return add(new IntValue(path, defaultValue, min, max));
		}

		public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
			return add(new DoubleValue(path, defaultValue, min, max));
		}

		public ModConfigSpec build() {
			return new ModConfigSpec(List.copyOf(this.values));
		}

		private <V extends ConfigValue<?>> V add(V value) {
			this.values.add(value);
			return value;
		}
	}

	public static class ConfigValue<T> implements Supplier<T> {
		private final String path;
		private final T defaultValue;
		private final Function<Object, T> reader;
		private T value;

		ConfigValue(String path, T defaultValue, Function<Object, T> reader) {
			this.path = path;
			this.defaultValue = defaultValue;
			this.reader = reader;
			this.value = defaultValue;
		}

		private void load(Object raw) {
			T read = raw == null ? null : this.reader.apply(raw);
			this.value = read == null ? this.defaultValue : read;
		}

		/**
		 * Before load this stub returns the default, unlike NeoForge, which throws an
		 * IllegalStateException when the config has not been loaded yet.
		 */
		@Override
		public T get() {
			return this.value;
		}

		/**
		 * This stub accepts a value before load and keeps it only in memory until the next save
		 * writes it out; NeoForge throws when the config is not loaded.
		 */
		public void set(T value) {
			this.value = value;
		}

		public T getDefault() {
			return this.defaultValue;
		}
	}

	public static final class BooleanValue extends ConfigValue<Boolean> {
		BooleanValue(String path, boolean defaultValue) {
			super(path, defaultValue, raw -> raw instanceof Boolean value ? value : null);
		}
	}

	public static final class IntValue extends ConfigValue<Integer> {
		IntValue(String path, int defaultValue, int min, int max) {
			super(path, defaultValue, raw -> raw instanceof Number number && number.doubleValue() == number.intValue()
				&& number.intValue() >= min && number.intValue() <= max ? number.intValue() : null);
		}
	}

	public static final class DoubleValue extends ConfigValue<Double> {
		DoubleValue(String path, double defaultValue, double min, double max) {
			super(path, defaultValue, raw -> raw instanceof Number number && number.doubleValue() >= min && number.doubleValue() <= max
				? number.doubleValue() : null);
		}
	}
}
