/*
 * Gson reads the saved preferences JSON into this type, and its single string field has no
 * accessors.
 */
package com.jaltatra.texturesmcpe.model;

public class JsonEntity {
    private String textSuscribe;

}
