/*
 * Checks how the profiler walks the warehouse folder of models. It yields the directory tree
 * first, then each model's links, and it walks a model only after the models it reads from and
 * frees it only after the models that read it. Every walk builds a fresh profiler, runs it to the
 * end through Walk and compares the flattened link lines. Options change the result: merging
 * external connections drops the stitching links and makes lineage start in the external model.
 * Skipping OLAP models hides the cube's nodes and joins lineage from the database straight to the
 * report.
 */
package MITI.sdk.profiles;

import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.profiles.impl.memory.MIRContentLoopDetector;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;
import MITI.sdk.profiles.impl.memory.original.DirectoryStructureTreeIterator;
import org.junit.jupiter.api.Test;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The walk of a directory of models with the original profiler: the directory's tree, then each model stitched to
 * the models it reads from. Model ids: 0 directory, 10 SalesDB, 11 Mart, 12 CRM (external), 20 LoadJob (DI),
 * 30 SalesCube (OLAP on SalesDB), 31 SalesReport (on SalesCube).
 */
class MultiModelWalkTest {

	/**
	 * A new profiler for each call means options set for one walk never carry into the next. The
	 * options are set before Walk.walk creates the iterator.
	 */
	private static List<String> walk(ProfilerOptions options) throws Exception {
		Profiler profiler = ProfilerFactory.create(Walk.WAREHOUSE);
		profiler.setOptions(options);
		return Walk.lines(Walk.walk(profiler));
	}

	@Test
	void walksTheDirectoryThenEachModelAfterItsSuppliers() throws Exception {
		// The log handler is attached before the walk so the debug "Freeing" messages are kept.
		// Closing it restores the logger's level.
		try (Walk.Log log = new Walk.Log()) {
			List<String> lines = walk(new ProfilerOptions());
			// The whole directory tree, down to its last entry, is expected before any node of a
			// model. LoadJob reads from both SalesDB and Mart, so both come before it, and the
			// cube comes before the report built on it.
			Walk.assertBefore(lines, "AGGREGATION BI(0) -> SalesReport(0)", "AGGREGATION SalesDB(0) -> SalesDB(10)");
			Walk.assertBefore(lines, "AGGREGATION SalesDB(0) -> SalesDB(10)", "AGGREGATION LoadJob(0) -> LoadJob(20)");
			Walk.assertBefore(lines, "AGGREGATION Mart(0) -> Mart(11)", "AGGREGATION LoadJob(0) -> LoadJob(20)");
			Walk.assertBefore(lines, "AGGREGATION SalesCube(0) -> SalesCube(30)", "AGGREGATION SalesReport(0) -> SalesReport(31)");
			List<String> messages = log.messages;
			// Freeing runs the other way: a model that reads another is freed first. For example,
			// LoadJob and the cube's stitchings go before SalesDB.
			Walk.assertBefore(messages, "PPSDK_D0006 DEBUG: Freeing 'LoadJob'.", "PPSDK_D0006 DEBUG: Freeing 'SalesDB'.");
			Walk.assertBefore(messages, "PPSDK_D0003 DEBUG: Freeing stitchings for 'SalesCube'.", "PPSDK_D0006 DEBUG: Freeing 'SalesDB'.");
			Walk.assertBefore(messages, "PPSDK_D0006 DEBUG: Freeing 'SalesReport'.", "PPSDK_D0006 DEBUG: Freeing 'SalesCube'.");
		}
	}

	@Test
	void stitchedConnectionsAreNotRepeatedAndTheirLineageEndsOnTheSuppliers() throws Exception {
		List<String> lines = walk(new ProfilerOptions());
		// Connection tables of LoadJob that are stitched to a supplier model are not walked again
		// under model 20. Their lineage joins the supplier nodes directly, model 10 to model 11.
		assertFalse(lines.contains("AGGREGATION Tables(20) -> ORDERS(20)"));
		assertFalse(lines.contains("AGGREGATION Tables(20) -> SALES(20)"));
		assertTrue(lines.contains("DATA_LINEAGE ID(10) -> ORDER_ID(11)"));
		assertTrue(lines.contains("SUMMARY_LINEAGE AMOUNT(10) -> TOTAL(11)"));
	}

	@Test
	void externalStoreContentsAreStitchedUnlessMerged() throws Exception {
		List<String> lines = walk(new ProfilerOptions());
		// By default the external CRM content keeps a copy under LoadJob, tied to model 12 by a
		// STITCHING link. Lineage then starts from that model 20 copy.
		assertTrue(lines.contains("AGGREGATION Tables(20) -> CUSTOMERS(20)"));
		assertTrue(lines.contains("STITCHING REGION(12) -> REGION(20)"));
		assertTrue(lines.contains("DATA_LINEAGE REGION(20) -> TOTAL(11)"));
		ProfilerOptions merge = new ProfilerOptions();
		merge.setMergeExternalConnections(true);
		// With merging, the copy and every stitching link disappear, and the same lineage starts
		// at REGION in model 12 itself.
		lines = walk(merge);
		assertFalse(lines.contains("AGGREGATION Tables(20) -> CUSTOMERS(20)"));
		assertFalse(lines.stream().anyMatch(line -> line.startsWith("STITCHING")));
		assertTrue(lines.contains("DATA_LINEAGE REGION(12) -> TOTAL(11)"));
	}

	@Test
	void olapModelsAreWalkedOrSkippedOver() throws Exception {
		List<String> lines = walk(new ProfilerOptions());
		// By default the cube's own tree is walked, and lineage runs database to cube to report
		// (10, 30, 31).
		assertTrue(lines.contains("AGGREGATION Tables(30) -> Sales(30)"));
		assertTrue(lines.contains("DATA_LINEAGE AMOUNT(10) -> Amount(30)"));
		assertTrue(lines.contains("DATA_LINEAGE Amount(30) -> Amount(31)"));
		ProfilerOptions skip = new ProfilerOptions();
		skip.setSkipOverOlapModels(true);
		lines = walk(skip);
		assertFalse(lines.stream().anyMatch(line -> line.contains("(30)") && !line.equals("AGGREGATION BI(0) -> SalesCube(0)")), lines.toString());
		// Skipping the cube joins its two ends, so AMOUNT in model 10 leads straight to the
		// report's Amount in model 31.
		assertTrue(lines.contains("DATA_LINEAGE AMOUNT(10) -> Amount(31)"));
		Profiler profiler = ProfilerFactory.create(Walk.WAREHOUSE);
		// The direct setter must give the same walk as the option object, even after the options
		// were cleared to null.
		profiler.setOptions(null);
		profiler.setSkipOverOlapModels(true);
		assertEquals(lines, Walk.lines(Walk.walk(profiler)));
	}

	@Test
	void theDirectoryTreeWalksWithoutItsModelsAndItsOwnContentsReadingEachOtherInACircleAreALoop() throws Exception {
		ProfilerImpl profiler = (ProfilerImpl) ProfilerFactory.create(Walk.WAREHOUSE);
		// The tree iterator alone stays in the directory model: it lists SalesDB's entry but never
		// opens content 10.
		List<String> tree = Walk.lines(Walk.links(new DirectoryStructureTreeIterator(profiler, null, profiler.getRootObject())));
		assertTrue(tree.contains("AGGREGATION Databases(0) -> SalesDB(0)"), tree.toString());
		assertFalse(tree.stream().anyMatch(line -> line.contains("(10)")), tree.toString());

		// The loop folder holds contents that read each other in a circle, so the detector reports
		// a loop there and none in the warehouse.
		assertTrue(new MIRContentLoopDetector().detectLoops(new MIRMixCache(new File("src/test/resources/loop")).loadDirectoryStructure(), false));
		assertFalse(new MIRContentLoopDetector().detectLoops(new MIRMixCache(Walk.WAREHOUSE).loadDirectoryStructure(), false));
	}

	@Test
	void contentsReadingEachOtherInALoopAreWalkedToTheEndWithEachLineageOnce() throws Exception {
		// The preemptive timeout turns a walk that never ends into a failure instead of a hang.
		// Each direction of the X/Y lineage must still appear exactly once.
		List<String> lines = assertTimeoutPreemptively(Duration.ofSeconds(10),
			() -> Walk.lines(Walk.walk(ProfilerFactory.create(new File("src/test/resources/loop")))));
		assertEquals(1, Collections.frequency(lines, "DATA_LINEAGE Y(11) -> X(10)"), lines.toString());
		assertEquals(1, Collections.frequency(lines, "DATA_LINEAGE X(10) -> Y(11)"), lines.toString());
	}

	@Test
	void aMissingModelFileEndsTheWalkNamingIt() throws Exception {
		Profiler profiler = ProfilerFactory.create(new File("src/test/resources/broken"));
		// The first link has no source, which Walk prints as "null". The failure comes from
		// hasNext, at the point where the walk needs Lost's model file, and the
		// NoSuchElementException message names both the file and the content.
		Iterator<ProfileLink> links = profiler.createIterator(profiler.getRootObject());
		assertEquals("AGGREGATION null -> Broken(0)", Walk.line(links.next()));
		assertEquals("AGGREGATION Broken(0) -> Lost(0)", Walk.line(links.next()));
		assertEquals("The model file model.xml does not exist for content 'Lost'", assertThrows(NoSuchElementException.class, links::hasNext).getMessage());
	}
}
