/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import com.garrirex.deployment.DeploymentFactory;
import com.garrirex.platform.tools.ULID;

import java.time.Instant;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

/**
 * A node of the host's element tree: its locators, type, children, coverage terms and data.
 */
public record Element(ULID locator, ULID staticLocator, ULID rootLocator, ULID parentLocator, UUID tenantLocator,
                      String type, ElementCategory category, Optional<Instant> originalEffectiveTime,
                      Collection<Element> elements, Map<String, Object> coverageTerms, Map<String, Object> data) {

    /**
     * Children become a list and the maps read-only copies, so equal trees are equal elements.
     */
    public Element {
        originalEffectiveTime = originalEffectiveTime == null ? Optional.empty() : originalEffectiveTime;
        elements = elements == null ? List.of() : List.copyOf(elements);
        coverageTerms = coverageTerms == null ? Map.of() : Collections.unmodifiableMap(new LinkedHashMap<>(coverageTerms));
        data = data == null ? null : Collections.unmodifiableMap(new LinkedHashMap<>(data));
    }

    /**
     * Builds the data record registered under the type name from this element's data; null when
     * the element has no data or the type is not registered.
     */
    @SuppressWarnings("unchecked")
    public <T> T resolve(String typeName, DeploymentFactory factory) {
        Class<?> type = factory.getDeploymentConfig().getObjectClass(typeName);
        if (type == null || data == null) {
            return null;
        }
        return (T) CustomerDataHolder.MAPPER.convertValue(data, type);
    }

    public static ElementBuilder builder() {
        return new ElementBuilder();
    }

    public ElementBuilder toBuilder() {
        return new ElementBuilder().locator(locator).staticLocator(staticLocator).rootLocator(rootLocator)
                .parentLocator(parentLocator).tenantLocator(tenantLocator).type(type).category(category)
                .originalEffectiveTime(originalEffectiveTime).elements(elements).coverageTerms(coverageTerms)
                .data(data);
    }

    public static class ElementBuilder {
        private ULID locator;
        private ULID staticLocator;
        private ULID rootLocator;
        private ULID parentLocator;
        private UUID tenantLocator;
        private String type;
        private ElementCategory category;
        private Optional<Instant> originalEffectiveTime;
        private Collection<Element> elements;
        private Map<String, ?> coverageTerms;
        private Map<String, ?> data;

        public ElementBuilder locator(ULID locator) {
            this.locator = locator;
            return this;
        }
        public ElementBuilder staticLocator(ULID staticLocator) {
            this.staticLocator = staticLocator;
            return this;
        }
        public ElementBuilder rootLocator(ULID rootLocator) {
            this.rootLocator = rootLocator;
            return this;
        }
        public ElementBuilder parentLocator(ULID parentLocator) {
            this.parentLocator = parentLocator;
            return this;
        }
        public ElementBuilder tenantLocator(UUID tenantLocator) {
            this.tenantLocator = tenantLocator;
            return this;
        }
        public ElementBuilder type(String type) {
            this.type = type;
            return this;
        }
        public ElementBuilder category(ElementCategory category) {
            this.category = category;
            return this;
        }
        public ElementBuilder originalEffectiveTime(Instant originalEffectiveTime) {
            this.originalEffectiveTime = Optional.ofNullable(originalEffectiveTime);
            return this;
        }
        public ElementBuilder originalEffectiveTime(Optional<Instant> originalEffectiveTime) {
            this.originalEffectiveTime = originalEffectiveTime;
            return this;
        }
        public ElementBuilder elements(Collection<Element> elements) {
            this.elements = elements;
            return this;
        }
        public ElementBuilder coverageTerms(Map<String, ?> coverageTerms) {
            this.coverageTerms = coverageTerms;
            return this;
        }
        public ElementBuilder data(Map<String, ?> data) {
            this.data = data;
            return this;
        }
        @SuppressWarnings("unchecked")
        public Element build() {
            return new Element(locator, staticLocator, rootLocator, parentLocator, tenantLocator, type, category,
                    originalEffectiveTime, elements, (Map<String, Object>) coverageTerms, (Map<String, Object>) data);
        }
    }
}
