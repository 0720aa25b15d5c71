/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

import java.util.Optional;

public record DocumentConfig(String name, DocumentScope scope, DocumentFormat format, DocumentRendering rendering,
                             SelectionTimeBasis selectionTimeBasis, DocumentTrigger trigger,
                             Optional<Boolean> portrait, DocumentSize pageSize) {

    /**
     * The kind of resource a document is declared as.
     */
    public ResourceType resourceTypes() {
        return ResourceType.document;
    }

    public static DocumentConfigBuilder builder() {
        return new DocumentConfigBuilder();
    }

    public static class DocumentConfigBuilder {
        private String name;
        private DocumentScope scope;
        private DocumentFormat format;
        private DocumentRendering rendering;
        private SelectionTimeBasis selectionTimeBasis;
        private DocumentTrigger trigger;
        private Optional<Boolean> portrait;
        private DocumentSize pageSize;

        public DocumentConfigBuilder name(String name) {
            this.name = name;
            return this;
        }
        public DocumentConfigBuilder scope(DocumentScope scope) {
            this.scope = scope;
            return this;
        }
        public DocumentConfigBuilder format(DocumentFormat format) {
            this.format = format;
            return this;
        }
        public DocumentConfigBuilder rendering(DocumentRendering rendering) {
            this.rendering = rendering;
            return this;
        }
        public DocumentConfigBuilder selectionTimeBasis(SelectionTimeBasis selectionTimeBasis) {
            this.selectionTimeBasis = selectionTimeBasis;
            return this;
        }
        public DocumentConfigBuilder trigger(DocumentTrigger trigger) {
            this.trigger = trigger;
            return this;
        }
        public DocumentConfigBuilder portrait(Optional<Boolean> portrait) {
            this.portrait = portrait;
            return this;
        }
        public DocumentConfigBuilder pageSize(DocumentSize pageSize) {
            this.pageSize = pageSize;
            return this;
        }
        public DocumentConfig build() {
            return new DocumentConfig(name, scope, format, rendering, selectionTimeBasis, trigger, portrait, pageSize);
        }
    }
}
