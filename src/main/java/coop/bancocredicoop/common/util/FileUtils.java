package coop.bancocredicoop.common.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;

/**
 * Utility methods for files.
 */
public class FileUtils {
    /**
     * Creates the file name with the indicated input stream.
     *
     * @param nombre  name of the new file to create.
     * @param archivo stream with the data for the new file to create.
     * @throws IOException in case of I/O error
     */
    public static void createFile(String nombre, InputStream archivo) throws IOException {
        createFile(new File(nombre), archivo);
    }

    /**
     * Creates the indicated file with the indicated input stream.
     *
     * @param nombre  new file to create.
     * @param archivo stream with the data for the new file to create.
     * @throws IOException in case of I/O error
     */
    public static void createFile(File nombre, InputStream archivo) throws IOException {
        // Any existing file is overwritten. Both the caller's input stream and the output stream
        // are closed here.
        FileOutputStream fos = new FileOutputStream(nombre);
        StreamUtil.copy(archivo, fos);
        archivo.close();
        fos.close();
    }

    /**
     * Returns the file name from the indicated url.
     *
     * @param url url to process.
     * @return Returns the file name from the indicated url.
     */
    public static String getFileName(String url) {
        int end = url.indexOf("?");
        if (end < 0) {
            end = url.length();
        }
        int begin = Math.max(url.lastIndexOf("/", end), url.lastIndexOf("\\", end));
        if (begin < 0) {
            begin = 0;
        } else {
            begin++;
        }
        return url.substring(begin, end);
    }

    /**
     * Returns the extension from the indicated file.
     *
     * @param nombreArchivo file to process.
     * @return the extension from the indicated file or an empty string when no extension is found.
     */
    public static String getExtension(String nombreArchivo) {
        // The split is at the first dot, so "a.tar.gz" gives "tar.gz".
        int begin = nombreArchivo.indexOf(".");
        if (begin < 0) {
            return "";
        } else {
            return nombreArchivo.substring(begin + 1, nombreArchivo.length());
        }
    }

    /**
     * copy one file's content to another file
     *
     * @param origin  origin file
     * @param destiny destiny file
     * @throws IOException
     */
    public static void copy(File origin, File destiny) throws IOException {
        FileInputStream fis = new FileInputStream(origin);
        FileOutputStream fos = new FileOutputStream(destiny);
        StreamUtil.copy(fis, fos);
        fis.close();
        fos.close();
    }

    /**
     * returns the a file's content as a bytes array.
     *
     * @param file
     * @return a file's content as a bytes array.
     * @throws IOException
     */
    public static byte[] getBytes(File file) throws IOException {
        long length = file.length();
        // The array is indexed by int, so a file longer than Integer.MAX_VALUE bytes cannot be
        // held.
        if (length > Integer.MAX_VALUE) {
            throw new IOException("File is too large to process" + file.getName());
        }
        byte[] bytes = new byte[(int) length];
        int offset = 0;
        int numRead = 0;
        InputStream is = new FileInputStream(file);
        // read may return fewer bytes than asked, so this loops until the array is full or end of
        // stream (-1).
        try {
            while (offset < bytes.length && (numRead = is.read(bytes, offset, bytes.length - offset)) >= 0) {
                offset += numRead;
            }
        } finally {
            is.close();
        }
        // The file shrank while it was being read, or the stream ended early.
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file " + file.getName());
        }
        return bytes;
    }

    /**
     * save into the file and directory provided the data in texto
     *
     * @param path          directory where the file is created
     * @param nombreArchivo name of the file
     * @param texto         text to save into file
     * @throws IOException validate the stream
     */

    public static void saveFile(String path, String nombreArchivo, String texto) throws IOException {
        // The path is concatenated as given, so it must already end with a separator. FileWriter
        // uses the platform default encoding and replaces any existing file.
        File file = new File(path + nombreArchivo);
        BufferedWriter output = new BufferedWriter(new FileWriter(file));
        output.write(texto);
        output.close();
    }

}
