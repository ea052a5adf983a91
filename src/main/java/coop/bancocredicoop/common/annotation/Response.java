package coop.bancocredicoop.common.annotation;

/**
 * A reply that an AnnotationProcessor builds from the text a backend answered.
 */
public interface Response {
}
