package MITI.sdk.profiles.impl.memory.original;

import MITI.MIRException;
import MITI.messages.MIR.MIRSDK;
import MITI.messages.MIRProfiler.PRFLR;
import MITI.sdk.profiles.ProfileLink;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Superclass of the multiple-model or single-model iterators. Its main responsibility
 * is to be aware of the model objects to load, and call the respective subclass when
 * loading is completed.
 *  
 */
public class QueuedIterators implements Iterator<ProfileLink>
{
   /**
    * This counter is static, so the count is shared across every queue. Only SimpleTreeIterator
    * instances are counted, and the value is used only in the log.
    */
   private static int modelsIterated = 0;
   protected List<Iterator<ProfileLink>> iterators = new LinkedList<Iterator<ProfileLink>>();
   private Iterator<ProfileLink> currentIterator = null;
   private long startTime;

   /**
    * Add the specified iterator to the list.
    * @param iterator
    */
   void addIterator(Iterator<ProfileLink> iterator)
   {
      iterators.add(iterator);
   }

   /**
    * Returns {@code true} or {@code false} to indicate if a ProfileLink is loaded or not.
    */
   @Override
   public boolean hasNext()
   {
      try
      {
         if (currentIterator != null && currentIterator.hasNext())
            return true;

         // hasNext may advance to a later iterator, and next depends on that.
         loadNextIterator();
         return currentIterator == null ? false : currentIterator.hasNext();
      }
      catch(MIRException e)
      {
         MIRSDK.EXCEPTION.log(e, new Object[] { e.getMessage() });
         // The MIRException is logged and then rethrown unchecked, because Iterator methods cannot
         // throw checked exceptions.
         throw new NoSuchElementException(e.getMessage());
      }
   }

   /**
    * Return the ProfileLink
    */
   @Override
   public ProfileLink next()
   {
      if (!hasNext())
         throw new NoSuchElementException();

      return currentIterator.next();
   }

   /**
    * Not implemented
    */
   @Override
   public void remove()
   {
      throw new UnsupportedOperationException();
   }

   /*
    * Completes the current iterator and takes the next non-empty one from the queue.
    */
   private void loadNextIterator() throws MIRException
   {
      // Called before the current iterator is cleared, even when it is null. Subclass hooks may
      // reorder or refill the queue.
      iteratorComplete(currentIterator);
      if (currentIterator != null)
      {
         PRFLR.MSG_DONE_ITERATING_MODEL.log(new Object[]{"(" + (System.currentTimeMillis() - startTime) + "ms)" + currentIterator});
      }
      currentIterator = null;
      
      while (iterators.size() > 0)
      {
         Iterator<ProfileLink> iter = iterators.remove(0);
         // The load hook runs before hasNext, so emptiness is judged after loading. Empty
         // iterators are completed and skipped.
         loadNextIterator(iter);
         if (iter.hasNext())
         {
            currentIterator = iter;
            break;
         }
         iteratorComplete(iter);
      }
      
      if (currentIterator != null)
      {
         startTime = System.currentTimeMillis(); 
         PRFLR.MSG_START_ITERATING_MODEL.log(new Object[]{"(" + modelsIterated + ") " + currentIterator});
         
         if (currentIterator instanceof SimpleTreeIterator) modelsIterated++;
      }
   }

   /**
    * Hook called before the iterator is used.
    * @param iterator
    * @throws MIRException
    */
   protected void loadNextIterator(Iterator<ProfileLink> iterator) throws MIRException
   {
   }

   /**
    * Hook called when the iterator is exhausted.
    * @param iterator
    * @throws MIRException
    */
   protected void iteratorComplete(Iterator<ProfileLink> iterator) throws MIRException
   {
   }
}
