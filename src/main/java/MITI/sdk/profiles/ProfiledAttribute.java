package MITI.sdk.profiles;

/**
 * An attribute of a profiled object: its attribute type id, name and value.
 */
public class ProfiledAttribute {
	private short type;
	private String name;
	/**
	 * May be null when the object holds no value; date values are already reformatted here.
	 */
	private String value;

	public ProfiledAttribute(short type, String name, String value) {
		this.type = type;
		this.name = name;
		this.value = value;
	}

	public short getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
