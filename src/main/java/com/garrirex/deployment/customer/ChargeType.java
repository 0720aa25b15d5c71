/*
 * Lists the charge types available to this deployment, each fixing a charge category, a handling
 * and an invoicing mode that callers read through the three accessors.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ChargeCategory;
import com.garrirex.coremodel.ChargeHandling;
import com.garrirex.coremodel.ChargeInvoicing;
import com.garrirex.coremodel.CustomerObject;

/**
 * Constants carry no behaviour of their own; everything a caller needs is in the category,
 * handling and invoicing fixed at declaration.
 */
public enum ChargeType implements com.garrirex.coremodel.ChargeType, CustomerObject {
    /**
     * Every constant except invoiceFee uses normal handling and scheduled invoicing.
     */
    installmentFee(ChargeCategory.fee, ChargeHandling.normal, ChargeInvoicing.scheduled),
    goodwill(ChargeCategory.credit, ChargeHandling.normal, ChargeInvoicing.scheduled),
    fee(ChargeCategory.fee, ChargeHandling.normal, ChargeInvoicing.scheduled),
    /**
     * VAT, GST, SD and FSL are the four constants in the tax category.
     */
    VAT(ChargeCategory.tax, ChargeHandling.normal, ChargeInvoicing.scheduled),
    GST(ChargeCategory.tax, ChargeHandling.normal, ChargeInvoicing.scheduled),
    premium(ChargeCategory.premium, ChargeHandling.normal, ChargeInvoicing.scheduled),
    goodCustomerDiscount(ChargeCategory.credit, ChargeHandling.normal, ChargeInvoicing.scheduled),
    cededPremium(ChargeCategory.cededPremium, ChargeHandling.normal, ChargeInvoicing.scheduled),
    SD(ChargeCategory.tax, ChargeHandling.normal, ChargeInvoicing.scheduled),
    credit(ChargeCategory.credit, ChargeHandling.normal, ChargeInvoicing.scheduled),
    goodDriverDiscount(ChargeCategory.credit, ChargeHandling.normal, ChargeInvoicing.scheduled),
    flat(ChargeCategory.fee, ChargeHandling.normal, ChargeInvoicing.scheduled),
    /**
     * The only constant in the nonFinancial category.
     */
    technicalPremium(ChargeCategory.nonFinancial, ChargeHandling.normal, ChargeInvoicing.scheduled),
    FSL(ChargeCategory.tax, ChargeHandling.normal, ChargeInvoicing.scheduled),
    /**
     * The one constant with flat handling and next invoicing, and the only one in the invoiceFee
     * category.
     */
    invoiceFee(ChargeCategory.invoiceFee, ChargeHandling.flat, ChargeInvoicing.next);

    /**
     * Returned by type() for every constant.
     */
    public static final String TYPE = "ChargeType";

    private final ChargeCategory category;
    private final ChargeHandling handling;
    private final ChargeInvoicing invoicing;

    ChargeType(ChargeCategory category, ChargeHandling handling, ChargeInvoicing invoicing) {
        this.category = category;
        this.handling = handling;
        this.invoicing = invoicing;
    }

    public ChargeCategory category() {
        return category;
    }

    public ChargeInvoicing invoicing() {
        return invoicing;
    }

    public ChargeHandling handling() {
        return handling;
    }

    public String type() {
        return TYPE;
    }
}
