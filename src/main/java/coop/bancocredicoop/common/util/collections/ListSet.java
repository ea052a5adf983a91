package coop.bancocredicoop.common.util.collections;

import java.util.List;
import java.util.Set;

/**
 * A type that is both a List and a Set.
 */
public interface ListSet extends List,Set {

}
