/*
 * Pairs a profiled object with its parent so both travel together.
 */
package MITI.sdk.profiles.impl.memory.original;

import MITI.sdk.profiles.ProfiledObject;

public class ProfiledObjectWithParent implements Comparable<ProfiledObjectWithParent>
{
   private ProfiledObject object;
   private ProfiledObject parent;

   public ProfiledObjectWithParent(ProfiledObject objDef, ProfiledObject parent)
   {
      this.object = objDef;
      this.parent = parent;
   }

   public ProfiledObject getObject()
   {
      return object;
   }

   public ProfiledObject getParent()
   {
      return parent;
   }
   
   /**
    * Ordering uses only the wrapped objects; two pairs with equal objects but different parents
    * compare as equal.
    */
   public int compareTo(ProfiledObjectWithParent o)
   {
      return object.compareTo(o.getObject());
   }
}
