/*
 * Holds one transaction row's display strings: the formatted date, which may be null when parsing
 * failed, the description and the points, all set by TransactionHistory.
 */
package com.velnelin;

class TransactionItem {

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPoints() {
		return points;
	}

	public void setPoints(String points) {
		this.points = points;
	}

	String date, description, points;
}
