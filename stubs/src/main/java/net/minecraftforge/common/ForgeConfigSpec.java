// Stand-in for the host, not the real class.
package net.minecraftforge.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** Named values with defaults and ranges, in the order they were defined. */
public class ForgeConfigSpec {
    private final Map<String, ConfigValue<?>> values;

    private ForgeConfigSpec(Map<String, ConfigValue<?>> values) { this.values = Collections.unmodifiableMap(values); }

    public Map<String, ConfigValue<?>> getValues() { return values; }

    public static class Builder {
        private final Map<String, ConfigValue<?>> values = new LinkedHashMap<>();

        /**
         * Drops the lines; Forge's builder stores them as the next value's comment in the config
         * file.
         */
        public Builder comment(String... lines) { return this; }

        private <V extends ConfigValue<?>> V add(V value) {
            // The whole path string is one key and one path element, so a dotted path is not split
            // into sections as Forge's builder splits it.
            values.put(value.getPath().get(0), value);
            return value;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(path, defaultValue));
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(path, defaultValue, min, max));
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(path, defaultValue, min, max));
        }

        public ForgeConfigSpec build() { return new ForgeConfigSpec(values); }
    }

    public static class ConfigValue<T> implements Supplier<T> {
        private final String path;
        private final T defaultValue;
        private final Function<String, T> parser;
        private final Predicate<T> valid;
        private T value;

        ConfigValue(String path, T defaultValue, Function<String, T> parser, Predicate<T> valid) {
            this.path = path;
            this.defaultValue = this.value = defaultValue;
            this.parser = parser;
            this.valid = valid;
        }

        /**
         * Gives the default before any file is read; Forge's get throws until the config is
         * loaded.
         */
        @Override public T get() { return value; }
        public List<String> getPath() { return List.of(path); }

        /** Sets a valid value; an invalid one is refused and the value stays. */
        public void set(T newValue) {
            if (newValue == null || !valid.test(newValue)) throw new IllegalArgumentException("Invalid value for " + path + ": " + newValue);
            value = newValue;
        }

        /** Takes the value written in a config file; null, unparsable or out of range gives the default. */
        public void accept(String text) {
            T parsed = null;
            try {
                parsed = text == null ? null : parser.apply(text);
            } catch (RuntimeException ignored) {
                // falls back to the default below
            }
            value = parsed != null && valid.test(parsed) ? parsed : defaultValue;
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(String path, boolean defaultValue) {
            super(path, defaultValue, s -> s.equals("true") ? Boolean.TRUE : s.equals("false") ? Boolean.FALSE : null, v -> true);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(String path, int defaultValue, int min, int max) {
            super(path, defaultValue, Integer::valueOf, v -> v >= min && v <= max);
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(String path, double defaultValue, double min, double max) {
            super(path, defaultValue, Double::valueOf, v -> v >= min && v <= max);
        }
    }
}
