package net.dradabex.internal.core.dictionary.php;

/**
 * One parameter of a PHPFunction: its type, its name, and whether a call may leave it out.
 */
public class PHPParamerter {
	
	private String type;
	
	private String name;
	
	private boolean canOmit = false;

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public boolean isCanOmit() {
		return canOmit;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCanOmit(boolean canOmit) {
		this.canOmit = canOmit;
	}

}
