/*
 * Gives access to the session factory and repository an application instance exposes.
 */
package coop.bancocredicoop.common.util.application;

import coop.bancocredicoop.common.util.application.repository.IRepository;
import coop.bancocredicoop.common.util.application.session.AppSessionFactory;

public interface IApplication
{
    AppSessionFactory getSessionFactory();
    IRepository getRepository();
}
