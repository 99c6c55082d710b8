package MITI.sdk.profiles.impl.memory.id;

import MITI.sdk.MIRObject;
import MITI.sdk.MIRReportItem;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Creates instances of a subclass of the particular MIRObjectIdentity subclass.
 */
public class MIRObjectIdentityFactory {
	//an array of classes, 361 long.  Each slot caches the identity class for one element type.
	private static final ArrayList<Class<? extends MIRObjectIdentity>> identityClasses = new ArrayList<Class<? extends MIRObjectIdentity>>(Collections.nCopies( 361, (Class<? extends MIRObjectIdentity>)null ));

	/**
	 * Internal method for initializing the creation of identity classes for an object.
	 * @param object A MIRObject
	 * @return The proper MIRObjectIdentity subclass
	 */
	private static Class<? extends MIRObjectIdentity> getIdentityClass(MIRObject object){
		// The cache is indexed by element type, so the element type must be below 361. The first
		// object seen of a type fixes the class for every later object of that type.
		Class<? extends MIRObjectIdentity> found = identityClasses.get( object.getElementType() );

		if( found == null ){
			//find the corresponding MIRObjectIdentity class
			try{
				// The name comes from the runtime class, e.g. an object of class MIRFoo looks up
				// MIRFooIdentity in this package. A class found there that is not a
				// MIRObjectIdentity subclass throws ClassCastException, which is not caught.
				found = Class.forName( MIRObjectIdentity.class.getPackage().getName() + '.' + object.getClass().getSimpleName() + "Identity" ).asSubclass( MIRObjectIdentity.class );
			}catch( ClassNotFoundException ignored ){}

			if( found == null ){
				//no such class, if this is a report item, use the MIRReportItemIdentity class, otherwise the base class
				if( object instanceof MIRReportItem )
					found = MIRReportItemIdentity.class;
				else
					found = MIRObjectIdentity.class;
			}

			//cache for next access
			identityClasses.set( object.getElementType(), found );
		}

		return found;
	}

	/**
	 * Creates an appropriate MIRObjectIdentity subclass for the given object.
	 * @param object A MIRObject instance
	 */
	public static MIRObjectIdentity getIdentity( MIRObject object ){
		// Returns null when the chosen class has no accessible no-argument constructor or its
		// constructor throws.
		MIRObjectIdentity instance = null;
		try{
			//instantiate a new object of the class
			instance = getIdentityClass(object).getDeclaredConstructor().newInstance();
		}catch( IllegalAccessException | IllegalArgumentException | InstantiationException
				| InvocationTargetException | NoSuchMethodException | SecurityException ignored ){}

		return instance;
	}
}
