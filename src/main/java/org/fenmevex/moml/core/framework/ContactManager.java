package org.fenmevex.moml.core.framework;

import android.content.Context;

/**
 * Delegates every call to one ContactQuery built in the constructor.
 */
public final class ContactManager {
	private ContactQuery reader = null;

	public ContactManager(Context context) {
		initReader(context);
	} // Constructor
		
	private void initReader(Context context) {
		if (reader != null)
			reader = null;
		
		reader = new ContactQuery(context);
	}

	public final String getContactsJson(String name) {
		return reader.findContactsJson(name);
	}
	
	public final ContactList getContacts() {
		return reader.getAllContacts();
	}

	public final int getContactCount(){
		return reader.getContactCount();
	}
	
} // class ContactManager
