package coop.bancocredicoop.common.factory;

import org.apache.commons.collections.Transformer;

/**
 *
 *  A Factory receives a specification of how to generate an object and creates
 *  and object of those specifications.
 *
 *  Being a <code>Transformer</code>, a <code>Factory</code> can be used
 *  wherever a <code>Transformer</code> is expected.
 *
 */
public interface Factory extends Transformer
{
    /**
     * FactoryChain takes a null result to mean "not handled" and tries the next factory.
     */
    Object create(Object spec);
}
