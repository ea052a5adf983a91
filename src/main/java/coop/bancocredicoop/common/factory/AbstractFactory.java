package coop.bancocredicoop.common.factory;

/**
 *
 *  Abstract implementation of a <code>Factory</code> pattern.
 *
 *  It's also an adapter of <code>Factory</code> to a
 *  <code>Transformer</code>.
 *
 */
public abstract class AbstractFactory implements Factory
{
    /**
     * Every transform call is a create call, so subclasses implement only create.
     */
    public Object transform(Object spec)
    {
        return this.create(spec);
    }
}
