/*
 * Decides whether a license key permits this app and answers "valid", "trial" or "fail". The key
 * is passed through MOMLScriptManager.parseKey and split on a literal "$$". A five-field or
 * seven-field result must name the app id and list the package name, and its date field is
 * compared with the LicenseManager's build date. A later date gives "valid"; otherwise a period in
 * days, counted from the build time, gives "trial" while the start time falls inside it. The
 * answer is computed once and then cached.
 */
package org.fenmevex.moml.core.framework;

import org.fenmevex.moml.framework.pub.core.LicenseManager;
import org.fenmevex.moml.framework.pub.core.MOMLScriptManager;

public final class LicenseChecker {
    private boolean checked;
    private String result;
    private LicenseManager licenseManager;
    private String appId;
    private String key;

    public LicenseChecker(LicenseManager licenseManager, String appId, String key) {
        this.licenseManager = licenseManager;
        this.checked = false;
        this.result = "fail";
        this.appId = appId;
        this.key = key;
    }

    /**
     * Splits on commas without trimming and compares exactly, so in "a.b,c.d" the item "c.d"
     * matches, but in "a.b, c.d" it does not, because the second token is " c.d".
     */
    private static boolean containsItem(final String stringArrayString, final String item) {
        boolean result = false;
        final String[] itemArray = stringArrayString.split(",");
        for (int i = 0; i < itemArray.length; i++) {
            if (item.equals(itemArray[i])) {
                result = true;
                break;
            }
        }
        return result;
    }

    public final String checkLicense() {
        if (!this.checked) {
            // The flag is set before parsing, so if parsing throws, for instance on a non-numeric
            // date field, later calls skip the check and return the "fail" stored here.
            this.checked = true;
            this.result = "fail";
            final MOMLScriptManager momlSM = new MOMLScriptManager();
            final String decryptKey = momlSM.parseKey(this.key);
            // The separator is escaped for the regex, so the split is on two literal dollar signs;
            // a key with no separator gives a single field and matches neither branch.
            final String[] values = decryptKey.split("\\$\\$");

            // Five-field layout: field 1 is the app id, field 2 a comma-separated package list,
            // field 3 a date number and field 4 a period in days; field 0 is not checked.
            if (values.length == 5 && this.appId.equals(values[1])
                    && containsItem(values[2], LicenseManager.getPackageNameFor(this.licenseManager))) {
                int date = Integer.parseInt(values[3]);
                if (date > LicenseManager.getBuildDateFor(this.licenseManager)) {
                    // 구버전이 아니면 사용기간 체크 없음
                    this.result = "valid";
                } else {
                    // 구버전일 경우 사용기간 체크
                    long usableDate = Integer.parseInt(values[4]);
                    // Converts days to milliseconds in long arithmetic: 30 days becomes 30 *
                    // 86,400,000 = 2,592,000,000 ms, which would not fit in an int.
                    usableDate = usableDate * 24 * 60 * 60 * 1000;

                    // Trial applies only while the start time is earlier than the build time plus
                    // the period; at or past that point the result stays "fail".
                    if (LicenseManager.getStartTimeFor(this.licenseManager) < (LicenseManager
                            .getBuildTimeFor(this.licenseManager) + usableDate)) {
                        this.result = "trial";
                    }
                }
            }

            // 7개 항목으로 된 키
            if (values.length == 7 && values[0].equals("1") && this.appId.equals(values[2])
                    && (values[4].equals("1") || values[4].equals("3"))
                    && containsItem(values[3], LicenseManager.getPackageNameFor(this.licenseManager))) {
                // Seven-field layout: field 0 must be "1", field 2 is the app id, field 3 the
                // package list, field 4 "1" or "3", field 5 the date and field 6 the days. The two
                // branches cannot both match, because each needs a different field count.
                final int date = Integer.parseInt(values[5]);

                if (date > LicenseManager.getBuildDateFor(this.licenseManager)) {
                    // 구버전이 아니면 사용기간 체크 없음
                    this.result = "valid";
                } else {
                    // 구버전일 경우 사용기간 체크
                    long usableDate = Integer.parseInt(values[6]);
                    usableDate = usableDate * 24 * 60 * 60 * 1000;

                    if (LicenseManager.getStartTimeFor(this.licenseManager) < (LicenseManager
                            .getBuildTimeFor(this.licenseManager) + usableDate)) {
                        this.result = "trial";
                    }
                }
            }
        }
        // Later calls return this cached answer without parsing again, even if the manager's
        // values change.
        return this.result;
    }
}
