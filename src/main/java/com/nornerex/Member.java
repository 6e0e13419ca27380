/*
 * Holds one staff record exactly as it was passed in; any value may be null or the literal text
 * "null". The image URL and the owning screen are stored, but no getter exposes them.
 */
package com.nornerex;

public class Member
{

	private String staffId, name, position, email, imageUrl, type, phone;
	final DealerTeamMembers team;

	/**
	 * The parameter order (id, image URL, name, position, email, phone, type) is not the field
	 * order; loadMembers passes its arrays in this order.
	 */
	public Member(DealerTeamMembers team, String id, String imageUrl, String name, String position,
			String email,String phone, String type)
	{
		this.team = team;
		this.imageUrl = imageUrl;
		this.staffId = id;
		this.name = name;
		this.position = position;
		this.email = email;
		this.phone = phone;
		this.type = type;
	}

	public String getStaffId()
	{
		return staffId;
	}

	public String getType()
	{
		return type;
	}

	public String getPosition()
	{
		return position;
	}

	public String getName()
	{
		return name;
	}

	public String getEmail()
	{
		return email;
	}

	public String getPhone()
	{
		return phone;
	}
}
