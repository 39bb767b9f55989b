package org.fenmevex.moml.core.framework;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import org.json.JSONArray;

/**
 * Reads contacts from the Android contacts provider and collects per-contact details through
 * ActionHistoryManager.
 */
public final class ContactQuery {
	
	private Context context = null;
	
	public ContactQuery(Context context) {
		
		this.context = context;
	} // Constructor
	
	/**
	 * Maps null to an empty string and returns any other value unchanged.
	 */
	private static String nonNull(String value) {
		
		if (value == null) {
			
			value = "";
		}
		return value;
	} // nonNull
	
	/**
	 * Returns null only when the provider gives no cursor; otherwise returns a list, empty when no
	 * rows match. An empty or null name selects all contacts; any other name matches display names
	 * exactly, through a bound argument. An exception while reading ends the loop but keeps the
	 * contacts already added.
	 */
	private ContactList queryContacts(String name){
		ContactList contactList = null;
		Cursor contactCursor = null;

		Uri contentUri = ContactsContract.Contacts.CONTENT_URI;
		
	    String selection = "";
	    String[] selectionArgs = null;
		if (!TextUtils.isEmpty(name)) {
	        selection = ContactsContract.Contacts.DISPLAY_NAME + " = ?";
	        selectionArgs = new String[] { name };
	    } else {
	        selection = null;
	    }
	    
		contactCursor = context.getContentResolver().query(contentUri,
															null, 
															selection,
															selectionArgs, 
															null);
		if (contactCursor != null) {
			contactList = new ContactList();

			if (contactCursor.moveToFirst()) {
				ContactInfo contactInfo;
				int contactIdColumn;
				int displayNameColumn;
				String contactId = null;
				Context context = this.context;
				
				contactIdColumn = contactCursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID);
				displayNameColumn = contactCursor.getColumnIndexOrThrow(ContactsContract.Contacts.DISPLAY_NAME);

				try {
					do {
						contactInfo = new ContactInfo();
						
						contactId = contactCursor.getString(contactIdColumn);
						contactInfo.setContactId(contactId);
						
						// Rows with a null id are skipped. In a do-while, continue still evaluates
						// moveToNext, so the loop goes on.
						if (contactId == null){
							continue;
						}

						contactInfo.setDisplayName(contactCursor.getString(displayNameColumn));
							
							
						//Get all phone numbers
						JSONArray phones = null;
						// Each lookup result replaces the fresh array. A null result keeps the
						// ContactInfo default instead of storing null.
						phones = new JSONArray();
						phones = ActionHistoryManager.getPhoneNumbers(context, contactId);
						if (phones != null){
							contactInfo.setPhones(phones);
						}
						
						//Get a photo file
						String photo = null;
						// The Base64 photo text is stored through setNote, with an empty string
						// when absent.
						photo = ActionHistoryManager.getPhotoBase64(context, contactId);
						contactInfo.setNote(nonNull(photo));
			
						//Get all Emails
						JSONArray emails = null;
						emails = new JSONArray();
						emails = ActionHistoryManager.getEmails(context, contactId);
						if(emails != null){
							contactInfo.setEmails(emails);
						}

						// The remaining results are stored as follows: group name to website,
						// postal addresses to events, organizations to relations, schedule events
						// to postals, note to nickname, nickname to organization, and websites to
						// groups.
						String groups = null;
						groups = ActionHistoryManager.getGroupName(context, contactId);
						if ( groups != null )
							contactInfo.setWebsite( groups );
						
						//Get all Postal addresses
						JSONArray postalAddresses = null;
						postalAddresses = new JSONArray();
						postalAddresses = ActionHistoryManager.getPostalAddresses(context, contactId);
						if(postalAddresses != null){
							contactInfo.setEvents(postalAddresses);
						}
			
						
						//Get all organizations
						JSONArray organizations = null;
						organizations = new JSONArray();
						organizations = ActionHistoryManager.getOrganizations(context, contactId);
						if(organizations != null){
							contactInfo.setRelations(organizations);
						}
						
						//Get all ScheduleEvents
						JSONArray scheduleEvents = null;
						scheduleEvents = new JSONArray();
						scheduleEvents = ActionHistoryManager.getScheduleEvents(context, contactId);
						if(scheduleEvents != null){
							contactInfo.setPostals(scheduleEvents);
						}
						
						//Get all Messengers
						JSONArray messengers = null;
						messengers = new JSONArray();
						messengers = ActionHistoryManager.getMessengers(context, contactId);
						if(messengers != null){
							contactInfo.setIms(messengers);
						}
						
						//Get a note
						String name_field = null;
						name_field = ActionHistoryManager.getNote(context, contactId);
						if(name_field != null){
							contactInfo.setNickname(name_field);
						}
						
						//Get a nickname
						String nickName = null;
						nickName = ActionHistoryManager.getNickname(context, contactId);
						if(nickName != null){
							contactInfo.setOrganization(nickName);
						}
						
						//Get all websites
						JSONArray websites = null;
						websites = new JSONArray();
						websites = ActionHistoryManager.getWebsites(context, contactId);
						if(websites != null){
							contactInfo.setGroups(websites);
						}
						contactList.addContact(contactInfo);
						
					} while (contactCursor.moveToNext());
				}catch(Exception e){
					
					e.printStackTrace();
				}
			}

			// Runs after the loop, including when an exception ended it.
			contactCursor.close();
		}
		

		return contactList;
	} // queryContacts

	/**
	 * Returns null when the query gives no cursor; otherwise returns the text built by
	 * buildContactListXml, including for an empty list.
	 */
	public final String findContactsJson(String name) {
		String contactsJson = null;
		
		ContactList contactList = null;
		contactList = queryContacts(name);

		if (contactList != null && !contactList.equals("")) {
			
			contactsJson = ActionHistoryManager.buildContactListXml(contactList);

		}
		
		return contactsJson;
	} // findContactsJson
	
	public final ContactList getAllContacts() {
		ContactList contactList = null;
		contactList = queryContacts("");
		
		return contactList;
	} // getAllContacts

	/**
	 * Counts every contact row, with no selection.
	 */
	public final int getContactCount() {
		
		int count = 0;
		Cursor contactCursor = null;
		Uri contentUri = ContactsContract.Contacts.CONTENT_URI;
				
		contactCursor = this.context.getContentResolver().query(contentUri,
													   null,
													   null, 
													   null,
													   null);
		
		count = contactCursor.getCount();
		
		return count;
	}
	
} // class ContactQuery
