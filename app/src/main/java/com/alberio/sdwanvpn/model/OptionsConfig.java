/*
 * Immutable option entry with a name, enabled and selected flags and an index, built by chaining
 * setters on OptionsBuilder and then calling build.
 */
package com.alberio.sdwanvpn.model;

public class OptionsConfig {
    public final String name;
    public final boolean enabled;
    public final boolean selected;
    public final int index;

    /**
     * Copies the builder's values, so later changes to the builder do not affect this instance.
     */
    public OptionsConfig(OptionsBuilder builder) {
        this.name = builder.name;
        this.enabled = builder.enabled;
        this.selected = builder.selected;
        this.index = builder.index;
    }

    /**
     * Setters return the builder for chaining; fields never set keep null, false, false and 0.
     */
    public static class OptionsBuilder {
        private String name;
        private boolean enabled;
        private boolean selected;
        private int index;

        public OptionsConfig build() {
            return new OptionsConfig(this);
        }

        public OptionsBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public OptionsBuilder setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public OptionsBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public OptionsBuilder setIndex(int index) {
            this.index = index;
            return this;
        }
    }
}
