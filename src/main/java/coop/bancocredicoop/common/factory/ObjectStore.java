/*
 * Answers a specification by a map lookup. The specification is turned into a key, the value
 * stored under that key is fetched, and that value is turned into the product. Each conversion and
 * the map can be supplied or left to a default, and addValue fills the map fluently.
 */
package coop.bancocredicoop.common.factory;

import coop.bancocredicoop.common.util.collections.CollectionFactory;
import coop.bancocredicoop.common.util.collections.transformers.NoopTransformer;

import java.util.Map;

import org.apache.commons.collections.Transformer;

/**
 *
 *  A factory that looks up its products in a <code>Map</code>, using a key
 *  derived from the given specification.
 *
 */
public class ObjectStore extends AbstractFactory
{
    Map         dictionary;
    Transformer specification2Key;
    Transformer value2Product;

    public ObjectStore()
    {
        this(null, null, null);
    }

    public ObjectStore(Map dictionary)
    {
        this(dictionary, null, null);
    }

    public ObjectStore(Transformer spec2Key, Transformer value2Product)
    {
        this(null, spec2Key, value2Product);
    }

    /**
     * All constructors end here. Each null argument is replaced by a default, so the three fields
     * are set once construction finishes and create and addValue use them without null checks.
     */
    public ObjectStore(Map dictionary, Transformer spec2Key, Transformer value2Product)
    {
        this.dictionary = dictionary != null ? dictionary : CollectionFactory.createMap();
        this.specification2Key = spec2Key != null ? spec2Key : defaultSpec2Key();
        this.value2Product = value2Product != null ? value2Product : defaultValue2Product();
    }

    public static ObjectStore spec2Key(Transformer spec2Key)
    {
        return new ObjectStore(null, spec2Key, null);
    }

    public static Factory exceptionThrower(String exceptionMessageTemplate)
    {
        return new ExceptionThrowerFactory(exceptionMessageTemplate);
    }

    public ObjectStore addValue (Object key, Object value)
    {
        dictionary.put(key, value);
        return this;
    }

    /**
     * A key with no entry gives null from the map, and that null still goes through value2Product,
     * whose result becomes the product.
     */
    public Object create(Object specification)
    {
        Object key = specification2Key.transform(specification);
        Object value = dictionary.get(key);
        Object product = value2Product.transform(value);

        return product;
    }

    /**
     * Protected hooks let subclasses pick the default conversions. They run inside this
     * constructor, before any subclass fields are initialized.
     */
    protected Transformer defaultSpec2Key()
    {
        return new NoopTransformer();
    }

    protected Transformer defaultValue2Product()
    {
        return new NoopTransformer();
    }
}
