/*
 * Reads vendor licenses from an embedded licenses.xml and reports for a vendor whether its license
 * is valid, in trial, or failed. The LICENSE entries are parsed once into LicenseChecker objects
 * keyed by name. Build time comes from the classes.dex entry in the APK and is cached, and a build
 * date is derived from it. getLicenseInfo falls back to "trial" while the current run started
 * within the given number of days of the build. The static getters expose private values to other
 * classes that are given a LicenseManager.
 */
package org.fenmevex.moml.framework.pub.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.fenmevex.moml.core.framework.ExpressionEvaluator;
import org.fenmevex.moml.core.framework.LicenseChecker;
import org.fenmevex.moml.framework.core.MOMLElement;
import org.fenmevex.moml.framework.util.MOMLMisc;

public class LicenseManager {
	private static String licensePath = "org_fenmevex_moml_framework/application/licenses.xml";
	private static String embedPrefix = "embed:/";

	public static String getPackageNameFor(LicenseManager licenseManager2) {
		return licenseManager2.getPackageName2();
	}

	public static long getBuildDateFor(LicenseManager licenseManager2) {
		return licenseManager2.getBuildDate();
	}

	public static long getStartTimeFor(LicenseManager licenseManager2) {
		return licenseManager2.startTime;
	}

	public static long getBuildTimeFor(LicenseManager licenseManager2) {
		return licenseManager2.buildTime;
	}

	private MOMLContext momlContext;
	private long buildTime;
	private long buildDate;

	/**
	 * Taken when the manager is constructed, and used as "now" for the trial window.
	 */
	private long startTime = new Date().getTime();

	public class LicenseInfo {
		private String status;

		public LicenseInfo(String status) {
			this.status = status;
		}

		public boolean isFail() {
			return status == "fail";
		}

		public boolean isTrial() {
			return status == "trial";
		}

		public boolean isValid() {
			return status == "valid";
		}
	}

	private HashMap licenses;

	public LicenseManager(MOMLContext momlContext) {
		this.momlContext = momlContext;
	}

	private long getBuildTime() {
		// 0 means not yet read, so if no classes.dex entry is found or reading fails, the APK is
		// scanned again on the next call.
		if(buildTime == 0) {
			String apkPath = this.momlContext.getMomlView().getContext().getPackageResourcePath();

			try {
				ZipFile zipFile = new ZipFile(apkPath);
				Enumeration<? extends ZipEntry> e = zipFile.entries();

				while(e.hasMoreElements()){
					ZipEntry ze = (ZipEntry) e.nextElement();

					if(ze.getName().equals("classes.dex")){
						// Takes the modification time of the classes.dex entry in the APK as the
						// build time.
						buildTime = ze.getTime();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return buildTime;
	}

	private long getBuildDate() {
		if(buildDate == 0) {
			long buildTime = getBuildTime();

			Date date = new Date(buildTime);

			// The value is year*10000 + month*100 + day, where Date.getMonth is zero-based, so the
			// first of January of year Y gives Y*10000 + 1.
			buildDate = (1900 + date.getYear()) * 10000 + date.getMonth() * 100 + date.getDate();
		}

		return buildDate;
	}

	private String getPackageName2() {
		return this.momlContext.getMomlView().getContext().getPackageName();
	}

	private HashMap getLicenses() {
		if (licenses == null) {
			// The map is created before any early return, so a missing or invalid file is not read
			// again.
			licenses = new HashMap();

			if (!this.momlContext.getResFileManager().isResourceExist(this.embedPrefix + this.licensePath)) {
				return licenses;
			}

			CallContext caller = new CallContext(this.momlContext.getMomlView().getRootContainer());

			ExpressionEvaluator lui = new ExpressionEvaluator(this.momlContext, caller);
			ArrayList uiElement = lui.parseElements(this.embedPrefix, this.licensePath);

			lui.updateLayout();

			if (uiElement == null || uiElement.size() == 0) {
				return licenses;
			}

			MOMLElement node = (MOMLElement) uiElement.get(0);

			// The root element must be named LICENSES; any other root gives an empty map.
			if (!node.getName().equals("LICENSES")) {
				return licenses;
			}

			// licenses element process: each LICENSE child carries a name and a key

			ArrayList list = node.getChilds();

			for (Object item: list) {
				MOMLElement license = (MOMLElement) item;

				if (license.getName().equals("LICENSE")) {
					String name = license.getAttrValue("name");
					String key = license.getAttrValue("key");

					// Entries missing either attribute are skipped. A later entry with the same
					// name replaces an earlier one.
					if (MOMLMisc.isNotEmpty(name) && MOMLMisc.isNotEmpty(key)) {
						licenses.put(name, new LicenseChecker(this, name, key));
					}
				}
			}
		}

		return licenses;
	}

	// without a valid license, the result is "trial" while the build is younger than the given days
	public LicenseInfo getLicenseInfo(String vendor_name, int days) {
		LicenseInfo result;
		LicenseChecker license = (LicenseChecker) getLicenses().get(vendor_name);
		String checkLicenseString;

		if (license != null) {
			checkLicenseString = license.checkLicense();
		} else {
			checkLicenseString = "fail";
		}

		// Only a failed check can become a trial, and only when days is positive.
		if (checkLicenseString.equals("fail") && days > 0) {
			if (days == Integer.MAX_VALUE) {
				// Integer.MAX_VALUE means an unlimited trial and skips reading the build time.
				checkLicenseString = "trial";
			} else {
				long endTime = getBuildTime();

				// The long literals keep the multiplication in long arithmetic; 30 days adds
				// 2,592,000,000 ms, which is past the int range.
				endTime += days * 24L * 60L * 60L * 1000L;

				if (startTime < endTime) {
					checkLicenseString = "trial";
				}
			}
		}

		result = new LicenseInfo(checkLicenseString);

		return result;
	}
}
