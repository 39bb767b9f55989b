package org.fenmevex.moml.framework.pub.object;

import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The contact and media objects read the device's providers; here a provider over an in-memory
 * database answers the contacts and media URIs by their last path segment.
 */
@RunWith(RobolectricTestRunner.class)
public class QaObjDeviceDataTest extends ObjectsAppTest {
	public static class Provider extends ContentProvider {
		static SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, sort);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUpProviders() {
		Provider.db = SQLiteDatabase.create(null);
		Provider.db.execSQL("CREATE TABLE contacts(_id TEXT, display_name TEXT)");
		Provider.db.execSQL("CREATE TABLE data(contact_id TEXT, mimetype TEXT, data1 TEXT, data2 INTEGER, data3 TEXT, data15 BLOB)");
		Provider.db.execSQL("CREATE VIEW emails AS SELECT * FROM data WHERE mimetype = 'vnd.android.cursor.item/email_v2'");
		Provider.db.execSQL("CREATE VIEW postals AS SELECT * FROM data WHERE mimetype = 'vnd.android.cursor.item/postal-address_v2'");
		Provider.db.execSQL("CREATE TABLE media(_id INTEGER, _data TEXT, _display_name TEXT, _size INTEGER, title TEXT)");
		Provider.db.execSQL("INSERT INTO contacts VALUES ('1', 'Kim')");
		Provider.db.execSQL("INSERT INTO data VALUES ('1', 'vnd.android.cursor.item/phone_v2', '010-1234', 2, NULL, NULL)");
		Provider.db.execSQL("INSERT INTO data VALUES ('1', 'vnd.android.cursor.item/email_v2', 'kim@example.org', 1, NULL, NULL)");
		Provider.db.execSQL("INSERT INTO media VALUES (1, '/sdcard/a.jpg', 'a.jpg', 3, 'A')");
		Robolectric.buildContentProvider(Provider.class).create("com.android.contacts");
		Robolectric.buildContentProvider(Provider.class).create("media");
	}

	@Test
	public void contactListsTheContacts() throws Exception {
		String xml = run("userVariable.r = contact.getXmlData('')");
		assertTrue(xml, xml.contains("<CONTACT><ID>1</ID><NAME>Kim</NAME><PHONENUMBERLIST><PHONENUMBER TYPE=\"Mobile\" NUMBER=\"010-1234\" />")
				&& xml.contains("EMAILADDRESS=\"kim@example.org\""));
	}

	@Test
	public void mediaListsTheImages() throws Exception {
		String xml = run("userVariable.r = media.imageList('')");
		assertTrue(xml, xml.contains("<MEDIALIST><MEDIA><TITLE>A</TITLE><SRC>/sdcard/a.jpg</SRC></MEDIA></MEDIALIST>"));
	}
}
