package MITI.sdk.profiles;

import MITI.MIRException;
import MITI.sdk.MIRModel;
import MITI.sdk.mix.MIRMixCache;
import MITI.sdk.profiles.impl.MIRProfiler;
import MITI.sdk.profiles.impl.memory.original.ProfilerOriginalImpl;
import MITI.sdk.profiles.impl.memory.simple.ProfilerSimpleImpl;
import MITI.util.config.MimbConfiguration;

import java.io.File;

/**
 * Factory for obtaining MIR Profilers.
 *
 */
public class ProfilerFactory {


    /**
     * A null config means MIMB home is not set here, so whatever MimbConfiguration already holds
     * is used.
     */
    public static Profiler create(File modelFile) throws MIRException {
        return ProfilerFactory.create(null, modelFile);
    }

    //if MIMB isn't correctly set in the environment use the following methods
    public static Profiler create(File MIMBConfig, File modelFile) throws MIRException {
        // setMimbHome is a static call, so the setting is not limited to the profiler returned. It
        // is done before loadProfiles() so the home is in place when profiles load.
        if (MIMBConfig != null) {
            MimbConfiguration.setMimbHome(MIMBConfig.getAbsolutePath());
        }

        // make sure profiles have been loaded
        MIRProfiler.loadProfiles();

        // File-based creation always yields ProfilerOriginalImpl. No extended variant exists for a
        // model file.
        return new ProfilerOriginalImpl(modelFile);
    }

    public static Profiler create( MIRModel model, MIRMixCache mixCache) throws MIRException {
        return create(null, model, mixCache);
    }
    
    /**
     * Creates a profiler backed by a ProfilerSimpleImpl instead of a ProfilerOriginalImpl.
     *
     */
    public static Profiler createExtended(MIRModel model, MIRMixCache mixCache) throws MIRException {
    	return createExtended(null, model, mixCache);
    }

    public static Profiler create(File MIMBConfig, MIRModel model, MIRMixCache mixCache) throws MIRException {
        if (MIMBConfig != null) {
            MimbConfiguration.setMimbHome(MIMBConfig.getAbsolutePath());
        }

        // make sure profiles have been loaded
        MIRProfiler.loadProfiles();

        // Same steps as createExtended, except for the implementation class built.
        return new ProfilerOriginalImpl(model, mixCache);
    }

    /**
     * see create extended
     */
    public static Profiler createExtended(File MIMBConfig, MIRModel model, MIRMixCache mixCache) throws MIRException {
        if (MIMBConfig != null) {
            MimbConfiguration.setMimbHome(MIMBConfig.getAbsolutePath());
        }

        // make sure profiles have been loaded
        MIRProfiler.loadProfiles();

        // The only place a ProfilerSimpleImpl is created.
        return new ProfilerSimpleImpl(model, mixCache);
    }

}
