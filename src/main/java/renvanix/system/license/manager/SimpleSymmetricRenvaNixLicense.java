package renvanix.system.license.manager;

import java.util.Date;

/**
 * STAND-IN: the licence check of RenvaNix. No licence key ships with this source, so this class
 * refuses every licence: status() and isValid() are always false, and the script keys
 * (javascript*.wq) answer their no-licence result.
 */
public class SimpleSymmetricRenvaNixLicense implements RenvaNixLicense {

	private String licenseText;

	public SimpleSymmetricRenvaNixLicense(String licenseText) {
		this.licenseText = licenseText;
	}

	/**
	 * 이미 확인된 라이센스가 있는지 여부. 항상 false.
	 */
	public static boolean status() {
		return false;
	}

	public static String getLicenseInfoHTML() {
		// Fixed markup that carries no licence details.
		return "<div class=\"renvanix_license_info\">No valid RenvaNix license.</div>";
	}

	public boolean isValid() {
		// Always false, whatever licenseText holds.
		return false;
	}

	public Date getExpiredDate() {
		// Every getter here returns null or 0, so callers must handle both.
		return null;
	}

	public int getCpuNumber() {
		return 0;
	}

	public String getHostName() {
		return null;
	}

	public String getIP() {
		return null;
	}

	public int getProcessNumber() {
		return 0;
	}

	public String[] getSoftwareNames() {
		return null;
	}

	public int getLicenseID() {
		return 0;
	}

	public String getIsDemo() {
		return null;
	}

	public int getCustomerID() {
		return 0;
	}

	public String getCustomerName() {
		return null;
	}
}
