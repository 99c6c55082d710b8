/*
 * Walks a multi-model directory profile as one stream of links. A directory tree iterator and a
 * directory link iterator run first. When the link iterator finishes, the content iterators
 * registered through addDirectoryContent replace the queue in dependency order. Those iterators
 * share this object's profiler, options and stitcher. A content iterator that runs out before its
 * lineage is done, with no summary, is queued again behind its still-queued suppliers. Otherwise
 * it is unloaded and its suppliers are told.
 */
package MITI.sdk.profiles.impl.memory.original;

import MITI.MIRException;
import MITI.messages.MIRProfiler.PRFLR;
import MITI.sdk.MIRConnection;
import MITI.sdk.MIRContent;
import MITI.sdk.MIRStoreContent;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.ProfiledObject;
import MITI.sdk.profiles.ProfilerOptions;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;
import MITI.stitching.memory.Stitcher;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class MultiModelIterator extends QueuedIterators
{
   private ProfilerImpl profilerImpl;
   private Stitcher stitcher;

   public MultiModelIterator(ProfilerImpl prof, ProfiledObject root) throws MIRException
   {
      this.profilerImpl = prof;
      // The stitcher is built once over the profiler's cache, and every getStitcher call returns
      // that one instance.
      this.stitcher = new Stitcher(prof.getCache());
      DirectoryStructureTreeIterator treeIterator = new DirectoryStructureTreeIterator(this, prof, root);

      // Queue order matters: the tree iterator runs before the link iterator, and the link
      // iterator's completion triggers the switch to content iterators.
      addIterator(treeIterator);
      addIterator(new DirectoryStructureLinkIterator(prof, root, treeIterator.getObjectIds()));
   }
   
   public ProfilerOptions getOptions()
   {
      return profilerImpl.getOptions();
   }

   /*
    * Map of model to its iterator.
    */
   private Map<MIRContent, DirectoryContentIterator> dirContentIterators = new LinkedHashMap<MIRContent, DirectoryContentIterator>();

   /**
    * Add a store content model to the tree.
    * 
    * @param dirContent
    * @param currentParent
    * @param root
    */
   public void addDirectoryContent(MIRContent dirContent, ProfiledObject currentParent, ProfiledObject root)
   {
      DirectoryContentIterator iterator = new DirectoryContentIterator(dirContent, currentParent, root, this);
      // Keyed by content, so a second call for the same content replaces the iterator but keeps
      // its first position in the linked map, which sets the tie order when sorting.
      dirContentIterators.put(dirContent, iterator);
   }

   protected ProfilerImpl getProfiler()
   {
      return profilerImpl;
   }

   protected Stitcher getStitcher()
   {
      return stitcher;
   }

   @Override
   protected void loadNextIterator(Iterator<ProfileLink> iterator) throws MIRException
   {
      super.loadNextIterator(iterator);
      if (!(iterator instanceof DirectoryContentIterator))
         return;
      DirectoryContentIterator diter = (DirectoryContentIterator) iterator;
      // Loading happens only when the iterator is taken off the queue, right before the base class
      // asks it hasNext.
      diter.load();
   }

   @Override
   protected void iteratorComplete(Iterator<ProfileLink> iterator) throws MIRException
   {
      // The base class passes the finished iterator, which is null on the first hasNext; every
      // instanceof check fails for null, so nothing is done then.
      if (iterator instanceof DirectoryStructureLinkIterator)
      {
         LinkedList<DirectoryContentIterator> sorted = sortDirectoryContentIterators();

         // Anything still queued is discarded; from here the queue holds only the content
         // iterators, with suppliers ahead of the clients that reference them.
         iterators.clear();
         iterators.addAll(sorted);
         return;
      }

      if ((iterator instanceof DirectoryContentIterator) == false)
         return;

      DirectoryContentIterator diter = (DirectoryContentIterator) iterator;
      if (diter.isLoaded == false) // This iterator did not get loaded yet... move on
         return;

      // Finished: unload this model and tell each supplier's iterator that one referencing client
      // is gone.
      if (diter.isLineageProcessed() || diter.getModelSummary() != null) // Lineage is completed or the summary is available
      {
         diter.unload();

         MIRContent dirContent = diter.getDirContent();
         Iterator<MIRConnection> riter = dirContent.getClientOfConnectionIterator();
         while (riter.hasNext())
         {
            MIRConnection cnx = riter.next();
            MIRStoreContent supplier = cnx.getSupplierStoreContent();
            DirectoryContentIterator supplierIterator = dirContentIterators.get(supplier);
            if (supplierIterator != null)
            {
               supplierIterator.referenceUnloaded(dirContent);
            }
         }
      }
      else
      {
         // Not finished: move each still-queued, unloaded supplier to the front, then requeue this
         // iterator just after them. Example: suppliers A then B found queued give [B, A, this,
         // ...], since each is inserted at index 0.
         Iterator<MIRConnection> riter = diter.getDirContent().getClientOfConnectionIterator();
         int count = 0;
         while (riter.hasNext())
         {
            MIRConnection cnx = riter.next();

            MIRStoreContent supplier = cnx.getSupplierStoreContent();
            DirectoryContentIterator supplierIterator = dirContentIterators.get(supplier);

            // remove returns false for suppliers no longer in the queue, so suppliers already
            // taken off it are not added again.
            if (supplierIterator != null && supplierIterator.isLoaded == false && iterators.remove(supplierIterator) == true)
            {
               iterators.add(0, supplierIterator);
               ++count;
            }
         }

         iterators.add(count, diter); // Put the same iterator back in the list to complete the lineage processing!
      }
   }

   /*
    * Orders the content iterators so that referenced models come before the models that use them.
    */
   private LinkedList<DirectoryContentIterator> sortDirectoryContentIterators()
   {
      // Post-order depth-first walk starting from contents that no connection uses as supplier;
      // each node is added after all its suppliers.
      LinkedList<DirectoryContentIterator> sorted = new LinkedList<DirectoryContentIterator>();

      for (DirectoryContentIterator iterator : dirContentIterators.values())
      {
         boolean hasSuppliers = false;
         MIRContent dirContent = iterator.getDirContent();
         if (dirContent instanceof MIRStoreContent)
         {
            MIRStoreContent storeContent = (MIRStoreContent) dirContent;
            int count = storeContent.getSupplierOfConnectionCount();

            if (count > 0)
               hasSuppliers = true;
         }

         if (hasSuppliers)
            continue;

         doDepthFirst(sorted, iterator);
      }

      // Any client that we may have missed?
      for (DirectoryContentIterator iterator : dirContentIterators.values())
      {
         // This second pass reaches contents the first missed, such as ones in a cycle where each
         // is some connection's supplier.
         if (iterator.isVisited)
            continue;

         doDepthFirst(sorted, iterator);
      }

      StringBuffer sb = new StringBuffer();
      int count = 0;
      for (DirectoryContentIterator node : sorted)
      {
         MIRContent dirContent = node.getDirContent();

         ++count;
         sb.append("[").append(dirContent.getName());
         sb.append("(").append(dirContent.getNativeType()).append(")],");
         // At most 31 names are logged: after the 31st entry count is 31, so "..." is appended and
         // the loop stops, even when no more entries follow.
         if (count > 30)
         {
            sb.append("...");
            break;
         }
      }
      PRFLR.MSG_ITERATORS_ORDER.log(new Object []{sb.toString()});

      return sorted;
   }

   private void doDepthFirst(LinkedList<DirectoryContentIterator> sorted, DirectoryContentIterator node)
   {
      // The visited flag keeps cycles and shared suppliers from being added twice.
      if (node.isVisited)
         return;

      node.isVisited = true;

      MIRContent dirContent = node.getDirContent();
      Iterator<MIRConnection> cnxIter = dirContent.getClientOfConnectionIterator();
      while (cnxIter.hasNext())
      {
         MIRConnection cnx = cnxIter.next();

         MIRStoreContent sc = cnx.getSupplierStoreContent();
         DirectoryContentIterator child = dirContentIterators.get(sc);
         if (child == null)
         {
            // A supplier with no registered iterator is logged and skipped, so it takes no place
            // in the order.
            PRFLR.ERR_STORE_CONTENT_NOT_IN_PROFILE.log(new Object[]{sc.getName()});
            continue;
         }
         doDepthFirst(sorted, child);
      }

      sorted.add(node);

      if (dirContent instanceof MIRStoreContent)
      {
         MIRStoreContent sc = (MIRStoreContent) dirContent;
         // The remaining-reference count starts at the number of connections that use this content
         // as supplier.
         node.setNumRefModelsRemaining(sc.getSupplierOfConnectionCount());
      }
   }

   /**
    * Returns null for content never passed to addDirectoryContent.
    */
   public DirectoryContentIterator getDirectoryContentIterator(MIRStoreContent dirContent)
   {
      return dirContentIterators.get(dirContent);
   }

}
