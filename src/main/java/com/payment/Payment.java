/*
 * Plain data holder for one payment row, filled by PaymentDatabase from the Payment_push table.
 * The list adapter, the details screen and the pay-button listener read it. Amount, date, status
 * and the two numbers are kept as strings exactly as stored; only id and userId are ints.
 */
package com.payment;

/**
 * Payment
 * 
 * Definition: To hold the data about payment items
 */

public class Payment {

	private int id;
	private int userId;
	/**
	 * Kept as text; the list adapter parses it as "yyyy-MM-dd hh:mm:ss" and shows any other text
	 * unchanged.
	 */
	private String date;
	private String confirmationNumber;
	private String description;
	private String amount;
	private String title;
	/**
	 * Screens compare this case-insensitively with string resources to choose between a status
	 * badge and a pay button.
	 */
	private String status;
	private String referenceNumber;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDate() {
		return date;
	}

	public void setConfirmationNumber(String confirmationNumber) {
		this.confirmationNumber = confirmationNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getConfirmationNumber() {
		return confirmationNumber;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getDescription() {
		return description;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAmount() {
		return amount;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public String getTitle() {
		return title;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}
}
