/*
 * Pairs a file name with a host name and has no behavior of its own.
 */
package daldenor.model;

public class SyncFile {
	public String filename;
	public String hostname;
	
	public SyncFile(String filename, String hostname) {
		this.filename = filename;
		this.hostname = hostname;
	}
}
