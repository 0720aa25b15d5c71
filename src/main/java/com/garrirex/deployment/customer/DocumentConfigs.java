/*
 * Registers a fixed set of document configurations when the class loads and serves them by name.
 * Keys are stored lowercased and each getter lowercases its argument, so lookups ignore case.
 * toResourceDeclaration flattens documents, template snippets and custom fonts into one
 * declaration map keyed by those names. The maps are written only in the static initializer.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ConsolidatedDocumentConfig;
import com.garrirex.coremodel.DocumentConfig;
import com.garrirex.coremodel.DocumentFormat;
import com.garrirex.coremodel.DocumentRendering;
import com.garrirex.coremodel.DocumentScope;
import com.garrirex.coremodel.DocumentSize;
import com.garrirex.coremodel.DocumentTrigger;
import com.garrirex.coremodel.ResourceDeclaration;
import com.garrirex.coremodel.ResourceType;
import com.garrirex.coremodel.SelectionTimeBasis;
import com.garrirex.coremodel.TemplateSnippetConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

public final class DocumentConfigs {

	/**
	 * After the static block runs, the keys are "sr22", "forms", "disclosure" and "invoicedoc".
	 */
	private static final Map<String, DocumentConfig> DOCUMENTS = new HashMap<>();
	/**
	 * No entries are added here, so getTemplateSnippetConfig returns null for any name.
	 */
	private static final Map<String, TemplateSnippetConfig> TEMPLATE_SNIPPETS = new HashMap<>();
	private static final Map<String, ConsolidatedDocumentConfig> CONSOLIDATED_DOCUMENTS = new HashMap<>();
	/**
	 * Immutable and empty, so hasCustomFont gives false for any name and toResourceDeclaration
	 * adds no font entries.
	 */
	private static final Set<String> CUSTOM_FONTS = Set.of();

	static {

		//@formatter:off
		DocumentConfig.DocumentConfigBuilder sr22DocumentConfigBuilder = DocumentConfig.builder()
			.name("SR22")
			.scope(DocumentScope.policy)
			.format(DocumentFormat.pdf)
			.rendering(DocumentRendering.prerendered)
			.selectionTimeBasis(SelectionTimeBasis.policyStartTime)
			.trigger(DocumentTrigger.accepted)
			.portrait(Optional.of(true))
			.pageSize(DocumentSize.A4);
		// The entry is stored under the lowercased name, so getDocumentConfig("Sr22") and
		// getDocumentConfig("SR22") both find it, while the config keeps "SR22" as its own name.
		DOCUMENTS.put("SR22".toLowerCase(),
				sr22DocumentConfigBuilder.build()
				);

		DocumentConfig.DocumentConfigBuilder formDocumentConfigBuilder = 
				DocumentConfig.builder()
				.name("Forms")
				.scope(DocumentScope.policy)
				.format(DocumentFormat.pdf)
				.rendering(DocumentRendering.prerendered)
				.selectionTimeBasis(SelectionTimeBasis.policyStartTime)
				.trigger(DocumentTrigger.issued)
				.portrait(Optional.of(true))
				.pageSize(DocumentSize.letter);
		DOCUMENTS.put("Forms".toLowerCase(), 
				formDocumentConfigBuilder.build()	
				);

		DocumentConfig.DocumentConfigBuilder disclosureDocumentConfigBuilder = 
				DocumentConfig.builder()
				.name("Disclosure")
				.scope(DocumentScope.policy)
				.format(DocumentFormat.pdf)
				.rendering(DocumentRendering.prerendered)
				.selectionTimeBasis(SelectionTimeBasis.policyStartTime)
				.trigger(DocumentTrigger.accepted)
				.portrait(Optional.of(true))
				.pageSize(DocumentSize.A4);
		DOCUMENTS.put("Disclosure".toLowerCase(), 
				disclosureDocumentConfigBuilder.build()
				);

		// Unlike the three policy documents, this one is scoped to invoices, is rendered
		// dynamically and is selected on the current time rather than the policy start time.
		DocumentConfig.DocumentConfigBuilder invoiceDocDocumentConfigBuilder = 
				DocumentConfig.builder()
				.name("InvoiceDoc")
				.scope(DocumentScope.invoice)
				.format(DocumentFormat.pdf)
				.rendering(DocumentRendering.dynamic)
				.selectionTimeBasis(SelectionTimeBasis.currentTime)
				.trigger(DocumentTrigger.generated)
				.portrait(Optional.of(true))
				.pageSize(DocumentSize.letter);
		DOCUMENTS.put("InvoiceDoc".toLowerCase(), 
				invoiceDocDocumentConfigBuilder.build()
				);
		
	}
	//@formatter:on

	public static Map<String, ResourceDeclaration> toResourceDeclaration() {
		// Document entries go in first, and snippet and font entries are merged after them with
		// putAll, so a later entry with the same key replaces an earlier one. Keys within each
		// stream come from a map or a set, so toMap meets no duplicates.
		var declarationMap = DOCUMENTS.entrySet()
				.stream()
				.collect(Collectors.toMap(entry -> entry.getKey(),
						entry -> ResourceDeclaration.of(entry.getValue().name(), entry.getValue().resourceTypes(), entry.getValue().selectionTimeBasis())));
		declarationMap.putAll(TEMPLATE_SNIPPETS.entrySet()
				.stream()
				.collect(Collectors.toMap(entry -> entry.getKey(), entry -> ResourceDeclaration.of(entry.getValue().name(), ResourceType.documentTemplateSnippet, entry.getValue().selectionTimeBasis()))));
		declarationMap.putAll(CUSTOM_FONTS.stream()
				.collect(Collectors.toMap(fontName -> fontName, fontName -> ResourceDeclaration.of(fontName, ResourceType.customFont, SelectionTimeBasis.currentTime))));
		return declarationMap;
	}

	/**
	 * Returns null for an unknown name, and like the other getters throws NullPointerException for
	 * a null name because toLowerCase runs first. For example, "InvoiceDoc" becomes "invoicedoc"
	 * and finds the invoice config.
	 */
	public static DocumentConfig getDocumentConfig(String name) {
		return DOCUMENTS.get(name.toLowerCase());
	}

	public static TemplateSnippetConfig getTemplateSnippetConfig(String name) {
		return TEMPLATE_SNIPPETS.get(name.toLowerCase());
	}

	public static ConsolidatedDocumentConfig getConsolidatedDocumentConfig(String name) {
		return CONSOLIDATED_DOCUMENTS.get(name.toLowerCase());
	}

	public static boolean hasCustomFont(String name) {
		return CUSTOM_FONTS.contains(name.toLowerCase());
	}
}
