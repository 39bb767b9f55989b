package org.fenmevex.moml.core.framework;

import java.util.ArrayList;

/**
 * Insertion-ordered list of ContactInfo. getContact throws for an index outside 0 to getCount()-1.
 */
public final class ContactList {
	private ArrayList contacts = null;

	public ContactList() {
		contacts = new ArrayList();
	}

	public final int getCount() {
		return contacts.size();
	}

	public final void addContact(ContactInfo contactInfo) {
		this.contacts.add(contactInfo);
	}

	public final ContactInfo getContact(int idx) {
		return (ContactInfo)this.contacts.get(idx);
	}

} // class ContactList
