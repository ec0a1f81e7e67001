/*
 * Any IOException becomes an unchecked reading or writing exception carrying a localized caption
 * and the exception's text, so callers need no try block.
 */
package main.utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import main.exceptions.FileReadingException;
import main.exceptions.FileWritingException;

import static locale.LocaleFactory.getCaption;

/**
 * Reads and writes whole text files in UTF-8.
 */
public class FileUtility {

    public static String getStringFromFile(File file) {
        try {
            // Reads all bytes at once, so the file must fit in memory; bytes invalid in UTF-8
            // become replacement characters, not an error.
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new FileReadingException(getCaption("error"), e.toString());
        }
    }

    public static void writeStringToFile(File file, String string) {
        try {
            // With no options, Files.write creates the file or truncates an existing one before
            // writing.
            Files.write(file.toPath(), string.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new FileWritingException(getCaption("problem_while_saving_project"), e.toString());
        }
    }
}
