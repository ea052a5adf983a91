/*
 * Creates file references by reflection from a configurable class, with a process-wide instance
 * that defaults to DefaultFileReference. Calling configureInstance swaps that instance for every
 * later getFileReference call.
 */
package coop.bancocredicoop.common.files;

import coop.bancocredicoop.common.exception.ExceptionFactory;

public class FileReferenceFactory {

    private static FileReferenceFactory instance;

    private Class fileReferenceClass;

    static {
        // Runs at class load, so getInstance never returns null, even before configureInstance is
        // called.
        configureInstance(DefaultFileReference.class);
    }

    public static FileReferenceFactory getInstance() {
        return instance;
    }

    public static synchronized void configureInstance(Class clazz) {
        instance = new FileReferenceFactory(clazz);
    }

    public static FileReference getFileReference() {
        return getInstance().createInstance();
    }

    public FileReferenceFactory() {
        this.fileReferenceClass = DefaultFileReference.class;
    }

    public FileReferenceFactory(Class clazz) {
        this.fileReferenceClass = clazz;
    }

    public Class getFileReferenceClass() {
        return fileReferenceClass;
    }

    public void setFileReferenceClass(Class clazz) {
        this.fileReferenceClass = clazz;
    }

    public FileReference createInstance() {
        try {
            // The class needs an accessible no-argument constructor and must implement
            // FileReference. Any failure, including a failed cast, is wrapped as a program
            // exception.
            return (FileReference) fileReferenceClass.newInstance();
        } catch (Exception e) {
            throw ExceptionFactory.createProgramException(e);
        }
    }

}
