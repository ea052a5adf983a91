/*
 * Chooses a Serializer by the exact runtime class of a value: String, Date and four number wrapper
 * types get readable text forms, and anything else falls back to Base64 of Java serialization. The
 * constructor fills the class-to-serializer map, and registerSerializer can extend it. deserialize
 * needs the caller to name the class because the text alone does not say which serializer wrote
 * it.
 */
package coop.bancocredicoop.common.text;

import coop.bancocredicoop.common.exception.ExceptionFactory;

import java.lang.reflect.Constructor;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RootSerializer
{
	private static RootSerializer sInstance;

	/**
	 * Used for every class missing from the map, including subclasses of registered classes, since
	 * the lookup uses the exact Class as key.
	 */
	private Serializer defaultSerializer = new Base64Serializer();

	private Map serializers = new HashMap();

	public static RootSerializer getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new RootSerializer();
		}
		return sInstance;
	}

	public RootSerializer()
	{
		registerSerializer(String.class, new StringSerializer());
		registerSerializer(Date.class, new DateSerializer());
		registerSerializer(Integer.class, new SimplePluggableSerializer(Integer.class));
		registerSerializer(Long.class, new SimplePluggableSerializer(Long.class));
		registerSerializer(Float.class, new SimplePluggableSerializer(Float.class));
		registerSerializer(Double.class, new SimplePluggableSerializer(Double.class));
	}

	/**
	 * Registering the same class again replaces the earlier serializer.
	 */
	public void registerSerializer(Class objectClass, Serializer serializer)
	{
		this.serializers.put(objectClass, serializer);
	}

	public Serializer getDefaultSerializer()
	{
		return this.defaultSerializer;
	}

	public Object deserialize(Class objectClass, String serialized)
	{
		if (serialized == null)
		{
			return null;
		}

		return getSerializer(objectClass).getObject(serialized);
	}

	public String serialize(Object object)
	{
		if (object == null)
		{
			// A null object has no class, so the lookup uses a null key, finds nothing unless null
			// was registered, and the default Base64 serializer handles it.
			return getSerializer(null).getString(null);
		}

		return getSerializer(object.getClass()).getString(object);
	}

	public Serializer getSerializer(Class objectClass)
	{
		if (this.serializers.containsKey(objectClass))
		{
			return (Serializer) this.serializers.get(objectClass);
		}
		return this.defaultSerializer;
	}

	class StringSerializer
		implements Serializer
	{
		public String getString(Object object)
		{
			return (String) object;
		}

		public Object getObject(String serializedObject)
		{
			return serializedObject;
		}
	}

	class DateSerializer
		implements Serializer
	{
		public String getString(Object object)
		{
			// Stores milliseconds since the epoch, so getObject rebuilds the same instant; for
			// example "0" becomes the epoch start.
			return "" + ((Date) object).getTime();
		}

		public Object getObject(String serializedObject)
		{
			if (serializedObject == null)
			{
				return null;
			}
			return new Date(Long.parseLong(serializedObject));
		}
	}

	abstract class SimpleAbstractSerializer
		implements Serializer
	{
		public String getString(Object object)
		{
			return object.toString();
		}
	}

	class SimplePluggableSerializer
		extends SimpleAbstractSerializer
	{
		Class objectClass;

        @SuppressWarnings("unchecked")
        public SimplePluggableSerializer(Class objectClass)
		{
			this.objectClass = objectClass;
		}

		/**
		 * Builds the value through the class's public constructor that takes one String, for
		 * example new Integer("42"); bad number text makes that constructor throw, and the error
		 * is rethrown through ExceptionFactory.
		 */
		public Object getObject(String serializedObject)
		{
			if (serializedObject == null)
			{
				return null;
			}

			try
			{
                @SuppressWarnings("unchecked")
                Class[] parameterClasses =
					{ String.class };
				Constructor constructor = this.objectClass.getConstructor(parameterClasses);
				Object[] parameters =
					{ serializedObject };
				return constructor.newInstance(parameters);
			}
			catch (Throwable e)
			{
				throw ExceptionFactory.createProgramException(e);
			}
		}
	}
}
