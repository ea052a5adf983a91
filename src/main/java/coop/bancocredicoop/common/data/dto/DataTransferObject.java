package coop.bancocredicoop.common.data.dto;

import java.io.Serializable;

/**
 *
 *  A DataTransferObject is a simple dto; that is, it has a data content, it's
 *  a data class, and there is no business rule in it.
 *
 */
public interface DataTransferObject extends Serializable
{
}
