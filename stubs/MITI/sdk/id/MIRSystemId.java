// Stand-in for the MIR SDK's MITI.sdk.id.MIRSystemId: an object's system identity.
package MITI.sdk.id;

public class MIRSystemId {
	private final String id;
	private final boolean random;

	public MIRSystemId(String id, boolean random) {
		this.id = id;
		this.random = random;
	}

	public String getId() {
		return id;
	}

	/** True when the id was made up, as the object has neither a native id nor a path of names. */
	public boolean isRandom() {
		return random;
	}
}
