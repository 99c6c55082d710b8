/*
 * Checks the extended profiler's walk of a model directory through the Walk helper, whose lines
 * read as link type, source(model id) and destination(model id). The tests compare the iterator
 * with a direct iterate, check the order of directory, model and lineage links, the stitching and
 * loop log messages, the database operation of a lineage link, merged external connections, and
 * how an error in a model ends both the iterator and iterate.
 */
package MITI.sdk.profiles;

import org.junit.jupiter.api.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The walk of a directory of models with the extended profiler (model ids as in MultiModelWalkTest).
 */
class ExtendedProfilerTest {

	@Test
	void walksTheDirectoryThenEachModelThenTheDeferredLineage() throws Exception {
		try (Walk.Log log = new Walk.Log()) {
			Profiler profiler = Walk.extended(Walk.WAREHOUSE);
			List<String> lines = Walk.lines(Walk.walk(profiler));
			List<ProfileLink> processed = new ArrayList<ProfileLink>();
			// The direct iterate must give the same lines in the same order as the iterator that
			// runs iterate on a thread.
			profiler.iterate(profiler.getRootObject(), processed::add);
			assertEquals(lines, Walk.lines(processed));

			int firstModel = lines.indexOf("AGGREGATION CRM(0) -> CRM(12)");
			// No line before the first CRM model link names a model id from 10 to 39, so the
			// directory structure comes out before any model's content.
			assertTrue(lines.subList(0, firstModel).stream().allMatch(line -> !line.matches(".*\\((1|2|3)\\d\\).*")));
			Walk.assertBefore(lines, "AGGREGATION SalesDB(0) -> SalesDB(10)", "AGGREGATION LoadJob(0) -> LoadJob(20)");
			// The four lineage links come last, after every aggregation, because lineage is
			// deferred until stitching has matched its ends.
			assertEquals(List.of("DATA_LINEAGE REGION(20) -> TOTAL(20)", "DATA_LINEAGE ID(20) -> ORDER_ID(20)",
				"SUMMARY_LINEAGE AMOUNT(20) -> TOTAL(20)", "DATA_LINEAGE AMOUNT(30) -> Amount(30)"), lines.subList(lines.size() - 4, lines.size()));
			assertTrue(lines.subList(0, lines.size() - 4).stream().allMatch(line -> line.startsWith("AGGREGATION")));
			assertTrue(log.messages.contains("PPSDK_D0001 DEBUG: Creating stitchings for 'LoadJob'."));
			assertTrue(log.messages.contains("PPSDK_D0002 DEBUG: Stitching 'LoadJob' to connection 'MART'."));
			assertTrue(log.messages.contains("BLIB_D0001 DEBUG: Detected no loops"));

			Walk.walk(Walk.extended(new File("src/test/resources/loop")));
			assertTrue(log.messages.contains("BLIB_D0001 DEBUG: Detected 1 loop(s) among 2 models."));
		}
	}

	@Test
	void lineageFromADiRuntimeContentGetsTheOperationOfItsOperationId() throws Exception {
		LineageProfileLink link = (LineageProfileLink) Walk.find(Walk.walk(Walk.extended(Walk.WAREHOUSE)), "DATA_LINEAGE ID(20) -> ORDER_ID(20)");
		assertEquals("LOAD_PROC", link.getDatabaseOperation().toString());
		assertEquals(10, link.getDatabaseOperation().getObjectDefinition().getModelId());
	}

	@Test
	void mergedExternalConnectionsLeaveTheClientsObjectsOut() throws Exception {
		Profiler profiler = Walk.extended(Walk.WAREHOUSE);
		ProfilerOptions merge = new ProfilerOptions();
		merge.setMergeExternalConnections(true);
		profiler.setOptions(merge);
		List<String> lines = Walk.lines(Walk.walk(profiler));
		assertFalse(lines.contains("AGGREGATION Tables(20) -> CUSTOMERS(20)"));
		// With merging, the lineage source is REGION in model 12 instead of the client's copy in
		// model 20.
		assertTrue(lines.contains("DATA_LINEAGE REGION(12) -> TOTAL(20)"));
		assertFalse(lines.contains("DATA_LINEAGE REGION(20) -> TOTAL(20)"));
	}

	@Test
	void anErrorEndsTheIteratorsLoop() throws Exception {
		Profiler profiler = Walk.extended(new File("src/test/resources/broken"));
		Iterator<ProfileLink> links = profiler.createIterator(profiler.getRootObject());
		assertEquals("AGGREGATION null -> Broken(0)", Walk.line(links.next()));
		assertEquals("AGGREGATION Broken(0) -> Lost(0)", Walk.line(links.next()));
		// After the links read before the failure, hasNext throws with a message naming the
		// failing model file, and a direct iterate throws too.
		assertTrue(assertThrows(NoSuchElementException.class, links::hasNext).getMessage().contains("model.xml"));
		assertTrue(assertThrows(Exception.class, () -> profiler.iterate(profiler.getRootObject(), link -> { })).getMessage().contains("model.xml"));
	}
}
