import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.mix.MIRMixManager;
import MITI.sdk.profiles.LineageProfileLink;
import MITI.sdk.profiles.ProfileLink;
import MITI.sdk.profiles.Profiler;
import MITI.sdk.profiles.ProfilerFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;

/**
 * Opens a profile on a model file or directory and prints a line per link.
 * Usage: java -cp target/classes examples/DumpProfile.java [-extended] <model file or directory>
 */
public class DumpProfile {
	public static void main(String[] args) throws Exception {
		// At least one argument is needed; the last one is always the input, so a lone "-extended"
		// is also taken as the input path.
		boolean extended = args[0].equals("-extended");
		File input = new File(args[args.length - 1]);
		Profiler profiler;
		if (extended) {
			// the extended profiler takes a model that a directory's mix cache has read
			MIRMixCache cache = new MIRMixCache(input);
			// A directory holding a multi-model file is loaded as a whole directory; otherwise
			// only its single model file is read.
			MIRModel model = MIRMixManager.getMultiModelFile(input).exists() ? cache.loadDirectoryStructure() : cache.readFile(MIRMixManager.getModelFile(input));
			profiler = ProfilerFactory.createExtended(model, cache);
		} else {
			profiler = ProfilerFactory.create(input);
		}
		Iterator<ProfileLink> links = profiler.createIterator(profiler.getRootObject());
		while (links.hasNext()) {
			ProfileLink link = links.next();
			String line = link.getLinkType() + ": " + link.getSourceNode() + " -> " + link.getDestinationNode();
			// Expressions are appended only for lineage links that have them, so no "null" is
			// printed.
			if (link instanceof LineageProfileLink && ((LineageProfileLink) link).getLinkExpressions() != null) {
				line += " " + Arrays.toString(((LineageProfileLink) link).getLinkExpressions());
			}
			System.out.println(line);
		}
	}
}
