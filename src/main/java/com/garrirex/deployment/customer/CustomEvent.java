package com.garrirex.deployment.customer;

import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/**
 * The deployment's custom events, keyed by name. The deployment declares none.
 */
public enum CustomEvent implements com.garrirex.coremodel.CustomEvent {
    ;

    public String eventType() {
        return name();
    }

    public static Map<String, CustomEvent> map() {
        return Arrays.stream(values()).collect(Collectors.toMap(CustomEvent::name, Function.identity()));
    }
}
