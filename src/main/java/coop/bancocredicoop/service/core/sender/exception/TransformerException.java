package coop.bancocredicoop.service.core.sender.exception;

import coop.bancocredicoop.common.exception.ProgramException;

/**
 * A text that could not be converted on its way to or from a channel.
 */
public class TransformerException extends ProgramException {
}
