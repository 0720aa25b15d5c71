/* Stand-in for the host platform's API: only what the deployment calls. */
package com.garrirex.coremodel;

public enum ChargeCategory {
    premium, tax, fee, credit, cededPremium, nonFinancial, invoiceFee
}
