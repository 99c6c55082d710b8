package MITI.sdk.profiles;

import MITI.MIRException;

/**
 * This interface is used by iterators to process profile links
 *
 */
public interface ProfileLinkProcessor
{
	/**
	 * A method which will handle the provided ProfileLink
	 */
	public void process(ProfileLink link) throws MIRException;

}
