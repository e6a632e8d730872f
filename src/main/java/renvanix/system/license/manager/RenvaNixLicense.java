/*
 * Read-only accessor contract for a license: expiry date, CPU and process counts, host and IP,
 * software names, license and customer IDs, demo flag and validity.
 */
package renvanix.system.license.manager;

import java.util.Date;

public interface RenvaNixLicense {
	public Date getExpiredDate();	
	public int getCpuNumber();
	
	public String getHostName();
	public String getIP();
	public int getProcessNumber();	
	public String[] getSoftwareNames();	
	public int getLicenseID();
	public String getIsDemo();
	public int getCustomerID();
	public String getCustomerName();
	public boolean isValid();	
}
