// Stand-in for the maker's licence library, which can't be had. It always refuses:
// getLicense throws, validateSign answers false, licenseStr answers null. No licence is made here.
package main;

import java.util.Date;

public class LicenseUtil {

	public static License getLicense(String file) {
		throw new IllegalStateException("no licence: " + file);
	}

	public static boolean validateSign(String file, String method, String posNo, String sign, String timeStamp,
			String version, String bizContent) {
		return false;
	}

	public static String licenseStr(String file) {
		return null;
	}

	public static class License {
		public Date getValidate() { return null; }
		public String getServerip() { return null; }
		public int getSites() { return 0; }
		public int getOgnid() { return 0; }
	}
}
