package coop.bancocredicoop.common.factory;

import coop.bancocredicoop.common.util.collections.CollectionFactory;

import java.util.Iterator;
import java.util.List;

/**
 *
 *  A Factory that as its name says it, "chain" other factories.
 *
 *  Those 'chained' factories are tried in order to get an object.
 *  It's a fluent interface.
 *
 *
 */
public class FactoryChain extends AbstractFactory
{
    List factoryChain = CollectionFactory.createList();

    public FactoryChain addFactory(Factory factory)
    {
        factoryChain.add(factory);

        return this;
    }

    public Object create(Object specification)
    {
        Object  result = null;
        Iterator iter = factoryChain.iterator();

        // Factories are tried in the order added; the first non-null product wins. An empty chain,
        // or all nulls, gives null.
        while (iter.hasNext() && result == null)
        {
            Factory factory = (Factory) iter.next();
            result = factory.create(specification);
        }

        return result;
    }
}
