package coop.bancocredicoop.common.domain;

/**
 * Stands for "nothing": a step that may answer in place of the service returns one to let the call
 * go on.
 */
public class NullObject {
}
