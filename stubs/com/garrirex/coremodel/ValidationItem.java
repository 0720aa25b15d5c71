/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import com.garrirex.platform.tools.ULID;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The errors found on one element; an item built without errors means the element is valid.
 */
public class ValidationItem {

    private final String elementType;
    private final ULID locator;
    private final List<String> errors;

    protected ValidationItem(ValidationItemBuilder<?, ?> builder) {
        this.elementType = builder.elementType;
        this.locator = builder.locator;
        this.errors = List.copyOf(builder.errors);
    }

    public static ValidationItemBuilder<?, ?> builder() {
        return new ValidationItemBuilderImpl();
    }

    public String elementType() {
        return elementType;
    }

    public ULID locator() {
        return locator;
    }

    public Collection<String> errors() {
        return errors;
    }

    @Override
    public String toString() {
        return elementType + " " + locator + " " + errors;
    }

    public abstract static class ValidationItemBuilder<C extends ValidationItem, B extends ValidationItemBuilder<C, B>> {
        private String elementType;
        private ULID locator;
        private final List<String> errors = new ArrayList<>();

        protected abstract B self();

        public abstract C build();

        public B elementType(String elementType) {
            this.elementType = elementType;
            return self();
        }

        public B locator(ULID locator) {
            this.locator = locator;
            return self();
        }

        public B addError(String error) {
            this.errors.add(error);
            return self();
        }

        public B addErrors(Collection<String> errors) {
            this.errors.addAll(errors);
            return self();
        }

        public boolean hasErrors() {
            return !errors.isEmpty();
        }
    }

    private static final class ValidationItemBuilderImpl extends ValidationItemBuilder<ValidationItem, ValidationItemBuilderImpl> {
        @Override
        protected ValidationItemBuilderImpl self() {
            return this;
        }

        @Override
        public ValidationItem build() {
            return new ValidationItem(this);
        }
    }
}
