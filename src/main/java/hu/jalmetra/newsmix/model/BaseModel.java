/*
 * Declares an empty public class with no fields, methods or constructor of its own.
 */
package hu.jalmetra.newsmix.model;

public class BaseModel {

}
