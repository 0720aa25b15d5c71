/*
 * Holds one driver's personal details as an immutable record and checks them against fixed rules:
 * required fields, a 20000-character limit on strings, an allowed set of designations and a
 * nine-digit license number. validate gathers every failed rule into a single ValidationItem
 * instead of stopping at the first. The masking and anonymizing methods return the data unchanged,
 * and the static field helpers give permissive answers for every input.
 */
package com.garrirex.deployment.customer;

import com.garrirex.coremodel.CustomerObject;
import com.garrirex.coremodel.DataMaskingLevel;
import com.garrirex.coremodel.Validatable;
import com.garrirex.coremodel.ValidationItem;
import com.garrirex.deployment.DeploymentConfig;

import java.time.Instant;
import java.time.LocalDate;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public record Driver(LocalDate dateOfBirth,String driverDesignation,String email,String firstName,String lastName,String licenseNum,String middleName,String phoneNumber)
	implements CustomerObject, Validatable {

	public static final String TYPE = "Driver";

	/**
	 * Leaves every field null, so validate on such an instance reports dateOfBirth, firstName,
	 * lastName and phoneNumber as missing.
	 */
	public Driver() {
		this(null, null, null, null, null, null, null, null);
	}

	/**
	 * Matching is exact and case-sensitive, so "primary" or "Primary " fails validation.
	 */
	public static final Set<String> driverDesignationOptions = Set.of("Primary","Secondary","Occasional","Student","Excluded Driver");

	public String type() {
		return TYPE;
	}

	/**
	 * None of the level branches change the builder, so every level, including none, yields a
	 * record equal to this one.
	 */
	public Driver maskData(DataMaskingLevel level) {
		DriverBuilder b = toBuilder();
		
		if (level == DataMaskingLevel.level1) {
			
  		}
    
		if (level == DataMaskingLevel.level2) {
			
  		}
    
		if (level == DataMaskingLevel.none) {
			
		}
		
		return b.build();
	}

	public Driver anonymizeData() {
		DriverBuilder b = toBuilder();

		return b.build();
	}

	public Collection<ValidationItem> validate(DeploymentConfig deploymentConfig, ValidatableContext validationContext) {
		// Unlike DiscountQuote.validate, no locator is set here; the item gets the element type
		// and the error messages added below.
		ValidationItem.ValidationItemBuilder b = ValidationItem.builder().elementType(TYPE);
		
		if (dateOfBirth == null) {
			b.addError("Non optional property 'driver.dateOfBirth' is missing");
		}
		
		if (driverDesignation != null){
			
			if (driverDesignation.length() > 20000) {
				b.addError("'driver.driverDesignation' length is more than max length of 20000");
			}
			
		}
		
		if (driverDesignation != null){
			
			if (!driverDesignationOptions.contains(driverDesignation)) {
				b.addError("Property 'driver.driverDesignation' should be one of " + driverDesignationOptions);
			}
			
		}
		
		if (email != null){
			
			if (email.length() > 20000) {
				b.addError("'driver.email' length is more than max length of 20000");
			}
			
		}
		
		// Blank counts as missing for the required strings, so "   " fails. Optional fields such
		// as email are checked only for length.
		if (firstName == null || firstName.isBlank()) {
			b.addError("Non optional property 'driver.firstName' is missing");
		}
		
		if (firstName != null){
			
			if (firstName.length() > 20000) {
				b.addError("'driver.firstName' length is more than max length of 20000");
			}
			
		}
		
		if (lastName == null || lastName.isBlank()) {
			b.addError("Non optional property 'driver.lastName' is missing");
		}
		
		if (lastName != null){
			
			if (lastName.length() > 20000) {
				b.addError("'driver.lastName' length is more than max length of 20000");
			}
			
		}
		
		if (licenseNum != null){
			
			if (licenseNum.length() > 20000) {
				b.addError("'driver.licenseNum' length is more than max length of 20000");
			}
			
		}
		
		// The pattern allows exactly nine ASCII digits: "123456789" passes, while "12345678",
		// "1234567890" and "12-345678" fail. A value over 20000 characters gets both the length
		// error and the pattern error.
		if (licenseNum != null){
			if(!Pattern.compile("^[0-9]{9}$").matcher(licenseNum).matches()) {
				b.addError("'driver.licenseNum' value doesn't match regex '^[0-9]{9}$'");
			}
			
		}
		
		if (middleName != null){
			
			if (middleName.length() > 20000) {
				b.addError("'driver.middleName' length is more than max length of 20000");
			}
			
		}
		
		if (phoneNumber == null || phoneNumber.isBlank()) {
			b.addError("Non optional property 'driver.phoneNumber' is missing");
		}
		
		if (phoneNumber != null){
			
			if (phoneNumber.length() > 20000) {
				b.addError("'driver.phoneNumber' length is more than max length of 20000");
			}
			
		}
		
		// All errors share one item, so the list holds zero or one element, and an empty list
		// means valid.
		return b.hasErrors() ? List.of(b.build()) : List.of();
	}
	@Override
	public Driver applyAvailabilityRemovals(Instant effectiveTime) {
		DriverBuilder b = toBuilder();	
		
		return b.build();
	}
	
	public static DriverBuilder builder() {
		return new DriverBuilder();
	}
	public DriverBuilder toBuilder() {	
		return new DriverBuilder()
				.dateOfBirth(dateOfBirth)
				.driverDesignation(driverDesignation)
				.email(email)
				.firstName(firstName)
				.lastName(lastName)
				.licenseNum(licenseNum)
				.middleName(middleName)
				.phoneNumber(phoneNumber);
	}
	public static class DriverBuilder {
	
		private LocalDate dateOfBirth;
		
		private String driverDesignation;
		
		private String email;
		
		private String firstName;
		
		private String lastName;
		
		private String licenseNum;
		
		private String middleName;
		
		private String phoneNumber;

		public DriverBuilder dateOfBirth(LocalDate dateOfBirth) {
			this.dateOfBirth = dateOfBirth;
			return this;
		}

		public DriverBuilder driverDesignation(String driverDesignation) {
			this.driverDesignation = driverDesignation;
			return this;
		}

		public DriverBuilder email(String email) {
			this.email = email;
			return this;
		}

		public DriverBuilder firstName(String firstName) {
			this.firstName = firstName;
			return this;
		}

		public DriverBuilder lastName(String lastName) {
			this.lastName = lastName;
			return this;
		}

		public DriverBuilder licenseNum(String licenseNum) {
			this.licenseNum = licenseNum;
			return this;
		}

		public DriverBuilder middleName(String middleName) {
			this.middleName = middleName;
			return this;
		}

		public DriverBuilder phoneNumber(String phoneNumber) {
			this.phoneNumber = phoneNumber;
			return this;
		}

		public Driver build() {
			return new Driver(
				dateOfBirth,
				driverDesignation,
				email,
				firstName,
				lastName,
				licenseNum,
				middleName,
				phoneNumber);
		}
	}

	/**
	 * Grants access for any level and any field values.
	 */
	public static boolean canAccessFields(DataMaskingLevel dataMaskingLevel, Map<String, Object> fieldValues) {
		return true;
	}

	/**
	 * Reports none for any input, which matches canAccessFields.
	 */
	public static DataMaskingLevel fieldsMaximumLevel(Map<String, Object> fieldValues) {
		return DataMaskingLevel.none; 
	}

	/**
	 * Copies every entry unchanged into a new HashMap; a null map throws NullPointerException.
	 */
	public static Map<String, Object> anonymizeFields(Map<String, Object> fieldValues) {
		Map<String, Object> result = new HashMap<>();
		for(Map.Entry<String, Object> entry : fieldValues.entrySet()) {
			result.put(entry.getKey(), entry.getValue());
		}
		return result;
	}
}
