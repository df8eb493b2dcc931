package net.dradabex.ftp.util.server.list;

/**
 * One parsed line of a LIST reply, as built by ListCommandResultCreater.
 */
public class ListCommandResult {
	/** name taken from the LIST line */
	private String fileName;
	/** the 10-character attribute string, e.g. "drwxr-xr-x" */
	private String attribute;
	/** 0: directory, 1: file, 2: ".", 3: ".." */
	private int status;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
