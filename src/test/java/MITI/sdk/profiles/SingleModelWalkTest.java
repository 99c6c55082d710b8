/*
 * Walks the sample model and checks each kind of link it yields, in tree order. These are
 * aggregation, synonym reference, data, control and summary lineage, semantic links, and lineage
 * into report fields and procedure parameters. Links are looked up by their rendered line and cast
 * to their link class to read expressions, operations, transformations and synonym chains.
 * Switching the root profile shows the group nodes it inserts, and a callback iteration must match
 * the iterator. The second test edits a copy of the sample and checks that hidden features are
 * crossed once and header fields are skipped.
 */
package MITI.sdk.profiles;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The walk of one model file: tree, references, then lineage.
 */
class SingleModelWalkTest {

	@Test
	void walksEveryKindOfLinkOfOneModel() throws Exception {
		Profiler profiler = ProfilerFactory.create(Walk.SAMPLE);
		List<ProfileLink> links = Walk.walk(profiler);
		List<String> lines = Walk.lines(links);
		// A table's link from its schema comes before the links to its columns.
		Walk.assertBefore(lines, "AGGREGATION dbo(0) -> ORDERS(0)", "AGGREGATION ORDERS(0) -> ID(0)");
		assertEquals("Tables", ((AggregationProfileLink) Walk.find(links, "AGGREGATION dbo(0) -> ORDERS(0)")).getProfileLink().getName());
		assertEquals("Synonym Of", ((ReferenceProfileLink) Walk.find(links, "REFERENCE ORD(0) -> ORDERS(0)")).getProfileLink().getName());

		LineageProfileLink data = (LineageProfileLink) Walk.find(links, "DATA_LINEAGE AMOUNT(0) -> TOTAL(0)");
		// AMOUNT reaches TOTAL through the hidden NET and NET_COPY, giving three expressions in
		// path order. Each has a description, and the middle one's is empty.
		assertEquals("[AMOUNT * 0.8, NET, SUM(NET_COPY)]", Arrays.toString(data.getLinkExpressions()));
		assertEquals("[net amount, , total]", Arrays.toString(data.getLinkExpressionDescriptions()));
		// The parent expressions are the statements the steps run in, listed with the same three
		// positions.
		assertEquals("[SELECT, SELECT, INSERT]", Arrays.toString(data.getParentLinkExpressions()));
		assertEquals("[reads the orders, reads the orders, writes the sales]", Arrays.toString(data.getParentLinkExpressionDescriptions()));
		assertEquals("LOAD_ORDERS", data.getDatabaseOperation().toString());
		assertEquals("LoadSales", data.getTransformation().toString());
		// Each of the two chains leads from the synonym ORD to the table ORDERS.
		assertEquals("[[ORD, ORDERS], [ORD, ORDERS]]", data.getSynonymChains().toString());
		// The parents come back as object definitions, so getMIRObject resolves them to names.
		assertEquals("ORDERS", profiler.getMIRObject(data.getSourceParent()).getName());
		assertEquals("SALES", profiler.getMIRObject(data.getDestinationParent()).getName());

		assertEquals("[ID]", Arrays.toString(((LineageProfileLink) Walk.find(links, "CONTROL_LINEAGE STATUS(0) -> ORDER_ID(0)")).getLinkExpressions()));
		SummaryLineageProfileLink summary = (SummaryLineageProfileLink) Walk.find(links, "SUMMARY_LINEAGE AMOUNT(0) -> GRAND_TOTAL(0)");
		assertEquals("daily", summary.getDecorations());
		assertEquals("[grand total]", Arrays.toString(summary.getLinkExpressionDescriptions()));
		// find throws when the line is absent, so these bare calls assert that each link exists.
		Walk.find(links, "SUMMARY_CONTROL_LINEAGE STATUS(0) -> GRAND_TOTAL(0)");
		Walk.find(links, "SEMANTIC_LINK ORDERS(0) -> SALES(0)");
		Walk.find(links, "DATA_LINEAGE TOTAL(0) -> Total(0)");
		Walk.find(links, "DATA_LINEAGE STATUS(0) -> OPEN_ORDERS(0)");
		Walk.find(links, "DATA_LINEAGE AMOUNT(0) -> P_AMOUNT(0)");
		// Lineage reaches a parameter whose parent is the LOAD_ORDERS operation.
		assertEquals("LOAD_ORDERS", profiler.getParent(Walk.find(links, "DATA_LINEAGE AMOUNT(0) -> P_AMOUNT(0)").getDestinationNode()).toString());

		profiler.setRootProfile(1);
		// The Grouped profile puts a Columns node between a table and its columns.
		List<ProfileLink> grouped = Walk.walk(profiler);
		AggregationProfileLink group = (AggregationProfileLink) Walk.find(grouped, "AGGREGATION ORDERS(0) -> Columns(0)");
		assertEquals("Columns", group.getGroupName());
		assertEquals("Columns", group.getProfileLink().getName());
		Walk.find(grouped, "AGGREGATION Columns(0) -> ID(0)");
		// Profile 2 brings back the flat walk, which the callback comparison below needs.
		profiler.setRootProfile(2);

		final List<ProfileLink> processed = new ArrayList<ProfileLink>();
		profiler.iterate(profiler.getRootObject(), processed::add);
		assertEquals(lines, Walk.lines(processed));
	}

	@Test
	void lineageCrossesHiddenFeaturesOnceAndSkipsHeaderFields(@TempDir Path dir) throws Exception {
		List<String> lines = Walk.lines(Walk.walk(ProfilerFactory.create(Walk.SAMPLE)));
		// The copy adds a feature map with only a control reference and no destination, and the
		// walk must not change.
		Path conditionWithoutDestination = Files.writeString(dir.resolve("model.xml"), Files.readString(Walk.SAMPLE.toPath())
			.replace("<MIRFeatureMap id=\"56\"", "<MIRFeatureMap id=\"57\" control=\"#44\"/><MIRFeatureMap id=\"56\""));
		assertEquals(lines, Walk.lines(Walk.walk(ProfilerFactory.create(conditionWithoutDestination.toFile()))));
		lines.removeIf(line -> line.startsWith("AGGREGATION"));
		// Removing the tree links leaves only lineage-type lines, and none may repeat even though
		// NET and NET_COPY feed each other.
		assertEquals(lines.size(), new HashSet<String>(lines).size(), "the cycle NET -> NET_COPY -> NET gives no link twice");
		for (String line : lines) {
			assertFalse(line.contains("NET"), line);
		}
		// Of the two report fields named Total, only one is reached by lineage.
		assertEquals(1, lines.stream().filter(line -> line.endsWith("-> Total(0)")).count());
		assertTrue(lines.contains("DATA_LINEAGE AMOUNT(0) -> TOTAL(0)"));
	}
}
