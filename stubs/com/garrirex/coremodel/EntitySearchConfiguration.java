/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import java.util.Collection;

public record EntitySearchConfiguration(Collection<FieldSearchConfiguration> fields, String entityName,
                                        String entityType, Collection<String> contents) {

    public static EntitySearchConfigurationBuilder builder() {
        return new EntitySearchConfigurationBuilder();
    }

    public static class EntitySearchConfigurationBuilder {
        private Collection<FieldSearchConfiguration> fields;
        private String entityName;
        private String entityType;
        private Collection<String> contents;

        public EntitySearchConfigurationBuilder fields(Collection<FieldSearchConfiguration> fields) {
            this.fields = fields;
            return this;
        }
        public EntitySearchConfigurationBuilder entityName(String entityName) {
            this.entityName = entityName;
            return this;
        }
        public EntitySearchConfigurationBuilder entityType(String entityType) {
            this.entityType = entityType;
            return this;
        }
        public EntitySearchConfigurationBuilder contents(Collection<String> contents) {
            this.contents = contents;
            return this;
        }
        public EntitySearchConfiguration build() {
            return new EntitySearchConfiguration(fields, entityName, entityType, contents);
        }
    }
}
