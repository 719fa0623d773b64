/*
 * Stand-in: the app was built on its maker's own build of greenDAO, whose DbUtils adds
 * ExceptionListener and setExceptionListener. That build can't be had, so this class holds just
 * those members and takes the place of greenDAO 1.3.7's DbUtils, which nothing in that jar outside
 * its test helpers uses.
 */
package de.greenrobot.dao;

import java.io.IOException;

public class DbUtils {

    /** Told of each failure to (de)serialize a stored value. */
    public interface ExceptionListener {
        void onSerializationError(IOException e);

        void onDeserializationError(ClassNotFoundException e);

        void onDeserializationError(IOException e);

        void onDeserializationError(Exception e);
    }

    static ExceptionListener exceptionListener;

    public static void setExceptionListener(ExceptionListener listener) {
        exceptionListener = listener;
    }
}
