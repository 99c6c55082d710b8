/*
 * Opens profiles on a single model file, on a folder of models and on a structure already loaded
 * by a cache, and checks what the profiler answers about nodes. Nodes are usually found by walking
 * with Walk and indexing aggregation destinations by name. They are then passed to the profiler's
 * queries for parents, paths, classifiers, packages, identities, store types and checksums. Some
 * tests change profiler state, the root profile or the options, and the config test changes
 * process-wide configuration, which it puts back in a finally. The error test writes tiny broken
 * model files into a temporary folder and matches the messages raised.
 */
package MITI.sdk.profiles;

import MITI.MIRException;
import MITI.sdk.MIRContent;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.profiles.impl.MIRProfiler;
import MITI.sdk.profiles.impl.memory.ProfilerImpl;
import MITI.server.services.common.mir.ObjectIdentifier;
import MITI.util.config.MimbConfiguration;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Opening a profile and asking it about nodes.
 */
class ProfilerTest {

	@Test
	void opensAProfileOnAFileADirectoryAndACachedModel() throws Exception {
		// The INFO message naming the chosen profile shows which profile the file's metadata
		// picked.
		try (Walk.Log log = new Walk.Log()) {
			Profiler file = ProfilerFactory.create(Walk.SAMPLE);
			assertEquals("Sales DI", file.getRootObject().toString());
			assertEquals("Flat", file.getRootProfile().getName());
			assertTrue(log.messages.contains("PRFLR_I0008 INFO: Using profile 'Flat' for model 'Sales DI'."));
		}
		Profiler directory = ProfilerFactory.create(Walk.WAREHOUSE);
		assertEquals("Warehouse", directory.getRootObject().toString());
		assertEquals("Grouped", directory.getRootProfile().getName());
		MIRMixCache cache = new MIRMixCache(Walk.WAREHOUSE);
		// The profiler is opened on a directory structure a cache has loaded, with that same cache
		// passed along, instead of on a folder path.
		Profiler cached = ProfilerFactory.create(cache.loadDirectoryStructure(), cache);
		assertEquals(286, cached.getRootObject().getObjectDefinition().getObjectType());
		assertEquals(8, cached.getLinks(cached.getRootObject()).length);
	}

	@Test
	void aConfigFolderWithAProfileFileReplacesTheShippedProfiles() throws Exception {
		try {
			// The config folder's profile file replaces the shipped profiles, so the root shows
			// only what the Custom profile keeps.
			Profiler profiler = ProfilerFactory.create(new File("src/test/resources/config"), Walk.SAMPLE);
			assertEquals("Custom", profiler.getRootProfile().getName());
			assertEquals("[SALESDB, MART]", Arrays.toString(profiler.getLinks(profiler.getRootObject())));
		} finally {
			// Clearing the home and reloading the profiles stops the Custom profile from staying
			// in force for other tests run in the same JVM.
			MimbConfiguration.setMimbHome(null);
			MIRProfiler.loadProfiles();
		}
	}

	@Test
	void missingPathsUnknownProfilesAndBrokenModelFilesEndInMessages(@TempDir Path dir) throws Exception {
		File missing = new File(dir.toFile(), "missing.xml");
		// The message carries the absolute path, so it is built from the File's absolute form.
		assertEquals("The input file '" + missing.getAbsolutePath() + "' was not found.",
			assertThrows(MIRException.class, () -> ProfilerFactory.create(missing)).getMessage());
		// A folder without the multimodel.xml file is rejected, with that file named in the
		// message.
		assertTrue(assertThrows(MIRException.class, () -> ProfilerFactory.create(dir.toFile())).getMessage().contains("multimodel.xml"));
		Path unknownProfile = Files.writeString(dir.resolve("unknown.xml"), "<MIRModel id='1' name='M'><MIRMetadataOrigin id='2' profileId='99'/></MIRModel>");
		// An unknown profile id fails with IllegalStateException, not MIRException, and with the
		// same text that setRootProfile gives.
		assertEquals("No profile has the id '99'.", assertThrows(IllegalStateException.class, () -> ProfilerFactory.create(unknownProfile.toFile())).getMessage());
		Path badReference = Files.writeString(dir.resolve("reference.xml"), "<MIRModel id='1' name='M'><MIRSynonym id='2' name='S' modelObject='#42'/></MIRModel>");
		// A '#' reference to an id that no element in the file has is reported by that id.
		assertTrue(assertThrows(MIRException.class, () -> ProfilerFactory.create(badReference.toFile())).getMessage().contains("references id 42"));
		Path unreadable = Files.writeString(dir.resolve("unreadable.xml"), "<MIRModel id='1'>");
		// The unclosed element makes the XML unparseable.
		assertTrue(assertThrows(MIRException.class, () -> ProfilerFactory.create(unreadable.toFile())).getMessage().contains("cannot be read"));
	}

	@Test
	void answersAboutTheNodesOfAModel() throws Exception {
		Profiler profiler = ProfilerFactory.create(Walk.SAMPLE);
		// The map keeps the first node reached for each name. Later duplicates, such as the second
		// Total, have to be reached through getLinks.
		Map<String, ProfiledObject> nodes = Walk.nodes(Walk.walk(profiler));
		ProfiledObject root = profiler.getRootObject();
		ProfiledAttribute[] model = profiler.getAttributes(root);
		assertEquals("Name=Sales DI", model[0].getName() + "=" + model[0].getValue());
		// The timestamp attribute at index 2 uses a default year-month-day and time format.
		// Setting a date format on new options reformats it on the next call, with no new
		// profiler.
		assertEquals("2024-03-01 10:15:00", model[2].getValue());
		ProfilerOptions options = new ProfilerOptions();
		options.setDateFormat("dd/MM/yyyy");
		profiler.setOptions(options);
		assertEquals("01/03/2024", profiler.getAttributes(root)[2].getValue());

		ProfiledObject id = nodes.get("ID");
		// ORD is a synonym: its only link is a REFERENCE link to the table it names.
		assertEquals("[ORDERS]", Arrays.toString(profiler.getLinks(nodes.get("ORD"))));
		assertEquals(ProfiledObject.REFERENCE, profiler.getLinks(nodes.get("ORD"))[0].getLinkType());
		assertEquals("ORDERS", profiler.getParent(id).toString());
		// The path runs from the node up to the root model, the node first.
		assertEquals("[ID, ORDERS, dbo, SALESDB, Sales DI]", Arrays.toString(profiler.getObjectPath(id, null)));
		assertEquals("Sales DI", profiler.getRootModel(id).toString());
		assertEquals("ORDERS", profiler.getClassifier(id).toString());
		assertEquals("dbo", profiler.getDataPackage(nodes.get("ORDERS")).toString());
		// A node that is not a table, LOAD_ORDERS, also resolves to its schema.
		assertEquals("dbo", profiler.getDataPackage(nodes.get("LOAD_ORDERS")).toString());
		assertEquals("mart", profiler.getDataPackage(nodes.get("history")).toString());
		assertEquals("Sales Report", profiler.getReportItemParent(nodes.get("Total")).toString());
		// For a synonym, the schema of its target table is found.
		assertEquals("dbo", profiler.getSynonymTargetSchema(nodes.get("ORD")).toString());
		assertEquals("Connection Column", profiler.getProfileEntity(id).getName());
		assertEquals("ID", profiler.getMIRObject(id.getObjectDefinition()).getName());
		// getMIRObject and getObjectDefinition are inverses: a definition resolved to its object
		// maps back to an equal definition.
		assertEquals(id.getObjectDefinition(), profiler.getObjectDefinition(profiler.getMIRObject(id.getObjectDefinition())));
	}

	@Test
	void answersFromTheModelsOfADirectory() throws Exception {
		ProfilerImpl profiler = (ProfilerImpl) ProfilerFactory.create(Walk.WAREHOUSE);
		// The directory profiler's models are loaded explicitly here so their nodes can be queried
		// without a walk. Mart (11) is deliberately left unloaded.
		for (int content : new int[] { 10, 12, 20, 30, 31 }) {
			profiler.load(profiler.getMIRObject(new ObjectIdentifier(0, content)));
		}
		ProfiledAttribute total = profiler.getAttributes(node(profiler, 20, 24))[1];
		assertEquals(358, total.getType());
		// The attribute value is the directory path of the model using the node, then the
		// expression, ended by a newline.
		assertEquals("Warehouse/Jobs/LoadJob: SUM(AMOUNT)\n", total.getValue());
		ProfiledAttribute contexts = profiler.getAttributes(node(profiler, 10, 7))[1];
		assertEquals(500, contexts.getType());
		assertEquals("Warehouse/Jobs/LoadJob\n", contexts.getValue());

		// Nodes are named by model id and object id within that model's file.
		assertTrue(profiler.isConnection(node(profiler, 0, 12)));
		assertTrue(profiler.isConnection(node(profiler, 12, 1)));
		assertTrue(profiler.isConnection(node(profiler, 20, 10)));
		assertFalse(profiler.isConnection(node(profiler, 0, 10)));
		// The store type follows the kind of model the node sits in: database, cube, external file
		// store, job or report.
		assertEquals(Profiler.StoreType.RELATIONAL, profiler.getStoreType(node(profiler, 10, 1)));
		assertEquals(Profiler.StoreType.OLAP, profiler.getStoreType(node(profiler, 30, 1)));
		assertEquals(Profiler.StoreType.FILE, profiler.getStoreType(node(profiler, 12, 1)));
		assertEquals(Profiler.StoreType.LOGICAL, profiler.getStoreType(node(profiler, 20, 1)));
		assertEquals(Profiler.StoreType.REPORT, profiler.getStoreType(node(profiler, 31, 1)));
		assertTrue(profiler.isCaseSensitive(node(profiler, 10, 6)));
		assertFalse(profiler.isCaseSensitive(node(profiler, 10, 5)));
		assertTrue(profiler.isCaseSensitive(node(profiler, 10, 3)));
		assertTrue(profiler.isTemporary(node(profiler, 10, 4)));
		assertFalse(profiler.isTemporary(node(profiler, 12, 4)));

		// A loaded model's checksum is 64 characters long. It matches between its directory entry
		// and its own root, but differs from the directory root's.
		String loaded = profiler.getChecksum(node(profiler, 0, 20));
		assertEquals(64, loaded.length());
		assertEquals(loaded, profiler.getChecksum(node(profiler, 20, 1)));
		assertNotEquals(loaded, profiler.getChecksum(profiler.getRootObject()));
		// For the unloaded Mart entry the checksum comes back as the plain text "mart".
		assertEquals("mart", profiler.getChecksum(node(profiler, 0, 11)));
	}

	private static ProfiledObject node(ProfilerImpl profiler, int model, int object) throws MIRException {
		// getMIRObject finds the object by its identifier, and getObject wraps it as the profiled
		// node the queries take.
		return profiler.getObject(profiler.getMIRObject(new ObjectIdentifier(model, object)));
	}

	@Test
	void identifiesNodes() throws Exception {
		Profiler profiler = ProfilerFactory.create(Walk.SAMPLE);
		Map<String, ProfiledObject> nodes = Walk.nodes(Walk.walk(profiler));
		// Identity is the name path up to the database, closed by "##". ID has a native id, so
		// "orders.id" stands in its place.
		assertEquals("AMOUNT/ORDERS/dbo/SALESDB##", profiler.getProfiledObjectIdentity(nodes.get("AMOUNT")));
		assertEquals("orders.id/ORDERS/dbo/SALESDB##", profiler.getProfiledObjectIdentity(nodes.get("ID")));
		// Sales Report's second link is the second field named Total, which the nodes map does not
		// hold.
		ProfiledObject secondTotal = profiler.getLinks(nodes.get("Sales Report"))[1];
		assertEquals("Total/Sales Report##", profiler.getProfiledObjectIdentity(nodes.get("Total")));
		// A name repeated under one parent gets an index: the second Total is "Total[1]".
		assertEquals("Total[1]/Sales Report##", profiler.getProfiledObjectIdentity(secondTotal));
		assertEquals("/Sales DI/SALESDB/dbo/ORDERS/AMOUNT", profiler.getObjectIdentity(nodes.get("AMOUNT")));
		assertEquals("orders.id", profiler.getObjectIdentity(nodes.get("ID")));
		assertTrue(profiler.isRepeatableIdentity(nodes.get("AMOUNT")));
		assertEquals("orders.id", profiler.getNativeId(nodes.get("ID")));
	}

	@Test
	void theRootProfileReplacesTheModelsProfiles() throws Exception {
		Profiler sample = ProfilerFactory.create(Walk.SAMPLE);
		// Root profile 1 (Grouped) overrides the model's own profile, so columns sit under a
		// "Columns" group node.
		sample.setRootProfile(1);
		assertEquals("Grouped", sample.getRootProfile().getName());
		ProfiledObject columns = sample.getParent(Walk.nodes(Walk.walk(sample)).get("ID"));
		assertEquals("Columns", sample.getProfileGroup(columns).getName());
		assertEquals("No profile has the id '99'.", assertThrows(IllegalStateException.class, () -> sample.setRootProfile(99)).getMessage());

		try (Walk.Log log = new Walk.Log()) {
			Profiler directory = ProfilerFactory.create(Walk.WAREHOUSE);
			// In a folder, the root profile does not reach every model: with profile 1, LoadJob
			// still uses Flat while SalesDB uses Grouped.
			directory.setRootProfile(1);
			Walk.walk(directory);
			assertTrue(log.messages.contains("PRFLR_I0008 INFO: Using profile 'Flat' for model 'LoadJob'."));
			assertTrue(log.messages.contains("PRFLR_I0008 INFO: Using profile 'Grouped' for model 'SalesDB'."));
			directory.setRootProfile(2);
			// Clearing the messages means the next checks see only the second walk.
			log.messages.clear();
			Walk.walk(directory);
			assertTrue(log.messages.contains("PRFLR_I0008 INFO: Using profile 'Flat' for model 'SalesDB'."));
			assertFalse(log.messages.contains("PRFLR_I0008 INFO: Using profile 'Grouped' for model 'SalesDB'."));
		}
	}
}
