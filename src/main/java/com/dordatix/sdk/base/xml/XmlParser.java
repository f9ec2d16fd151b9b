package com.dordatix.sdk.base.xml;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * Reads the server's XML replies into the simple-xml annotated models.
 */
public class XmlParser {

    private final Serializer mSerializer = new Persister();

    /**
     * Parses a reply. The model's {@code @Root(strict = ...)} decides whether unknown elements are
     * an error.
     *
     * @param clazz the model class
     * @param xml the XML text
     * @return the filled model
     * @throws Exception when the text is not XML of that model
     */
    public <T> T parseXmlString(Class<T> clazz, String xml) throws Exception {
        return mSerializer.read(clazz, xml);
    }
}
