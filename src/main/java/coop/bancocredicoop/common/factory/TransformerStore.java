package coop.bancocredicoop.common.factory;

import org.apache.commons.collections.Transformer;

/**
 *
 *  Looks up a <code>Transformer</code> by the specification's key and
 *  returns the result of applying it to the specification.
 *
 */
public class TransformerStore extends ObjectStore
{
    public TransformerStore(Transformer spec2Key)
    {
        super(null, spec2Key, null);
    }

    public Object create(Object specification)
    {
        Object key = specification2Key.transform(specification);
        // The stored value must be a Transformer. It gets the whole specification, not the key; an
        // unknown key gives NullPointerException.
        Transformer value = (Transformer) dictionary.get(key);
        Object product = value.transform(specification);

        return product;
    }
}
