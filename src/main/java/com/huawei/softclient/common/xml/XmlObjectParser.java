package com.huawei.softclient.common.xml;

import org.simpleframework.xml.core.Persister;

import java.io.InputStream;

/**
 * Reads XML into simple-xml annotated models.
 */
public final class XmlObjectParser {

    private XmlObjectParser() {
    }

    /**
     * @param in the XML
     * @param clazz the model class
     * @return the filled model
     * @throws IllegalArgumentException when the XML is not of that model
     */
    public static <T> T parseXml(InputStream in, Class<T> clazz) {
        try {
            return new Persister().read(clazz, in);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot parse " + clazz.getSimpleName() + ": " + e.getMessage(), e);
        }
    }
}
