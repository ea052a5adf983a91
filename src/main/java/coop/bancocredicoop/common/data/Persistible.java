package coop.bancocredicoop.common.data;

/**
 *
 *  Marker interface.
 *  An type is pesistible if binded objects can be created from the data in
 *  a DataSource.
 *
 */
public interface Persistible
{
}
