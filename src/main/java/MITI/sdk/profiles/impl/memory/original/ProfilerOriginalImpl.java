package MITI.sdk.profiles.impl.memory.original;

import MITI.MIRException;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfileLinkProcessor;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;

import java.io.File;
import java.util.Iterator;

public class ProfilerOriginalImpl extends ProfilerImpl
{
   /**
    * Constructor for a new profile
    * 
    * @param refModel profiled model
    * @param mixCache cache used to read MIXed models
    * @throws MIRException
    */
   public ProfilerOriginalImpl(MIRModel refModel, MIRMixCache mixCache) throws MIRException
   {
      super(refModel, mixCache);
   }

   /**
    * Constructor for a Profile stored on disk at the specified location
    *
    * @param filePath
    * @throws MIRException
    */
   public ProfilerOriginalImpl(File filePath) throws MIRException
   {
      super(filePath);
   }
   
   @Override
   public void iterate(ProfiledObject elem, ProfileLinkProcessor processor) throws MIRException
   {
      Iterator<ProfileLink> linkIter = createIterator(elem);
      while (linkIter.hasNext())
         processor.process(linkIter.next());
   }
   
   @Override
   public Iterator<ProfileLink> createIterator(ProfiledObject elem) throws MIRException
   {
      // A null element yields null, not an empty iterator.
      if (elem == null)
         return null;

      // Object type 286 gets the multi-model iterator. Every other type gets the single-model one.
      if (elem.getObjectDefinition().getObjectType() == 286)
         return new MultiModelIterator(this, elem);
            
      return new SingleModelIterator(this, elem);
   }
   
}
