package coop.bancocredicoop.service.core.sender;

/**
 * What PropertiesService builds: a sender of messages over its channels.
 */
public interface MessageSenderDefinition {
}
