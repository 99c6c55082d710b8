/*
 * Stitching results under a name that also keep a DirectoryContentIterator, given at construction
 * and returned unchanged by getSupplierIterator.
 */
package MITI.sdk.profiles.impl.memory.original;

import MITI.sdk.profiles.impl.memory.StitchingResults;
import MITI.stitching.Stitching;

public class StitchingResultsIterator extends StitchingResults {
	private DirectoryContentIterator supplierIterator;

	public StitchingResultsIterator(String name,
			Stitching stitching,
			DirectoryContentIterator supplierIterator) {
		super(name, stitching);
		this.supplierIterator=supplierIterator;
	}

	public DirectoryContentIterator getSupplierIterator() {
		return supplierIterator;
	}
}
