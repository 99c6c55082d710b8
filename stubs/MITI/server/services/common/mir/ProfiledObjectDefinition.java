// Stand-in for the MIR SDK's MITI.server.services.common.mir.ProfiledObjectDefinition: an object definition that, with
// a group name, stands for a group node of the owner.
package MITI.server.services.common.mir;

public class ProfiledObjectDefinition extends ObjectDefinition {
	private final String groupName;

	public ProfiledObjectDefinition(ObjectDefinition definition, String groupName) {
		super(definition.getModelId(), definition.getObjectId(), definition.getObjectType());
		this.groupName = groupName;
	}

	public ProfiledObjectDefinition(ObjectDefinition definition) {
		this(definition, definition instanceof ProfiledObjectDefinition ? ((ProfiledObjectDefinition) definition).getGroupName() : null);
	}

	public String getGroupName() {
		return groupName;
	}

	@Override
	public String toString() {
		return groupName == null ? super.toString() : super.toString() + "/" + groupName;
	}
}
