/*
 * Turns an input stream into any object; given to HttpRequest.setReader.
 */
package com.lorradex.proxy;

import java.io.InputStream;

public interface StreamReader {

    Object read(InputStream stream);
}
