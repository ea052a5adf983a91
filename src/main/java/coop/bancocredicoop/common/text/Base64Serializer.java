/*
 * Turns any Serializable object into a Base64 string of its Java serialized bytes and back,
 * through one shared instance that the static helpers toString and fromString reuse.
 */
package coop.bancocredicoop.common.text;

import java.io.Serializable;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.SerializationUtils;

public class Base64Serializer
    implements Serializer
{
    private static Base64Serializer sSerializer = new Base64Serializer();

    public static Base64Serializer instance()
    {
        return sSerializer;
    }

    public String getString(Object object)
    {
        // The cast throws ClassCastException for objects that are not Serializable, so only such
        // objects can be stored this way.
        byte[] serialized = SerializationUtils.serialize((Serializable) object);
        String result = new String(Base64.encodeBase64(serialized));
        return result;
    }

    public Object getObject(String serializedObject)
    {
        byte[] serialized = Base64.decodeBase64(serializedObject.getBytes());
        Object object = SerializationUtils.deserialize(serialized);
        return object;
    }

    public static String toString(Serializable obj)
    {
        return sSerializer.getString(obj);
    }

    public static java.io.Serializable fromString(String serialized)
    {
        return (java.io.Serializable) sSerializer.getObject(serialized);
    }
}
