package org.fenmevex.moml.core.framework;

import org.json.JSONArray;

/**
 * Contact record whose fields start as empty strings or empty JSONArrays, so getters return
 * non-null until a setter stores null. Setters keep the passed reference. Which data lands in
 * which field is decided by ContactQuery.
 */
public final class ContactInfo {
	private String contactId = null;
	private String displayName = null;
	private JSONArray phones = null;

	private String note = null;
	private JSONArray emails = null;
	private String website = null;
	private JSONArray events = null;
	private JSONArray relations = null;
	private JSONArray postals = null;
	private JSONArray ims = null;
	private String nickname = null;
	private String organization = null;
	private JSONArray groups = null;

	public ContactInfo() {
		contactId = new String("");
		displayName = new String("");
		phones = new JSONArray();

		note = new String("");
		emails = new JSONArray();
		website = new String("");

		events = new JSONArray();
		relations = new JSONArray();
		postals = new JSONArray();

		ims = new JSONArray();
		nickname = new String("");

		organization = new String("");
		groups = new JSONArray();
	}

	public final String getContactId() {
		return this.contactId;
	} // getContactId

	public final void setContactId(String contactId) {
		this.contactId = contactId;
	} // setContactId

	public final void setDisplayName(String displayName) {
		this.displayName = displayName;
	} // setDisplayName

	public final String getDisplayName() {
		return this.displayName;
	} // getDisplayName

	public final void setPhones(JSONArray phones) {
		this.phones = phones;
	} // setPhones

	public final JSONArray getPhones() {
		return this.phones;
	} // getPhones

	public final void setNote(String note) {
		this.note = note;
	} // setNote

	public final String getNote() {
		return this.note;
	} // getNote

	public final void setEmails(JSONArray emails) {
		this.emails = emails;
	} // setEmails

	public final JSONArray getEmails() {
		return this.emails;
	} // getEmails

	public final void setWebsite(String website) {
		this.website = website;
	} // setWebsite

	public final String getWebsite() {
		return this.website;
	} // getWebsite

	public final void setEvents(JSONArray events) {
		this.events = events;
	} // setEvents

	public final JSONArray getEvents() {
		return this.events;
	} // getEvents

	public final void setRelations(JSONArray relations) {
		this.relations = relations;
	} // setRelations

	public final JSONArray getRelations() {
		return this.relations;
	} // getRelations

	public final void setPostals(JSONArray postals) {
		this.postals = postals;
	} // setPostals

	public final JSONArray getPostals() {
		return this.postals;
	} // getPostals

	public final void setIms(JSONArray ims) {
		this.ims = ims;
	} // setIms

	public final JSONArray getIms() {
		return this.ims;
	} // getIms

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	} // setNickname

	public final String getNickname() {
		return this.nickname;
	} // getNickname

	public final void setOrganization(String organization) {
		this.organization = organization;
	} // setOrganization

	public final String getOrganization() {
		return this.organization;
	} // getOrganization

	public final void setGroups(JSONArray groups) {

	    this.groups = groups;
	} // setGroups

	public final JSONArray getGroups() {

	    return this.groups;
	} // getGroups

} // class ContactInfo
