package com.gardanex.util;

/**
 * Interface definition for a callback to be invoked when the update check finishes.
 */
public interface ISoftwareUpdate {

    /**
     * Called when finished checking for a new version.
     * @param versionStatus
     *            0 no new version<br/>
     *            1 have a new version<br/>
     *            -1 the check failed,you can notice the user.
     * @param url
     *            Application download address, null when the check failed
     * @param versionName
     *            the name of the version on the server
     * @param size
     *            Size of file
     */
    public void onResult(int versionStatus, String url, String versionName,
	    String size);
}
