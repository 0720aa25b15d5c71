/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import java.util.Collection;
import java.util.Optional;

public record SearchConfiguration(boolean defaultSearchable, Collection<EntitySearchConfiguration> objects,
                                  Optional<Boolean> dataAccessControlEnabled, Optional<Boolean> dataMaskingEnabled) {

    public static SearchConfigurationBuilder builder() {
        return new SearchConfigurationBuilder();
    }

    public static class SearchConfigurationBuilder {
        private boolean defaultSearchable;
        private Collection<EntitySearchConfiguration> objects;
        private Optional<Boolean> dataAccessControlEnabled;
        private Optional<Boolean> dataMaskingEnabled;

        public SearchConfigurationBuilder defaultSearchable(boolean defaultSearchable) {
            this.defaultSearchable = defaultSearchable;
            return this;
        }
        public SearchConfigurationBuilder objects(Collection<EntitySearchConfiguration> objects) {
            this.objects = objects;
            return this;
        }
        public SearchConfigurationBuilder dataAccessControlEnabled(Optional<Boolean> dataAccessControlEnabled) {
            this.dataAccessControlEnabled = dataAccessControlEnabled;
            return this;
        }
        public SearchConfigurationBuilder dataMaskingEnabled(Optional<Boolean> dataMaskingEnabled) {
            this.dataMaskingEnabled = dataMaskingEnabled;
            return this;
        }
        public SearchConfiguration build() {
            return new SearchConfiguration(defaultSearchable, objects, dataAccessControlEnabled, dataMaskingEnabled);
        }
    }
}
