package com.garrirex.deployment.customer;

import com.garrirex.coremodel.DurationBasis;
import com.garrirex.coremodel.Product;

import java.math.BigDecimal;

/**
 * The PersonalAuto product: terms are counted in months and run a year by default.
 */
public class PersonalAutoProduct implements Product {

    @Override
    public DurationBasis defaultDurationBasis() {
        return DurationBasis.months;
    }

    @Override
    public BigDecimal defaultTermDuration() {
        return BigDecimal.valueOf(12);
    }
}
