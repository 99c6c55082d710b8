/*
 * Helpers shared by the profiler tests. They hold the fixture paths, walk a profiler to the end
 * into a list and render each link as a "TYPE source(model id) -> destination(model id)" string.
 * Tests compare and search those strings, order them with assertBefore, index nodes by name and
 * capture log messages.
 */
package MITI.sdk.profiles;

import MITI.MIRException;
import MITI.sdk.mix.MIRMixCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The models the tests open, and what they read of a walk.
 */
final class Walk {
	/**
	 * Both paths are relative, so the tests must run with the project folder as the working
	 * directory.
	 */
	static final File SAMPLE = new File("examples/sample-model.xml");
	static final File WAREHOUSE = new File("src/test/resources/warehouse");

	static List<ProfileLink> links(Iterator<ProfileLink> iterator) {
		List<ProfileLink> links = new ArrayList<ProfileLink>();
		while (iterator.hasNext()) {
			links.add(iterator.next());
		}
		return links;
	}

	static List<ProfileLink> walk(Profiler profiler) throws MIRException {
		return links(profiler.createIterator(profiler.getRootObject()));
	}

	static Profiler extended(File directory) throws MIRException {
		MIRMixCache cache = new MIRMixCache(directory);
		return ProfilerFactory.createExtended(cache.loadDirectoryStructure(), cache);
	}

	/** "TYPE source(model id) -> destination(model id)" */
	static String line(ProfileLink link) {
		// The model id tells apart nodes of the same name in different models, such as REGION(12)
		// and REGION(20).
		return link.getLinkType() + " " + node(link.getSourceNode()) + " -> " + node(link.getDestinationNode());
	}

	static String node(ProfiledObject node) {
		// A link with no source, like the root's first link, prints as "null".
		return node == null ? "null" : node + "(" + node.getObjectDefinition().getModelId() + ")";
	}

	static List<String> lines(List<ProfileLink> links) {
		List<String> lines = new ArrayList<String>();
		for (ProfileLink link : links) {
			lines.add(line(link));
		}
		return lines;
	}

	static ProfileLink find(List<ProfileLink> links, String line) {
		for (ProfileLink link : links) {
			if (line(link).equals(line)) {
				return link;
			}
		}
		// The message lists every line so a failing lookup shows what the walk actually gave.
		throw new AssertionError("no link " + line + " in " + lines(links));
	}

	/** Fails unless both lines are there, the first one before the second. */
	static void assertBefore(List<String> lines, String first, String second) {
		// indexOf gives -1 for a missing second line, so first at 0 and a missing second (0 > -1)
		// also fails.
		if (!lines.contains(first) || lines.indexOf(first) > lines.indexOf(second)) {
			throw new AssertionError(first + " does not come before " + second + " in " + lines);
		}
	}

	/** The destination nodes of the aggregation links, by name (the first of a name). */
	static Map<String, ProfiledObject> nodes(List<ProfileLink> links) {
		Map<String, ProfiledObject> nodes = new LinkedHashMap<String, ProfiledObject>();
		for (ProfileLink link : links) {
			if (link.getLinkType() == ProfileLink.LINK_TYPE.AGGREGATION) {
				// putIfAbsent keeps the first node of each name in walk order.
				nodes.putIfAbsent(link.getDestinationNode().toString(), link.getDestinationNode());
			}
		}
		return nodes;
	}

	/** Captures the SDK's log messages, debug ones included. */
	static class Log extends Handler implements AutoCloseable {
		final List<String> messages = new ArrayList<String>();
		/**
		 * A handler on this parent logger also receives the records of its child loggers through
		 * the usual propagation to parents.
		 */
		private final Logger logger = Logger.getLogger("MITI");
		/**
		 * This may be null, meaning the level is inherited. Close restores it either way.
		 */
		private final Level level = logger.getLevel();

		Log() {
			logger.setLevel(Level.FINE);
			logger.addHandler(this);
		}

		@Override
		public void publish(LogRecord record) {
			// getMessage gives the text as logged, without substituting parameters.
			messages.add(record.getMessage());
		}

		@Override
		public void flush() {
		}

		@Override
		public void close() {
			logger.removeHandler(this);
			logger.setLevel(level);
		}
	}
}
