/*
 * Defines the contract for a chargeable personal vehicle: fourteen coverage accessors, a
 * `PersonalVehicleData` accessor for vehicle details, and a `Charge` enum of the charge kinds
 * priced at vehicle level. The default `consumeChargeableElements` hands each present coverage to
 * a consumer in a fixed order, and the default `charges` reports every `Charge` constant.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.ChargeCategory;
import com.garrirex.coremodel.Chargeable;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

public interface PersonalVehicle extends Chargeable {

  BodilyInjury bodilyInjury();

  PropertyDamage propertyDamage();

  MedicalPayments medicalPayments();

  OwnDamage ownDamage();

  Fire fire();

  Theft theft();

  ThirdParty thirdParty();

  Windscreen windscreen();

  BabySeat babySeat();

  Comprehensive comprehensive();

  RoadsideService roadsideService();

  UnderinsuredMotorist underinsuredMotorist();

  UninsuredMotorist uninsuredMotorist();

  Collision collision();

  PersonalVehicleData data();

  /**
   * Read-only vehicle details; this interface declares plain accessors only, with no defaults or
   * checks, so null handling is left to implementations and callers.
   */
  interface PersonalVehicleData {

    Integer annualMileage();
    List<Driver> drivers();
    String excess();
    Address garagingAddress();
    String licensePlate();
    String makeSymbol();
    String modelSymbol();
    String ownershipIndicator();
    String primaryDriverLicence();
    String primaryVehicleUse();
    Redbook redbook();
    RollinApp rollinApp();
    BigDecimal value();
    String vehicleAccessoriesValue();
    String vehicleDamage();
    String vehicleLicenseState();
    String vehicleOwnership();
    String vehicleType();
    String vehicleUsage();
    String vin();
    Integer year();
  }

  /**
   * Each constant wraps the `ChargeType` of the same name and takes its category from it, so the
   * five vehicle-level charges are categorised exactly as the shared types are.
   */
  enum Charge implements com.garrirex.coremodel.ChargeType {
    premium(ChargeType.premium),
    GST(ChargeType.GST),
    fee(ChargeType.fee),
    FSL(ChargeType.FSL),
    SD(ChargeType.SD)
    ;

    private final ChargeType chargeType;

    Charge(ChargeType chargeType) {
      this.chargeType = chargeType;
    }

    public ChargeCategory category() {
      return chargeType.category();
    }
  }

  @Override
  default void consumeChargeableElements(Consumer<Chargeable> consumer) {
    if(bodilyInjury() != null) {
      consumer.accept(bodilyInjury());
    }
    if(propertyDamage() != null) {
      consumer.accept(propertyDamage());
    }
    if(medicalPayments() != null) {
      consumer.accept(medicalPayments());
    }
    if(ownDamage() != null) {
      consumer.accept(ownDamage());
    }
    if(fire() != null) {
      consumer.accept(fire());
    }
    if(theft() != null) {
      consumer.accept(theft());
    }
    if(thirdParty() != null) {
      consumer.accept(thirdParty());
    }
    if(windscreen() != null) {
      consumer.accept(windscreen());
    }
    if(babySeat() != null) {
      consumer.accept(babySeat());
    }
    if(comprehensive() != null) {
      consumer.accept(comprehensive());
    }
    if(roadsideService() != null) {
      consumer.accept(roadsideService());
    }
    if(underinsuredMotorist() != null) {
      consumer.accept(underinsuredMotorist());
    }
    if(uninsuredMotorist() != null) {
      consumer.accept(uninsuredMotorist());
    }
    if(collision() != null) {
      consumer.accept(collision());
    }
  }

  @Override
  default Collection<Charge> charges() {
    // `values()` returns a fresh array, and `Arrays.asList` wraps it as a fixed-size list holding
    // all five constants.
    return Arrays.asList(Charge.values());
  }
}
