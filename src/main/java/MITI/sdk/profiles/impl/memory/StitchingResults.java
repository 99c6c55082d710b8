/*
 * Indexes the links of a Stitching by client object: the constructor walks every link once and
 * appends its supplier object to the list kept for that link's client, and the getters answer
 * lookups against that map.
 */
package MITI.sdk.profiles.impl.memory;

import MITI.sdk.MIRObject;
import MITI.stitching.Stitching;
import MITI.stitching.StitchingLink;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class StitchingResults
{
	private String name;

	private HashMap<MIRObject, List<MIRObject>> results =
			new HashMap<MIRObject, List<MIRObject>>();

	public StitchingResults(
			final String name,
			final Stitching stitching)
	{
		this.name = name;
		
		/*
		 * Collect the StitchingLinks
		 */
		for (StitchingLink link : stitching.getLinks()) {
			MIRObject client_mir = link.getClientObject().getObject();
			MIRObject supplier_mir = link.getSupplierObject().getObject();
			addResult(client_mir, supplier_mir);
		}
	}

	public String getName()
	{
		return this.name;
	}

	public	List<MIRObject> getSuppliers(MIRObject client) 
	{
		// Returns null for an object that is the client of no link.
		return this.results.get(client);
	}

	public Set<MIRObject> getClients()
	{
		return this.results.keySet();
	}

	private void addResult(
			MIRObject client,
			MIRObject supplier) 
	{
		List<MIRObject> suppliers = this.results.get(client);

		if (suppliers == null) {
			suppliers = new ArrayList<MIRObject>();
			this.results.put(client, suppliers);
		}

		// Duplicate links are not filtered, so a supplier appears once for each link that names
		// it, in link order.
		suppliers.add(supplier);
	}
}
