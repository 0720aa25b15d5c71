/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import java.util.Optional;

public record FieldSearchConfiguration(String name, String type, Optional<Boolean> restricted) {

    public static FieldSearchConfigurationBuilder builder() {
        return new FieldSearchConfigurationBuilder();
    }

    public static class FieldSearchConfigurationBuilder {
        private String name;
        private String type;
        private Optional<Boolean> restricted;

        public FieldSearchConfigurationBuilder name(String name) {
            this.name = name;
            return this;
        }
        public FieldSearchConfigurationBuilder type(String type) {
            this.type = type;
            return this;
        }
        public FieldSearchConfigurationBuilder restricted(Optional<Boolean> restricted) {
            this.restricted = restricted;
            return this;
        }
        public FieldSearchConfiguration build() {
            return new FieldSearchConfiguration(name, type, restricted);
        }
    }
}
