package coop.bancocredicoop.common.factory;

import coop.bancocredicoop.common.exception.ExceptionFactory;
import coop.bancocredicoop.common.util.ClassUtils;

import java.lang.reflect.Constructor;

import org.apache.commons.collections.Transformer;

/**
 *
 *  Neither a <code>Factory</code> nor a <code>TransformerFactory</code>
 *  (doesn't consume nor produces factories) but a transformer that produces
 *  objects using a constructor.
 *
 *  Given a class and a constructor parameter type, it acts as a proxy of
 *  this constructor as a <code>Transformer</code>.
 *
 */
public class ConstructorTransformer implements Transformer
{
    private Constructor constructor;

    public ConstructorTransformer(Class productClass)
    {
       // Uses a constructor that takes a single Object parameter.
       this(productClass, Object.class);
    }

    public ConstructorTransformer(Class productClass, Class constructorParameterType)
    {
       this(ClassUtils.getConstructor(productClass, constructorParameterType));
    }

    public ConstructorTransformer(Constructor productConstructor)
    {
       this.constructor = productConstructor;
    }

    public Object transform(Object input)
    {
        try
        {
            // The input is the only constructor argument. Any reflective failure, including one
            // thrown by the constructor itself, is rethrown as the unchecked exception
            // ExceptionFactory builds.
            return constructor.newInstance(new Object[]{input});
        }
        catch (Exception exception)
        {
            throw ExceptionFactory.createProgramException(exception);
        }
    }
}
